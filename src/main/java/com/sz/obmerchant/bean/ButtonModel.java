package com.sz.obmerchant.bean;

/**
 * Order status button: key is its label, value the status it sets.
 */
public class ButtonModel {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
