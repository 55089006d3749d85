/*
 * Holds a single banner image path, read and written through a plain getter and setter.
 */
package com.sz.obmerchant.bean;

/**
 * Home banner.
 */
public class AdvModel {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
