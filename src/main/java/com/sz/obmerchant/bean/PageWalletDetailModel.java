/*
 * Has the same page shape as the customer and order pages, holding WalletDetailModel rows. pageNo
 * and pageCount read 0 and data null until set; setData keeps the caller's List itself, so later
 * changes to it show through getData.
 */
package com.sz.obmerchant.bean;

import java.util.List;

/**
 * One page of a wallet statement list.
 */
public class PageWalletDetailModel {
    private int pageNo;
    private int pageCount;
    private List<WalletDetailModel> data;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<WalletDetailModel> getData() {
        return data;
    }

    public void setData(List<WalletDetailModel> data) {
        this.data = data;
    }
}
