/*
 * Has the same shape as PageCustomerModel but with OrderModel rows. pageNo and pageCount read 0
 * until set, and getData returns the same List that was passed in.
 */
package com.sz.obmerchant.bean;

import java.util.List;

/**
 * One page of orders.
 */
public class PageOrderModel {
    private int pageNo;
    private int pageCount;
    private List<OrderModel> data;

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

    public List<OrderModel> getData() {
        return data;
    }

    public void setData(List<OrderModel> data) {
        this.data = data;
    }
}
