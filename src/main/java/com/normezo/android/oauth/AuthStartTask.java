/*
 * Builds the authorization request URI in the background and then opens the target app with it.
 * fetchRequestUri uses a custom URI when one is set. Otherwise it reads the calling package's
 * signature and, in secret mode, downloads a PEM public key, RSA-encrypts a fresh 32-character
 * session key with it and adds that to the query. launchApp runs on the main thread and checks the
 * URI, the app id and the installed target before launching. A failed step in fetchRequestUri
 * leaves the request URI as it was, so unless an earlier run set it, launchApp reports EC_10002.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import auth.AuthUtils;
import auth.UrlResolver;
import crypto.RandomUtils;
import crypto.RsaUtils;
import logging.Logger2;
import signature.SignInfo;

public class AuthStartTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {

  protected OpenAuthorize fetchRequestUri(OpenAuthorize... params) {
    if (params == null || params.length <= 0) {
      throw new IllegalArgumentException("params error");
    }

    OpenAuthorize openAuthorize = params[0];
    Activity activity = openAuthorize.getActivity();
    // Returning null makes launchApp stop without any callback.
    if(activity == null) {
      return null;
    }
    EventTracker.track(activity, "auth_start");
    String requestUri = openAuthorize.getCustomUri();
    // A custom URI skips the signature, key download and encryption steps entirely.
    if (!TextUtils.isEmpty(requestUri)) {
      openAuthorize.setRequestUri(requestUri);
      return openAuthorize;
    }
    String packageName = activity.getPackageName();
    SignInfo signInfo = AuthUtils.getSingInfo(activity, packageName);
    // Without a signature the URI is left unchanged, which normally ends in EC_10002 from
    // launchApp.
    if (signInfo == null || TextUtils.isEmpty(signInfo.getSignature())) {
      return openAuthorize;
    }
    String codeSignature = signInfo.getSignature();

    try{
    if (openAuthorize.isSecretEnabled()) {
      String key = RandomUtils.randomString(32);
      String opkUrl = UrlResolver.getPublicKeyUrl();
      URL url = new URL(opkUrl);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      String publicKeyPEM;
      try {
      // Any status other than 200 returns with no URI; the finally blocks still close the stream
      // and disconnect.
      if (connection.getResponseCode() != 200) {
        Logger2.error("Pem file download failed");
        return openAuthorize;
      }
      InputStream inputStream = connection.getInputStream();
      try {
      byte[] bytes = AuthUtils.inputStreamToByte(inputStream);
      // Removes the PEM header line and footer, leaving the body that RsaUtils.encrypt receives.
      publicKeyPEM = new String(bytes).replace("-----BEGIN PUBLIC KEY-----\n", "")
          .replace("-----END PUBLIC KEY-----", "");
      } finally {
        inputStream.close();
      }
      } finally {
        connection.disconnect();
      }
      byte[] data = RsaUtils.encrypt(key.getBytes(), publicKeyPEM);
      String encrypted_key = RsaUtils.encodeToString(data);
      // Stored only after encryption succeeded; getAuthResults hands it to AuthResult.parseBundle
      // when secret mode is on. It is static, so a later secret-mode start replaces it.
      OpenAuthorize.setSessionKey(key);
      Logger2.debug("opkUrl:" + opkUrl +
          "\npublicKeyPEM:" + publicKeyPEM +
          "\nencrypted_key:" + encrypted_key);

      // Signature and encrypted key are URL-encoded so their characters cannot break the query;
      // app id and package name are inserted as they are.
      requestUri = String.format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&encrypted_key=%s&package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example",
          openAuthorize.getAppId(),
          URLEncoder.encode(codeSignature, "UTF-8"),
          URLEncoder.encode(encrypted_key, "UTF-8"),
          packageName);

    } else {
      requestUri = String.format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example",
          openAuthorize.getAppId(),
          URLEncoder.encode(codeSignature, "UTF-8"),
          packageName);
    }
    Logger2.debug("requestUri:" + requestUri);

  }catch (Exception e) {
    e.printStackTrace();
    return openAuthorize;
  }
    openAuthorize.setRequestUri(requestUri);
    return openAuthorize;
  }

  protected void launchApp(OpenAuthorize openAuthorize) {
    if(openAuthorize == null) {
      return;
    }
    Activity activity = openAuthorize.getActivity();
    if (activity == null) {
      return;
    }

    // Checks run in order: URI (EC_10002), app id (EC_10009), installed target (EC_10014); the
    // first failure notifies the callback and stops.
    if (TextUtils.isEmpty(openAuthorize.getRequestUri()) ) {
      openAuthorize.notifyError(ErrorCode.EC_10002);
      return;
    }
    if (TextUtils.isEmpty(openAuthorize.getAppId())) {
      openAuthorize.notifyError(ErrorCode.EC_10009);
      return;
    }

    try {
      String targetPackage = openAuthorize.getTargetPackage();
      // An empty target package falls back to the same default package that OpenAuthorize starts
      // with.
      if (TextUtils.isEmpty(targetPackage)) {
        targetPackage = "com.xiaomi.hm.health";
      }
      boolean appInstalled = AuthUtils.checkAppInstalled(activity, targetPackage);
      if (!appInstalled) {
        openAuthorize.notifyError(ErrorCode.EC_10014);
        return;
      }
      // The 10000 passed here is the same value getAuthResults requires as its request code.
      AuthUtils.gotoScheme(activity, targetPackage, 10000,
          openAuthorize.getRequestUri());
      Logger2.debug("launch success");
      EventTracker.track(activity, "start_success");
    } catch (Exception e) {
      openAuthorize.notifyError(ErrorCode.EC_10010);
      Logger2.debug("launch error");
    }
  }


  @Override
  protected OpenAuthorize doInBackground(OpenAuthorize... params) {
    return fetchRequestUri(params);
  }


  @Override
  protected void onPostExecute(OpenAuthorize result) {
    launchApp(result);
  }

}
