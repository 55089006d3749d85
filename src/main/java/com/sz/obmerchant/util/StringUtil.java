/*
 * Checks strings for blankness and for phone and bank card number formats.
 */
package com.sz.obmerchant.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null, empty or blank
     */
    public static boolean isNull(String str) {
        // Blank means whitespace only, so "  " counts as null here.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 手机号：11位数字，以1开头
     */
    public static boolean isPhone(String str) {
        // matches needs the whole string to fit, so "12345678901" passes, while a 12-digit string
        // or one with spaces fails.
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * 银行卡号：16到19位数字
     */
    public static boolean isBankCard(String str) {
        // Digits only, with length from 16 to 19. A card number written with spaces fails.
        return str != null && str.matches("\\d{16,19}");
    }
}
