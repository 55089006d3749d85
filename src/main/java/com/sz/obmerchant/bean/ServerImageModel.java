/*
 * Holds one stored image as an id, a file key and a file path, with plain getters and setters that
 * do no checking. An unset id reads as 0 and unset strings read as null.
 */
package com.sz.obmerchant.bean;

/**
 * Uploaded image as the server stored it.
 */
public class ServerImageModel {
    private int id;
    private String fileKey;
    private String filePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
