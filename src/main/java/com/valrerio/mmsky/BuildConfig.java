package com.valrerio.mmsky;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valrerio.mmsky";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.4";
  public static final String API_BASE_URL = "https://portal.example/api/app/";
  public static final String API_LIVE_URL = "https://portal.example/api/app/";
  public static final String TOKEN = "TOKEN_PLACEHOLDER";
}
