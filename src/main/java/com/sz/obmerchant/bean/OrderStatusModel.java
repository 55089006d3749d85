/*
 * One step of the timeline: a title, its creation time and an info text. All are strings, so the
 * time is shown as received, and the order of steps comes from the list that holds them.
 */
package com.sz.obmerchant.bean;

/**
 * Step of the order status timeline.
 */
public class OrderStatusModel {
    private String title;
    private String createTime;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
