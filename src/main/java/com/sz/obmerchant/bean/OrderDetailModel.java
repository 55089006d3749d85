/*
 * Carries one order's detail: status, phone, time, number, customer name and total as strings,
 * plus two lists. One list holds the product lines as ProductModel2 and the other the allowed
 * status changes as ButtonModel. Both lists are stored and returned as given, not copied, so
 * callers share the same List objects.
 */
package com.sz.obmerchant.bean;

import java.util.List;

/**
 * Order detail; button holds the status changes the order allows.
 */
public class OrderDetailModel {
    private String status;
    private String phone;
    private String orderTime;
    private String orderNumber;
    private String personalUserInfoName;
    /**
     * orderTotal is a string, so it is shown exactly as sent, with no arithmetic or rounding here.
     */
    private String orderTotal;
    /**
     * Both lists are null until set, so a reader must handle null as well as an empty list before
     * iterating.
     */
    private List<ProductModel2> detail;
    private List<ButtonModel> button;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPersonalUserInfoName() {
        return personalUserInfoName;
    }

    public void setPersonalUserInfoName(String personalUserInfoName) {
        this.personalUserInfoName = personalUserInfoName;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public List<ProductModel2> getDetail() {
        return detail;
    }

    public void setDetail(List<ProductModel2> detail) {
        this.detail = detail;
    }

    public List<ButtonModel> getButton() {
        return button;
    }

    public void setButton(List<ButtonModel> button) {
        this.button = button;
    }
}
