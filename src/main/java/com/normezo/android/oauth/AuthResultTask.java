/*
 * Parses an activity result into an AuthResult on a background thread and passes it to the stored
 * callback. doInBackground runs processResult, which has the OpenAuthorize parse the intent,
 * stores the result on it and records an auth_success or auth_failed event. onPostExecute then
 * runs deliverResult on the main thread. When the activity is gone or nothing parses,
 * processResult returns null and no callback fires.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import auth.AuthResult;
import logging.Logger2;

public class AuthResultTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {

  private Intent data;
  private int requestCode;
  private int resultCode;

  public AuthResultTask(int requestCode, int resultCode, Intent data) {
    this.requestCode = requestCode;
    this.resultCode = resultCode;
    this.data = data;
  }

  protected OpenAuthorize processResult(OpenAuthorize... params) {
    if (params == null || params.length <= 0) {
      throw new IllegalArgumentException("params error");
    }

    OpenAuthorize openAuthorize = params[0];
    Activity activity = openAuthorize.getActivity();
    if(activity == null) {
      Logger2.debug("results---activity is null");
      return null;
    }
    AuthResult authResult = openAuthorize.getAuthResults(requestCode, resultCode, data);
    if (authResult == null) {
      Logger2.debug("results---auth result is null");
      return null;
    }
    openAuthorize.setAuthResult(authResult);
    if (authResult.hasError()) {
      EventTracker.track(activity, "auth_failed");
    }else {
      EventTracker.track(activity, "auth_success");
    }
    return openAuthorize;
  }


  protected void deliverResult(OpenAuthorize openAuthorize) {
    if(openAuthorize == null) {
      Logger2.debug("results---authorize is null");
      return;
    }
    // Failed results also take this path; the error travels inside the stored AuthResult, which
    // reported hasError.
    openAuthorize.notifySuccess();
  }

  @Override
  protected OpenAuthorize doInBackground(OpenAuthorize... params) {
    return processResult(params);
  }

  @Override
  protected void onPostExecute(OpenAuthorize openAuthorize) {
    deliverResult(openAuthorize);
  }

}
