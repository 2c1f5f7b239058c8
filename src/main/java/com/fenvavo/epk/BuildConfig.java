package com.fenvavo.epk;

/**
 * The build's constants, as the Android build would generate them; the version matches the
 * manifest's versionCode/versionName.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenvavo.epk";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
