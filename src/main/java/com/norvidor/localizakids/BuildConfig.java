package com.norvidor.localizakids;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvidor.localizamovil";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "localizaMovil";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "0.1.35";
}
