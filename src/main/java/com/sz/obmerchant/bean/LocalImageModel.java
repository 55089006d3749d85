/*
 * Pairs a device image path with a selected flag. The flag starts false and is changed through
 * setSelected for each picked entry.
 */
package com.sz.obmerchant.bean;

/**
 * Image on the device, for the picker.
 */
public class LocalImageModel {
    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
