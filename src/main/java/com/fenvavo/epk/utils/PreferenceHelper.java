package com.fenvavo.epk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance methods use the named file. Static methods use the default preferences, so keys written
 * by one are never seen by the other.
 */
public class PreferenceHelper {

	
	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;
	
	public PreferenceHelper(Context context,String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// One editor is reused for the helper's lifetime, so edits accumulate until commit.
		editor = prefs.edit();
		
	}

	/**
	 * Clear all entries of the given share preferences.
	 */
	public static void clearPreference(Context context,
			SharedPreferences preference) {
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		// commit writes synchronously on the calling thread, and its result is ignored. The static
		// setters below behave the same way.
		editor.commit();
	}

	/**
	 * Get Boolean share preference.<br>
	 *
	 * @param key
	 *            search key
	 * @return found boolean or defaultValue if none.
	 */
	public static boolean getPrefBoolean(Context context, String key,boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);
	}
	/**
	 * Get float share preference.<br>
	 *
	 * @param key
	 *            search key
	 * @return found float or defaultValue if none.
	 */
	public static float getPrefFloat(Context context, String key,float defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getFloat(key, defaultValue);
	}

	/**
	 * Get int share preference.<br>
	 *
	 * @param key
	 *            search key
	 * @return found int or defaultValue if none.
	 */
	public static int getPrefInt(Context context, String key,int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, defaultValue);
	}

	/**
	 * Get long share preference.<br>
	 *
	 * @param key
	 *            search key
	 * @return found long or defaultValue if none.
	 */
	public static long getPrefLong(Context context, String key,long defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				key, defaultValue);
	}

	/**
	 * Get string share preference.<br>
	 *
	 * @param key
	 *            search key
	 * @return found string or defaultValue if none.
	 */
	public static String getPrefString(Context context, String key,String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, defaultValue);
	}

	/**
	 * Checks the default preferences only, not a file passed to the constructor.
	 */
	public static boolean hasKey(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains(
				key);
	}

	/**
	 * Set Boolean share preference.
	 *
	 * @param key
	 *            search key
	 * @param value
	 *            new value
	 */
	public static void setPrefBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).commit();
	}
	/**
	 * Set float share preference.
	 *
	 * @param key
	 *            search key
	 * @param value
	 *            new value
	 */
	public static void setPrefFloat(Context context, String key, float value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putFloat(key, value).commit();
	}

	/**
	 * Set int share preference.
	 *
	 * @param key
	 *            search key
	 * @param value
	 *            new value
	 */
	public static void setPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(key, value).commit();
	}

	/**
	 * Set long share preference.
	 *
	 * @param key
	 *            search key
	 * @param value
	 *            new value
	 */
	public static void setPrefLong(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(key, value).commit();
	}

	/**
	 * Set string share preference.
	 *
	 * @param key
	 *            search key
	 * @param value
	 *            new value
	 */
	public static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}
	/**
	 * @Function : Get collection data
	 * @param key
	 *            search key
	 * @param clazz
	 *            element class of the stored list
	 * @return stored list, or an empty list if none.
	 */
	public <T> List<T> getDataList(String key, Class<T> clazz){
		// Returned as is when the key is absent.
		List<T> datalist=new ArrayList<T>();
		String strJson=prefs.getString(key, null);
		if (null==strJson) {
			return datalist;
		}
		Gson gson=new Gson();
		// T is erased at runtime, so Gson is given the element class to build each element as T.
		datalist=gson.fromJson(strJson, TypeToken.getParameterized(List.class, clazz).getType());
		return datalist;

	}

	/**
	 * @Function : Save collection data, replacing everything stored in this file
	 * @param key
	 *            search key
	 * @param data
	 *            list to store; ignored when null or empty
	 */
	public < T> void setDataList( String key, List<T> data){
		// A null or empty list leaves stored data untouched, so an empty list can never be saved.
		if (null==data||data.size()<=0) {
			return;
		}
		Gson gson=new Gson();
		String strJson=gson.toJson(data);
		// clear removes every key in this file, so the file holds at most the one list just
		// written.
		editor.clear();
		editor.putString(key, strJson);
		editor.commit();

	}

}
