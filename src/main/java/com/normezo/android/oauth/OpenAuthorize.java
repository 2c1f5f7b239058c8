/*
 * Holds the settings and state of one authorization flow and is the entry point callers use.
 * Callers configure it with the chained setters, call startGetAccessToken to run AuthStartTask,
 * and forward their onActivityResult here, which runs AuthResultTask. Both tasks read and write
 * this object's fields. Results and errors reach the caller only through the stored
 * ResultCallback.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;

import auth.AuthResult;
import auth.ResultCallback;
import net.OpenHelper;

public class OpenAuthorize {

  /**
   * Static, so shared by all instances: the key from the latest secret-mode start is the one used
   * to parse any result.
   */
  private static String sessionKey;

  private Context mContext;
  /**
   * A weak reference does not keep the activity alive; once it is cleared, getActivity returns
   * null and both tasks stop without a callback.
   */
  private WeakReference<Activity> mActivityRef;
  private String mCustomUri;
  private String mRequestUri;
  private boolean mIsSecretEnabled;
  private String mTargetPackage = "com.xiaomi.hm.health";
  //authentication退出验证后的回调
  private ResultCallback<AuthResult> mAuthCallback;

  private String mAppId;
  private AuthResult mAuthResult;

  private OpenHelper mHelper;

  static String getSessionKey() {
    return sessionKey;
  }

  static void setSessionKey(String key) {
    sessionKey = key;
  }

  public OpenAuthorize(Context context) {
    // Only the application context is kept; getDownloadUrl passes it to EventTracker.
    mContext = context.getApplicationContext();
    mHelper = new OpenHelper();
    Log.i("hmopen", "0.0.5");
  }

  Activity getActivity() {
    return mActivityRef == null ? null : mActivityRef.get();
  }

  String getAppId() {
    return mAppId;
  }

  String getCustomUri() {
    return mCustomUri;
  }

  String getRequestUri() {
    return mRequestUri;
  }

  String getTargetPackage() {
    return mTargetPackage;
  }

  boolean isSecretEnabled() {
    return mIsSecretEnabled;
  }

  public AuthResult getAuthResults(int requestCode, int resultCode, Intent data) {
    // Only request code 10000 with result code 1 and non-null data is parsed; anything else
    // returns null, and AuthResultTask then sends no callback.
    if (requestCode == 10000
        && resultCode == 1 && data !=null) {
      String key = null;
      // Outside secret mode parseBundle receives a null key.
      if (isSecretEnabled()) {
        key = getSessionKey();
      }
      return AuthResult.parseBundle(
          data.getBundleExtra("normezo_bundle"), key);
    }
    return null;
  }

  public String getDownloadUrl() {
    EventTracker.track(this.mContext, "download_url");
    String str = "http://a.app.qq.com/o/simple.jsp?pkgname=" + this.mTargetPackage;
    return str;
  }

  void notifyError(ErrorCode code) {
    if (mAuthCallback != null) {
      // Without a callback, errors are dropped silently.
      mAuthCallback.onResults(AuthResult.parasError(code));
    }
  }

  void notifySuccess() {
    if (mAuthCallback != null) {
      mAuthCallback.onResults(mAuthResult);
    }
  }

  void setAuthResult(AuthResult result) {
    mAuthResult = result;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("hmopen", "onActivityResult requestCode=" + requestCode + " ,resultCode=" + resultCode
        + " ,data=" + data);
    // A new task per result, since an AsyncTask instance can execute only once.
    AuthResultTask task = new AuthResultTask(requestCode, resultCode, data);
    task.execute(this);
  }

  public OpenAuthorize secretEnable(boolean isSecretEnabled) {
    mIsSecretEnabled = isSecretEnabled;
    return this;
  }

  public OpenAuthorize setAppId(String appId) {
    mAppId = appId;
    return this;
  }

  public OpenAuthorize setAuthCallback(ResultCallback<AuthResult> callback) {
    mAuthCallback = callback;
    return this;
  }

  public void setCustomUri(String customUri) {
    mCustomUri = customUri;
  }

  public void setRequestUri(String requestUri) {
    mRequestUri = requestUri;
  }

  public void startGetAccessToken(Activity activity, ResultCallback<AuthResult> callback) {
    mAuthCallback = callback;
    startGetAccessToken(activity);
  }

  public OpenAuthorize targetApp(String targetPackage) {
    mTargetPackage = targetPackage;
    return this;
  }

  public void startGetAccessToken(Activity activity) {
    // Replaces any earlier activity; the callback, app id and other settings carry over from
    // earlier calls.
    mActivityRef = new WeakReference(activity);
    AuthStartTask task = new AuthStartTask();
    task.execute(this);
  }
}
