package com.sz.obmerchant.bean;

import org.litepal.crud.DataSupport;

/**
 * City row of the local database (init data city_level). level 1 is a province; a child row's
 * parentId is its parent's cityId.
 */
public class CityModel extends DataSupport {
    private int cityId;
    private String name;
    private int parentId;
    private int level;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return name;
    }
}
