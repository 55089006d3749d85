/*
 * Marks a method, readable by reflection at runtime, as a permission-failure callback for the
 * given requestCode.
 */
package com.sz.obmerchant.util.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)  //所注解 --方法
@Retention(RetentionPolicy.RUNTIME)  //存活 --程序运行的时候
public @interface PermissionFail {

    int requestCode();
}
