/*
 * Carries the three fields of a reply envelope. Because the payload stays a string, turning it
 * into a model is a second parsing step after the envelope is read.
 */
package com.sz.obmerchant.bean;

/**
 * Reply envelope of every request; returnData holds the JSON text of the payload.
 */
public class BaseModel {
    private int returnResult;
    private String returnDetail;
    /**
     * This field is null until set, and a caller must check it before parsing.
     */
    private String returnData;

    public int getReturnResult() {
        return returnResult;
    }

    public void setReturnResult(int returnResult) {
        this.returnResult = returnResult;
    }

    public String getReturnDetail() {
        return returnDetail;
    }

    public void setReturnDetail(String returnDetail) {
        this.returnDetail = returnDetail;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
