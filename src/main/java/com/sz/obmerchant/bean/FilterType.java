/*
 * Holds a description string with a list of child strings.
 */
package com.sz.obmerchant.bean;

import java.util.List;

public class FilterType {
    public String desc;
    public List<String> child;
}
