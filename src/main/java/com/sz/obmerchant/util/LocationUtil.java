/*
 * Declares an empty class with no fields or methods.
 */
package com.sz.obmerchant.util;

public class LocationUtil {

}
