/*
 * Holds the share data of the shop QR code screen: a head image, a link, a title and a text.
 */
package com.sz.obmerchant.bean;

/**
 * Share data of the shop QR code screen.
 */
public class ShareMode {
    /**
     * The snake_case field names are repeated in the getter and setter names. Renaming one changes
     * the property name that a bean-based JSON mapper would match.
     */
    private String qrcode_headimg;
    private String share_url;
    private String share_title;
    private String share_content;

    public String getQrcode_headimg() {
        return qrcode_headimg;
    }

    public void setQrcode_headimg(String qrcode_headimg) {
        this.qrcode_headimg = qrcode_headimg;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }
}
