/*
 * Holds one page of customers: the rows in data plus two ints, pageNo and pageCount, which are 0
 * until set. The list is stored and returned as given, not copied, and is null until set.
 */
package com.sz.obmerchant.bean;

import java.util.List;

/**
 * One page of customers.
 */
public class PageCustomerModel {
    private int pageNo;
    private int pageCount;
    private List<CustomerModel> data;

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

    public List<CustomerModel> getData() {
        return data;
    }

    public void setData(List<CustomerModel> data) {
        this.data = data;
    }
}
