/*
 * Serializable holder for a QR code path, phone, send id, token and int status, which RequestModel
 * reads back through SPUtil.getLocalModel.
 */
package com.sz.obmerchant.bean;

import java.io.Serializable;

public class LocalModel  implements Serializable {
    public void LocalModel(){

    }
    private String qrCodePath;
    private String  phone  ;
    private String   sendId    ;
    /**
     * RequestModel copies this token into each request it builds, and uses an empty string when
     * StringUtil.isNull flags it.
     */
    private String  token    ;
    /**
     * Defaults to 0 until set.
     */
    private int status;

    public String getQrCodePath() {
        return qrCodePath;
    }

    public void setQrCodePath(String qrCodePath) {
        this.qrCodePath = qrCodePath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
