/*
 * A category row with id, name and number, all set through setters. id and number read 0 until
 * set, so an unset count looks the same as an empty category.
 */
package com.sz.obmerchant.bean;

/**
 * Product category; number is how many products it holds.
 */
public class ProductTypeModel {
    private int id;
    private String name;
    private int number;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
