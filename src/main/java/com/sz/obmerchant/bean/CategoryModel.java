/*
 * Pairs a category name with an int value; unlike BankModel the value is numeric, so an unset
 * value reads as 0, not null.
 */
package com.sz.obmerchant.bean;

/**
 * Shop category from the init data (merchant_dp_fl).
 */
public class CategoryModel {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
