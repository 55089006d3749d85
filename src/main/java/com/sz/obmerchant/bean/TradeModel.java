/*
 * Holds the shop's home totals, shop name, a status code and a storefront image path. The setters
 * store values as given.
 */
package com.sz.obmerchant.bean;

/**
 * Home totals of the shop; amounts are strings.
 */
public class TradeModel {
    /**
     * Amounts stay as text in the form received, so they must be parsed before any arithmetic or
     * comparison.
     */
    private String total;
    private String dailyAmount;
    private String merchantShopName;
    /**
     * An int that reads as 0 until set; this class gives the codes no meaning.
     */
    private int status;
    private String storefrontKeyimagePath;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDailyAmount() {
        return dailyAmount;
    }

    public void setDailyAmount(String dailyAmount) {
        this.dailyAmount = dailyAmount;
    }

    public String getMerchantShopName() {
        return merchantShopName;
    }

    public void setMerchantShopName(String merchantShopName) {
        this.merchantShopName = merchantShopName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStorefrontKeyimagePath() {
        return storefrontKeyimagePath;
    }

    public void setStorefrontKeyimagePath(String storefrontKeyimagePath) {
        this.storefrontKeyimagePath = storefrontKeyimagePath;
    }
}
