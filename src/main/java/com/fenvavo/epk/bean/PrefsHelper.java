/*
 * Stores and reads four string values through Prefs under the file name EPK, each under its own
 * key, json to json3.
 */
package com.fenvavo.epk.bean;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 轻量级存储方案中间层
 */
public class PrefsHelper {
  private static final String LOG_TAG                = "PrefsHelper";
  private static final String PREFERENCE_FILE_NAME   = "EPK";
  private static final String KEY_INFO               = "json";
  private static final String KEY_INFO1              = "json1";
  private static final String KEY_INFO2              = "json2";
  private static final String KEY_INFO3              = "json3";

  public PrefsHelper() {
  }

  /**
   * Passes the application context rather than the given one, so whatever Prefs keeps is the
   * app-wide context, not a short-lived Activity.
   */
  public static void init(Context context) {
    Prefs.init(context.getApplicationContext(), PREFERENCE_FILE_NAME);
  }

  public static void setJosn(@NonNull String lang) {
    Prefs.set(KEY_INFO, lang);
  }


  public static String getJson() {
    return Prefs.getString(KEY_INFO);
  }

  public static void setJosn1(@NonNull String lang) {
    Prefs.set(KEY_INFO1, lang);
  }


  public static String getJson1() {
    return Prefs.getString(KEY_INFO1);
  }

  public static void setJosn2(@NonNull String lang) {
    Prefs.set(KEY_INFO2, lang);
  }


  public static String getJson2() {
    return Prefs.getString(KEY_INFO2);
  }


  public static void setJosn3(@NonNull String lang) {
    Prefs.set(KEY_INFO3, lang);
  }


  public static String getJson3() {
    return Prefs.getString(KEY_INFO3);
  }

}
