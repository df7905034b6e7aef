package com.calberen.user;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.calberen.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Live";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "1.6";
  public static final String BASE_URL_NODE = "http://www.shop.example:3100/";
  public static final String BASE_URL = "https://www.shop.example/";
}
