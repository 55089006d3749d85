/*
 * Holds one wallet statement row: order number, amount, description, and the creation and arrival
 * times. Each time is kept as two strings, a date and a separate time of day.
 */
package com.sz.obmerchant.bean;

/**
 * Wallet statement row; amounts are strings.
 */
public class WalletDetailModel {
    /**
     * Stored as text, so leading zeros and long digit runs are kept exactly.
     */
    private String orderNumber;
    private String money;
    private String createDate;
    /**
     * The creation time of day. Shown with createDate, it forms the full creation moment.
     */
    private String createTimeH;
    private String arrivalDate;
    /**
     * The arrival time of day, paired with arrivalDate in the same way. Either can stay null if
     * not sent.
     */
    private String arrivalTimeH;
    private String info;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateTimeH() {
        return createTimeH;
    }

    public void setCreateTimeH(String createTimeH) {
        this.createTimeH = createTimeH;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getArrivalTimeH() {
        return arrivalTimeH;
    }

    public void setArrivalTimeH(String arrivalTimeH) {
        this.arrivalTimeH = arrivalTimeH;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
