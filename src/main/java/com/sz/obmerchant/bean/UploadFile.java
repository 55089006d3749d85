/*
 * Describes one file to send in an upload, holding the encoded content, its type and the owner
 * kind as strings.
 */
package com.sz.obmerchant.bean;

/**
 * One file of an upload: base64 data, type and the owner kind.
 */
public class UploadFile {
    /**
     * Base64 text is about four thirds the size of the raw bytes, so a 3 MB image becomes about 4
     * MB here.
     */
    private String fileData;
    private String fileType;
    private String ascription;

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getAscription() {
        return ascription;
    }

    public void setAscription(String ascription) {
        this.ascription = ascription;
    }
}
