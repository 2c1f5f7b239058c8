/*
 * Keeps app-wide helpers in static state: typed reads and writes over three SharedPreferences
 * files (the main one, a refresh-time one and a no-clear one), screen metrics with a
 * navigation-bar flag, a toast that drops repeats, and a per-key file cache under the app cache
 * directory. Every getter and setter without a Context parameter goes through context(), so
 * EpkApp.appContext must be set before they run. onCreate fills hasNavigationBar and the metric
 * fields that showToast uses for its vertical offset; until it runs they stay false and 0. The
 * file cache is a singleton instance from get(Context) whose directory comes from the first
 * caller's context.
 */
package com.fenvavo.epk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.Map;

public class DataCache {

	/**
	 * Filled by updateDisplayMetrics from the application resources; all stay 0 until onCreate
	 * runs.
	 */
	public static float density = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float scaledDensity = 0.0F;
	public static int dpWidth = 0;
	public static boolean hasNavigationBar = false;

	/**
	 * Main preferences file: the Context-taking contains, getAll and remove open it with
	 * MODE_PRIVATE only, while the other getters and setters add MODE_MULTI_PROCESS.
	 */
	protected static String prefsFileName = "ks.pref";
	/**
	 * Separate files: refresh timestamps, and the values read and written through the NoClear
	 * methods, are kept apart from the keys in prefsFileName.
	 */
	private static String refreshTimePrefName = "refresh_time.pref";
	private static String noClearPrefName = "no_clear.pref";
	/**
	 * One Toast is reused across calls; lastToastText and lastToastTime drive the 2-second repeat
	 * suppression in showToast.
	 */
	private static Toast toast;
	private static String lastToastText = "";
	private static long lastToastTime = 0;

	public static boolean checkDeviceHasNavigationBar(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean hasNavigationBar = false;
		if (resourceId > 0) {
			hasNavigationBar = resources.getBoolean(resourceId);
		}
		// The qemu.hw.mainkeys system property, read through reflection, overrides the resource
		// value: "1" means no bar and "0" means a bar. Any other value, or a failed lookup, keeps
		// the resource answer.
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method m = c.getMethod("get", String.class);
			String systemPropertiesStr = (String) m.invoke(c, "qemu.hw.mainkeys");
			if ("1".equals(systemPropertiesStr)) {
				hasNavigationBar = false;
			} else if ("0".equals(systemPropertiesStr)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}

	/**
	 * 查询默认SharedPreference缓存中key是否存在
	 */
	public static boolean contains(Context context, String key) {
		return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).contains(key);
	}

	public static synchronized Application context() {
		return EpkApp.appContext;
	}

