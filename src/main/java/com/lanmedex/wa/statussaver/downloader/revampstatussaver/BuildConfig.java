package com.lanmedex.wa.statussaver.downloader.revampstatussaver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from default config.
  public static final String APPLICATION_ID = "com.lanmedex.wa.statussaver.downloader";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 504;
  public static final String VERSION_NAME = "5.0.4";
}
