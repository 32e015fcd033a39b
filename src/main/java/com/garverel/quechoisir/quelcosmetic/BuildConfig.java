package com.garverel.quechoisir.quelcosmetic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garverel.quechoisir.quelcosmetic";
  public static final String BUILD_TYPE = "releaseUFC";
  public static final String FLAVOR = "ufcquechoisir";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "2.18";
}
