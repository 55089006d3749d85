/*
 * Carries one order row of a list page: id, number, time, total and status. All are strings, so
 * each is shown or passed on exactly as received.
 */
package com.sz.obmerchant.bean;

/**
 * Order row; orderid is a String because it is handed on as a String extra.
 */
public class OrderModel {
    /**
     * Since orderid is a string, it is passed on without conversion. Code that needs a number must
     * parse it, and a non-numeric value fails at that point.
     */
    private String orderid;
    private String orderNumber;
    private String orderTime;
    private String orderTotal;
    private String status;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
