package com.sz.obmerchant.bean;

/**
 * Order status from the init data (merchant_order_status); value is the status sent to the server.
 */
public class OrderSortModel {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
