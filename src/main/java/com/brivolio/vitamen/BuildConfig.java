package com.brivolio.vitamen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brivolio.vitamen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "main_flavor";
  public static final int VERSION_CODE = 2945;
  public static final String VERSION_NAME = "3.1.0";
}
