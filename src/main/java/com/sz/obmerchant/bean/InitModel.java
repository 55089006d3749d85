package com.sz.obmerchant.bean;

/**
 * One init data entry; datavalue holds a JSON array as text.
 */
public class InitModel {
    private String datakey;
    private String datavalue;

    public String getDatakey() {
        return datakey;
    }

    public void setDatakey(String datakey) {
        this.datakey = datakey;
    }

    public String getDatavalue() {
        return datavalue;
    }

    public void setDatavalue(String datavalue) {
        this.datavalue = datavalue;
    }
}
