package com.BravoZa.tdnt;

@SuppressWarnings("ALL")
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.BravoZa.tdnt";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "3.2.7";
    // Fields from build type: release
    public static final String SERVER_HOST = "api.shop.example/";
    public static final boolean LOG_DEBUG = false;
}
