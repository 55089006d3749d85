package com.sz.obmerchant.bean;

/**
 * Init data setting; only its value is read.
 */
public class NameValueModel {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
