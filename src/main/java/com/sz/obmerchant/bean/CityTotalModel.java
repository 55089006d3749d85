package com.sz.obmerchant.bean;

/**
 * City list entry kept by SPUtil.saveCityList/getCityList.
 */
public class CityTotalModel {
}