	public static boolean get(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static float get(String key, float defaultValue) {
		return getPreferences().getFloat(key, defaultValue);
	}

	public static int get(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public static long get(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}

	public static String get(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	/**
	 * The value stored under key, read as the default's type (Boolean, Integer, Long, Float or
	 * String; a null default reads a String).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key, T defaultValue) {
		if (defaultValue instanceof Boolean) return (T) (Boolean) get(key, (boolean) (Boolean) defaultValue);
		if (defaultValue instanceof Integer) return (T) (Integer) get(key, (int) (Integer) defaultValue);
		if (defaultValue instanceof Long) return (T) (Long) get(key, (long) (Long) defaultValue);
		if (defaultValue instanceof Float) return (T) (Float) get(key, (float) (Float) defaultValue);
		return (T) get(key, (String) defaultValue);
	}

	/**
	 * 获取默认SharedPreference缓存中的所有键值
	 */
	public static Map<String, ?> getAll(Context context) {
		return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getAll();
	}

	/**
	 * Parses with fastjson the JSON string that set(key, Serializable) stores; a missing key or an
	 * empty string returns defaultValue.
	 */
	public static <T> T get(String key, Class<T> t, T defaultValue) {
		SharedPreferences pref = getPreferences();
		String value = pref.getString(key, "");
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		} else {
			return JSON.parseObject(value, t);
		}
	}

	public static int[] getDisplaySize() {
		SharedPreferences pref = getPreferences();
		// Falls back to 480 x 854 until saveDisplaySize has stored the real pixel size.
		return new int[] { pref.getInt("screen_width", 480), pref.getInt("screen_height", 854) };
	}

	public static <T> T getNoClear(String key, Class<T> t, T defaultValue) {
		SharedPreferences pref = getPreferences(noClearPrefName);
		String value = pref.getString(key, "");
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		} else {
			return JSON.parseObject(value, t);
		}
	}

	public static boolean getNoClearBoolean(String key, boolean defaultValue) {
		return getPreferences(noClearPrefName).getBoolean(key, defaultValue);
	}

	/**
	 * Reads an int and returns it widened to long.
	 */
	public static long getNoClearInt(String key, int defaultValue) {
		return getPreferences(noClearPrefName).getInt(key, defaultValue);
	}

	public static long getNoClearLong(String key, long defaultValue) {
		return getPreferences(noClearPrefName).getLong(key, defaultValue);
	}

	public static String getNoClearString(String key, String defaultValue) {
		return getPreferences(noClearPrefName).getString(key, defaultValue);
	}

	public static SharedPreferences getPreferences() {
		return getPreferences(prefsFileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	public static SharedPreferences getPreferences(String prefName) {
		return getPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Preference access without an explicit Context resolves the file through the application
	 * context.
	 */
	public static SharedPreferences getPreferences(String prefName, int mode) {
		return context().getSharedPreferences(prefName, mode);
	}

	public static long getRefreshTime(String key) {
		// 0 means no refresh time was ever stored for key.
		return getPreferences(refreshTimePrefName).getLong(key, 0);
	}

	/**
	 * 删除默认SharedPreference缓存中key以及它对应的value
	 */
	public static void remove(Context context, String key) {
		Editor edit = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
		edit.remove(key);
		edit.apply();
	}

	public static void saveDisplaySize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		SharedPreferences pref = getPreferences();
		Editor editor = pref.edit();
		editor.putInt("screen_width", metrics.widthPixels);
		editor.putInt("screen_height", metrics.heightPixels);
		editor.putFloat("density", metrics.density);
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// following getDisplaySize sees the new size.
		editor.apply();
	}

	public static void set(String key, boolean value) {
		Editor edit = getPreferences().edit();
		edit.putBoolean(key, value);
		edit.apply();
	}

	public static void set(String key, int value) {
		Editor edit = getPreferences().edit();
		edit.putInt(key, value);
		edit.apply();
	}

	public static void set(String key, long value) {
		Editor edit = getPreferences().edit();
		edit.putLong(key, value);
		edit.apply();
	}

	/**
	 * Stored as a fastjson string so get(key, Class, default) can parse it back into a typed
	 * object.
	 */
	public static void set(String key, Serializable value) {
		Editor edit = getPreferences().edit();
		edit.putString(key, JSON.toJSONString(value));
		edit.apply();
	}

	public static void set(String key, String value) {
		Editor edit = getPreferences().edit();
		edit.putString(key, value);
		edit.apply();
	}

	/**
	 * Stored as JSON so getNoClear(key, Class, default) can parse it back.
	 */
	public static void setNoClear(String key, Serializable value) {
		Editor edit = getPreferences(noClearPrefName).edit();
		edit.putString(key, JSON.toJSONString(value));
		edit.apply();
	}

	public static void setNoClearBoolean(String key, boolean value) {
		Editor edit = getPreferences(noClearPrefName).edit();
		edit.putBoolean(key, value);
		edit.apply();
	}

	public static void setNoClearLong(String key, long value) {
		Editor edit = getPreferences(noClearPrefName).edit();
		edit.putLong(key, value);
		edit.apply();
	}

	public static void setNoClearString(String key, String value) {
		Editor edit = getPreferences(noClearPrefName).edit();
		edit.putString(key, value);
		edit.apply();
	}

	public static void setRefreshTime(String key, long time) {
		Editor editor = getPreferences(refreshTimePrefName).edit();
		editor.putLong(key, time);
		editor.apply();
	}

	/**
	 * Each overload ends in showToast(String, int, int, int); resource ids resolve through the
	 * application context, and the defaults are LENGTH_LONG, no icon and BOTTOM gravity.
	 */
	public static void showToast(int resId) {
		showToast(resId, Toast.LENGTH_LONG, 0);
	}

	public static void showToast(int resId, int duration, int iconId) {
		showToast(resId, duration, iconId, Gravity.BOTTOM);
	}

	public static void showToast(int resId, int duration, int iconId, int gravity) {
		showToast(context().getString(resId), duration, iconId, gravity);
	}

	public static void showToast(int resId, int iconId) {
		showToast(resId, Toast.LENGTH_LONG, iconId);
	}

	public static void showToast(int resId, int duration, int iconId, int gravity, Object... formatArgs) {
		showToast(context().getString(resId, formatArgs), duration, iconId, gravity);
	}

	public static void showToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
	}

	public static void showToast(String msg, int duration, int iconId, int gravity) {
		// A null or empty message shows nothing and leaves the repeat-suppression state unchanged.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// The same text, compared ignoring case, within 2000 ms of the last shown toast is
		// dropped; Math.abs keeps the check working if the clock moves back.
		if (msg.equalsIgnoreCase(lastToastText) && Math.abs(System.currentTimeMillis() - lastToastTime) < 2000) {
			return;
		}
		// The Toast object is created once and reused, but its view is inflated anew on each call,
		// so an icon set for one toast does not carry into the next.
		if (toast == null) {
			toast = new Toast(context());
		}
		View view = LayoutInflater.from(context()).inflate(R.layout.toast, null);
		((TextView) view.findViewById(R.id.toast_message)).setText(msg);
		if (iconId != 0) {
			((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconId);
			view.findViewById(R.id.toast_icon).setVisibility(View.VISIBLE);
		}
		toast.setView(view);
		// Tapping the toast hides its view; the toast itself still runs out its duration.
		toast.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast.getView().setVisibility(View.INVISIBLE);
			}
		});
		// CENTER gets no offset. Other gravities are lifted 70 dp with a navigation bar or 60 dp
		// without, converted with density and rounded: density 2.0 gives 70 * 2.0 + 0.5 = 140.5,
		// cast to 140 px. While density is still 0 the offset is 0.
		if (gravity == Gravity.CENTER) {
			toast.setGravity(gravity, 0, 0);
		} else {
			if (hasNavigationBar) {
				toast.setGravity(gravity, 0, (int) (70 * density + 0.5f));
			} else {
				toast.setGravity(gravity, 0, (int) (60 * density + 0.5f));
			}
		}
		toast.setDuration(duration);
		toast.show();
		// Recorded only after show, so suppressed or empty calls don't restart the 2-second
		// window.
		lastToastText = msg;
		lastToastTime = System.currentTimeMillis();
	}

