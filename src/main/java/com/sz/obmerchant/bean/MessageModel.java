/*
 * Carries one message's time, title, content, type and orderId. Being Serializable lets a whole
 * message be put into an Intent or Bundle. dateTime is a string, so no date parsing happens here.
 */
package com.sz.obmerchant.bean;

import java.io.Serializable;

/**
 * Message; type 1 data upload, 2 order (orderId), 3 plain message.
 */
public class MessageModel implements Serializable {
    private String dateTime;
    private String title;
    private String content;
    /**
     * orderId is read only for type 2; for the other types it is 0 unless the reply sets it.
     */
    private int type;
    private int orderId;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
