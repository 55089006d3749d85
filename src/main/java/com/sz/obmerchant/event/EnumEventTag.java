package com.sz.obmerchant.event;

/**
 * Event tags; an event is posted with the tag's ordinal and turned back with valueOf(int).
 */
public enum EnumEventTag {
    UPDATE_HOME_INFO,
    UPDATE_BANK_INFO,
    UPDATE_ORDER_LIST,
    UPDATE_PRODUCTTYPE_LIST,
    UPDATE_PRODUCT_LIST;

    public static EnumEventTag valueOf(int ordinal) {
        return values()[ordinal];
    }
}
