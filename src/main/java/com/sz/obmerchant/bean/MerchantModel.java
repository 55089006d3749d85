/*
 * Holds the shop's profile as plain fields with getters and setters: name, signature, phone,
 * address, opening hours, location, channel, storefront image path and a code string. The location
 * is kept as three id and name pairs (province, city and area), and the channel as a value and
 * name pair, so each id travels with its display text. Int fields read 0 and strings null until
 * set.
 */
package com.sz.obmerchant.bean;

/**
 * Shop introduction.
 */
public class MerchantModel {
    private String name;
    private String signature;
    private String contactPhone;
    private String detailedAddress;
    /**
     * The opening and closing times are plain strings, so no time format is checked here.
     */
    private String shopBeginTime;
    private String shopEndTime;
    /**
     * For each level, the id and its name are set separately, so keeping the two matched is up to
     * the caller.
     */
    private int provinceCityId;
    private String provinceCityName;
    private int cityId;
    private String cityName;
    private int areaCityId;
    private String areaCityName;
    /**
     * The channel is stored as an int value next to its name text, mirroring CategoryModel's name
     * and int value.
     */
    private int merchantChannelDatavalue;
    private String merchantChannelDataname;
    /**
     * Only the path string of the storefront image is held here, not the image itself.
     */
    private String storefrontPath;
    /**
     * qcode is kept as an unparsed string.
     */
    private String qcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getShopBeginTime() {
        return shopBeginTime;
    }

    public void setShopBeginTime(String shopBeginTime) {
        this.shopBeginTime = shopBeginTime;
    }

    public String getShopEndTime() {
        return shopEndTime;
    }

    public void setShopEndTime(String shopEndTime) {
        this.shopEndTime = shopEndTime;
    }

    public int getProvinceCityId() {
        return provinceCityId;
    }

    public void setProvinceCityId(int provinceCityId) {
        this.provinceCityId = provinceCityId;
    }

    public String getProvinceCityName() {
        return provinceCityName;
    }

    public void setProvinceCityName(String provinceCityName) {
        this.provinceCityName = provinceCityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAreaCityId() {
        return areaCityId;
    }

    public void setAreaCityId(int areaCityId) {
        this.areaCityId = areaCityId;
    }

    public String getAreaCityName() {
        return areaCityName;
    }

    public void setAreaCityName(String areaCityName) {
        this.areaCityName = areaCityName;
    }

    public int getMerchantChannelDatavalue() {
        return merchantChannelDatavalue;
    }

    public void setMerchantChannelDatavalue(int merchantChannelDatavalue) {
        this.merchantChannelDatavalue = merchantChannelDatavalue;
    }

    public String getMerchantChannelDataname() {
        return merchantChannelDataname;
    }

    public void setMerchantChannelDataname(String merchantChannelDataname) {
        this.merchantChannelDataname = merchantChannelDataname;
    }

    public String getStorefrontPath() {
        return storefrontPath;
    }

    public void setStorefrontPath(String storefrontPath) {
        this.storefrontPath = storefrontPath;
    }

    public String getQcode() {
        return qcode;
    }

    public void setQcode(String qcode) {
        this.qcode = qcode;
    }
}
