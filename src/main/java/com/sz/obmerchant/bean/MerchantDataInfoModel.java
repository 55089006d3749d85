/*
 * Serializable bean carrying province, city and area ids with names, a channel value and name, an
 * error message, ID card number, shop name, a personal name and phone, several image keys with
 * matching image paths, and an int id and status. Every accessor reads or writes its field
 * directly with no validation, copying or defaulting, so unset strings stay null and unset ints
 * stay 0. No serialVersionUID is declared, so Java computes one from the class shape, and adding,
 * removing or renaming fields stops earlier serialized copies from being read back.
 */
package com.sz.obmerchant.bean;

import java.io.Serializable;

public class MerchantDataInfoModel implements Serializable {
    /**
     * Region fields come in id and name pairs for province, city and area; each is set on its own,
     * so nothing keeps an id consistent with its name.
     */
    private String cityId;


    private String provinceCityId;

    private String provinceCityName;

    private String cityName;

    private String areaCityId;

    private String areaCityName;

    /**
     * Channel value and name are separate strings, and no setter updates the other, so callers
     * must set both together.
     */
    private String merchantChannelDatavalue;

    private String merchantChannelDataname;

    /**
     * Holds error text as given; the class never sets or clears it on its own.
     */
    private String errorInfo ;


    /**
     * ID card number; its accessors are named getiDCardNo and setiDCardNo, keeping the field's
     * lower-case first letter.
     */
    private String  iDCardNo   ;
    private String  merchantShopName   ;
    /**
     * holdIdCardKey pairs with holdIdCardKeyimagePath further down, one holding the key and the
     * other a path, and each is set separately.
     */
    private String  holdIdCardKey   ;


    /**
     * A primitive int, so an unset id reads as 0 and cannot be told apart from a real 0.
     */
    private int  id   ;

    public String getProvinceCityId() {
        return provinceCityId;
    }

    public void setProvinceCityId(String provinceCityId) {
        this.provinceCityId = provinceCityId;
    }

    public String getProvinceCityName() {
        return provinceCityName;
    }

    public void setProvinceCityName(String provinceCityName) {
        this.provinceCityName = provinceCityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCityId() {
        return areaCityId;
    }

    public void setAreaCityId(String areaCityId) {
        this.areaCityId = areaCityId;
    }

    public String getAreaCityName() {
        return areaCityName;
    }

    public void setAreaCityName(String areaCityName) {
        this.areaCityName = areaCityName;
    }

    public String getMerchantChannelDatavalue() {
        return merchantChannelDatavalue;
    }

    public void setMerchantChannelDatavalue(String merchantChannelDatavalue) {
        this.merchantChannelDatavalue = merchantChannelDatavalue;
    }

    public String getMerchantChannelDataname() {
        return merchantChannelDataname;
    }

    public void setMerchantChannelDataname(String merchantChannelDataname) {
        this.merchantChannelDataname = merchantChannelDataname;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getiDCardNo() {
        return iDCardNo;
    }

    public void setiDCardNo(String iDCardNo) {
        this.iDCardNo = iDCardNo;
    }

    public String getMerchantShopName() {
        return merchantShopName;
    }

    public void setMerchantShopName(String merchantShopName) {
        this.merchantShopName = merchantShopName;
    }

    public String getHoldIdCardKey() {
        return holdIdCardKey;
    }

    public void setHoldIdCardKey(String holdIdCardKey) {
        this.holdIdCardKey = holdIdCardKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accessors from here on use fields declared at the bottom of the class, which Java allows
     * since member order does not matter.
     */
    public String getIdCardConKey() {
        return idCardConKey;
    }

    public void setIdCardConKey(String idCardConKey) {
        this.idCardConKey = idCardConKey;
    }

    public String getIdCardFaceKey() {
        return idCardFaceKey;
    }

    public void setIdCardFaceKey(String idCardFaceKey) {
        this.idCardFaceKey = idCardFaceKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStorefrontKey() {
        return storefrontKey;
    }

    public void setStorefrontKey(String storefrontKey) {
        this.storefrontKey = storefrontKey;
    }

    public String getStorefrontHeadKey() {
        return storefrontHeadKey;
    }

    public void setStorefrontHeadKey(String storefrontHeadKey) {
        this.storefrontHeadKey = storefrontHeadKey;
    }

    public String getIdCardFaceimagePath() {
        return idCardFaceimagePath;
    }

    public void setIdCardFaceimagePath(String idCardFaceimagePath) {
        this.idCardFaceimagePath = idCardFaceimagePath;
    }

    public String getIdCardConimagePath() {
        return idCardConimagePath;
    }

    public void setIdCardConimagePath(String idCardConimagePath) {
        this.idCardConimagePath = idCardConimagePath;
    }

    public String getLicenseimagePath() {
        return licenseimagePath;
    }

    public void setLicenseimagePath(String licenseimagePath) {
        this.licenseimagePath = licenseimagePath;
    }

    public String getHoldIdCardKeyimagePath() {
        return holdIdCardKeyimagePath;
    }

    public void setHoldIdCardKeyimagePath(String holdIdCardKeyimagePath) {
        this.holdIdCardKeyimagePath = holdIdCardKeyimagePath;
    }

    public String getStorefrontKeyimagePath() {
        return storefrontKeyimagePath;
    }

    public void setStorefrontKeyimagePath(String storefrontKeyimagePath) {
        this.storefrontKeyimagePath = storefrontKeyimagePath;
    }

    public String getStorefrontHeadKeyimagePath() {
        return storefrontHeadKeyimagePath;
    }

    public void setStorefrontHeadKeyimagePath(String storefrontHeadKeyimagePath) {
        this.storefrontHeadKeyimagePath = storefrontHeadKeyimagePath;
    }

    /**
     * Each image key has its own imagePath field, for example storefrontKey with
     * storefrontKeyimagePath and storefrontHeadKey with storefrontHeadKeyimagePath, and updating
     * one leaves its partner unchanged.
     */
    private String  name    ;
    private String  phone    ;
    private String  storefrontKey    ;
    private String storefrontHeadKey;
    private String idCardFaceimagePath;
    private String idCardConimagePath;
    private String licenseKey;

    private String licenseimagePath;
    private String holdIdCardKeyimagePath;
    private String  storefrontKeyimagePath    ;
    private String storefrontHeadKeyimagePath;


    /**
     * The face and con keys match idCardFaceimagePath and idCardConimagePath above.
     */
    private String idCardFaceKey;
    private String idCardConKey;

    /**
     * Like id, a primitive that defaults to 0 when not set.
     */
    private int  status    ;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
