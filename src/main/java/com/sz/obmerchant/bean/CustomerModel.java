/*
 * Carries four display fields of a customer row, all strings: head image path, name, autograph and
 * sex. Each is null until set.
 */
package com.sz.obmerchant.bean;

/**
 * Customer row.
 */
public class CustomerModel {
    private String headImgPath;
    private String name;
    private String autograph;
    /**
     * sex is kept as a string, so whatever coding it has is passed through unchanged.
     */
    private String sex;

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
