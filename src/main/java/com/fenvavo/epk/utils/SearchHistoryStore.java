package com.fenvavo.epk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * A list of strings kept in preferences under a tag: the stored list starts with the tag that
 * names what it holds (for example "Splash" for the splash ads), then the items.
 */
public class SearchHistoryStore {
    private static final String PREFS = "search_history";

    /** Replaces the stored list with tag followed by list's items. */
    public void saveArrayList(Context context, ArrayList<String> list, String tag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putInt("size", list.size() + 1);
        editor.putString("item_0", tag);
        for (int i = 0; i < list.size(); i++) {
            editor.putString("item_" + (i + 1), list.get(i));
        }
        editor.apply();
    }

    /** The stored list, its tag first; empty when nothing was saved. */
    public ArrayList<String> getSearchArrayList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int size = prefs.getInt("size", 0);
        ArrayList<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String item = prefs.getString("item_" + i, null);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