	public static void showToast(String msg, int iconId) {
		showToast(msg, Toast.LENGTH_LONG, iconId, Gravity.BOTTOM);
	}

	public static void showToastShort(int resId) {
		showToast(resId, Toast.LENGTH_SHORT, 0);
	}

	public static void showToastShort(int resId, Object... formatArgs) {
		showToast(resId, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM, formatArgs);
	}

	public static void showToastShort(String msg) {
		showToast(msg, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM);
	}

	/**
	 * Replaces the resource configuration with a default one whose fontScale is 1, so the system
	 * font size setting no longer scales text.
	 */
	private void resetFontScale() {
		Resources resources = context().getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * The flag and metric fields are read before the font reset, so scaledDensity holds the value
	 * from the system font scale at that point.
	 */
	public void onCreate() {
		hasNavigationBar = DataCache.checkDeviceHasNavigationBar(context());
		updateDisplayMetrics();
		//禁止系统字体大小影响app内字体大小
		resetFontScale();
	}

	/**
	 * Single file-cache instance, built lazily by get(Context).
	 */
	private static DataCache cache;
	private File cacheDir;

	/** The file cache (one file a key under the app's cache dir) that the screens keep their last answers in. */
	public static synchronized DataCache get(Context context) {
		if (cache == null) {
			cache = new DataCache();
			cache.cacheDir = new File(context.getCacheDir(), "DataCache");
		}
		// mkdirs runs on every call, so the directory is recreated if it was removed between
		// calls.
		cache.cacheDir.mkdirs();
		return cache;
	}

	public void put(String key, String value) {
		// The file name is the decimal key.hashCode(): "abc" becomes file 96354. Keys with equal
		// hash codes map to the same file, so a later put replaces the earlier value. A null value
		// is written as the text "null".
		try (FileOutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())))) {
			out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Removes the partly written file so getAsString does not return a cut-off value.
			new File(cacheDir, String.valueOf(key.hashCode())).delete();
		}
	}

	/** null when the key was never put. */
	public String getAsString(String key) {
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		if (!file.exists()) return null;
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read error also returns null, just as a key that was never put does.
			return null;
		}
	}

	public void clear() {
		// Deletes only the files directly inside cacheDir; listFiles returns null when the
		// directory is missing, and then nothing is deleted.
		File[] files = cacheDir.listFiles();
		if (files != null) for (File f : files) f.delete();
	}

	private void updateDisplayMetrics() {
		density = context().getResources().getDisplayMetrics().density;
		screenWidth = context().getResources().getDisplayMetrics().widthPixels;
		screenHeight = context().getResources().getDisplayMetrics().heightPixels;
		scaledDensity = context().getResources().getDisplayMetrics().scaledDensity;
		// Truncates to whole dp: 1080 px at density 3.0 gives 360.
		dpWidth = (int) (screenWidth / density);
	}

}
