package com.sz.obmerchant.bean;

/**
 * Service phone from the init data (service_phone).
 */
public class ServerPhoneModel {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
