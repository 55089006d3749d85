package com.sz.obmerchant.bean;

import java.io.Serializable;

/**
 * Product detail image; the list goes into an Intent, so it is Serializable.
 */
public class DesImageModel implements Serializable {
    private int id;
    private String imageKey;
    private String imagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
