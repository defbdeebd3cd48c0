package com.bm.yogainchina;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.bm.yogainchina";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "3.0.2";
}
