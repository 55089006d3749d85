package com.sz.obmerchant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission string for JPush messages. This file is generated.
     */
    public static final String JPUSH_MESSAGE = "com.sz.obmerchant.permission.JPUSH_MESSAGE";
  }
}
