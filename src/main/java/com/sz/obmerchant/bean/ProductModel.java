/*
 * Carries one product as plain fields: id, name, info, price, stock number, sales volume, the
 * owning merchant's id and name, and the category name. It also holds a main image as a path and
 * key pair, plus a list of detail images. Ints read 0 and strings and the list null until set, and
 * the list is kept as given, not copied.
 */
package com.sz.obmerchant.bean;

import java.util.List;

/**
 * Product; price is a string, id is handed on as an int extra.
 */
public class ProductModel {
    /**
     * An unset id reads 0, which cannot be told apart from a real id of 0 here.
     */
    private int id;
    private String name;
    private String commodityInfo;
    /**
     * commodityPrice is a string, so a value such as "12.50" keeps its exact digits; any
     * arithmetic needs it parsed first.
     */
    private String commodityPrice;
    /**
     * commodityNumber and salesVolume are ints, so a missing value reads as 0 rather than as
     * unknown.
     */
    private int commodityNumber;
    private int salesVolume;
    private int merchantCompanyId;
    private String merchantCompanyName;
    private String commodityTypeName;
    /**
     * The main image keeps both a path and a key, the same pair that DesImageModel holds for each
     * detail image.
     */
    private String imagePath;
    private String imageKey;
    /**
     * The elements are DesImageModel, which is Serializable, so the list can go into an Intent
     * whole as long as the List implementation is Serializable too.
     */
    private List<DesImageModel> depictImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommodityInfo() {
        return commodityInfo;
    }

    public void setCommodityInfo(String commodityInfo) {
        this.commodityInfo = commodityInfo;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public int getCommodityNumber() {
        return commodityNumber;
    }

    public void setCommodityNumber(int commodityNumber) {
        this.commodityNumber = commodityNumber;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public int getMerchantCompanyId() {
        return merchantCompanyId;
    }

    public void setMerchantCompanyId(int merchantCompanyId) {
        this.merchantCompanyId = merchantCompanyId;
    }

    public String getMerchantCompanyName() {
        return merchantCompanyName;
    }

    public void setMerchantCompanyName(String merchantCompanyName) {
        this.merchantCompanyName = merchantCompanyName;
    }

    public String getCommodityTypeName() {
        return commodityTypeName;
    }

    public void setCommodityTypeName(String commodityTypeName) {
        this.commodityTypeName = commodityTypeName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public List<DesImageModel> getDepictImage() {
        return depictImage;
    }

    public void setDepictImage(List<DesImageModel> depictImage) {
        this.depictImage = depictImage;
    }
}
