/*
 * Holds one row of the user list: the star level, head image path, name and creation date.
 */
package com.sz.obmerchant.bean;

/**
 * Row of my users; level is the number of stars, 0 to 3.
 */
public class UserInfoModel {
    private int level;
    private String headImgPath;
    private String name;
    private String createDate;

    public int getLevel() {
        return level;
    }

    /**
     * There is no clamping, so a value outside 0 to 3 is stored unchanged, and callers drawing
     * stars must bound it themselves.
     */
    public void setLevel(int level) {
        this.level = level;
    }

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
