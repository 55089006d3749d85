/*
 * Serializable class with no fields; only classes in this package can construct it.
 */
package com.sz.obmerchant.bean;

import java.io.Serializable;

/**
 * 商品管理
 */

public class ProductManageModel implements Serializable {

    ProductManageModel(){

    }
}
