/*
 * A single product line of an order: the name, the quantity as an int, and the price as a string.
 */
package com.sz.obmerchant.bean;

/**
 * Product line of an order.
 */
public class ProductModel2 {
    private String commodityName;
    /**
     * commodityNum is an int but commodityPrice is a string, so a line total such as 3 × "4.50"
     * needs the price parsed first.
     */
    private int commodityNum;
    private String commodityPrice;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(int commodityNum) {
        this.commodityNum = commodityNum;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }
}
