/*
 * Reports SDK events to an analytics endpoint. When the static enabled flag is set, track creates
 * a tracker whose constructor fills a client object with package, device, OS, app version and
 * locale details. It then attaches a one-element events array via attachEvents and POSTs the JSON
 * through HttpClient. Each call builds and sends its own payload.
 */
package com.normezo.android.oauth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

import auth.AuthUtils;
import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import net.HttpClient;
import net.HttpRequest;

public class EventTracker {

  private JSONObject payload = new JSONObject();
  /**
   * Public and static: clearing it turns off every later track call in the process.
   */
  public static boolean enabled = true;

  public EventTracker(Context context) {
    // An exception here leaves the client object out of the payload, but tracking still goes on.
    try {
      JSONObject client = new JSONObject();
      client.putOpt("package_name", context.getPackageName());
      client.putOpt("device_name", Build.MODEL);
      client.putOpt("os_version", Build.VERSION.RELEASE);
      String version = AuthUtils.getVersionName(context);
      client.putOpt("app_version", version);
      String country = Locale.getDefault().getCountry();
      // Joins language and country, so en and US give en_US.
      client.putOpt("locale", Locale.getDefault().getLanguage() + "_" + country);
      client.putOpt("language", Locale.getDefault().getLanguage());
      payload.put("client", client);
    } catch (Exception e) {
    }
  }

  public String toJson() {
    return payload.toString();
  }

  public JSONArray buildEvents(String eventId) {
    // Passes a null value, so buildEvent records "1".
    JSONArray jsonArray = buildEvent(eventId, null);
    return jsonArray;
  }


  public static void track(Context context, String eventId) {
    if (enabled) {
      EventTracker tracker =new EventTracker(context);
      tracker.attachEvents(eventId);
      Logger2.debug(tracker.toJson());
      HttpRequest httpRequest = new HttpRequest("POST",
          "https://api-analytics.vendor.example/api/analytics/collect");
      httpRequest.setContentType("application/json");
      httpRequest.addHeader("Cache-Control", "no-cache");
      httpRequest.setBody(tracker.toJson());
      HttpClient.getInstance(context).send(httpRequest);
    }
  }

  public void attachEvents(String eventId) {
    try {
      JSONArray events = buildEvents(eventId);
      payload.putOpt("events", events);
    } catch (Exception e) {
    }
  }

  public JSONArray buildEvent(String eventId, String eventValue) {
    JSONArray array = new JSONArray();
    JSONObject json = new JSONObject();
    try {
      json.putOpt("category", "ads.account.third");
      // Whole seconds: 1700000000123 ms becomes "1700000000".
      json.putOpt("event_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
      json.putOpt("event_timezone", TimeZone.getDefault().getID());
      json.putOpt("event_value", TextUtils.isEmpty(eventValue) ? "1" : eventValue);
      json.putOpt("event_id", eventId);
      json.putOpt("token", "YOUR_ANALYTICS_TOKEN");

    } catch (Exception e) {
    }
    // The object is added even if a putOpt failed, so the array always holds exactly one element.
    array.put(json);
    return array;
  }

}
