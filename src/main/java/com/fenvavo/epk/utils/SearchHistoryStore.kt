package com.fenvavo.epk.utils

import android.content.Context
import com.alibaba.fastjson.JSON

/**
 * One stored list of strings: saveArrayList keeps its name first and then the items (the splash
 * screen keeps its downloaded ads here as JSON); getSearchArrayList gives them back in that order.
 */
class SearchHistoryStore {

    fun saveArrayList(context: Context, list: List<String>, name: String) {
        val stored = ArrayList<String>(list.size + 1)
        stored.add(name)
        stored.addAll(list)
        prefs(context).edit().putString(KEY, JSON.toJSONString(stored)).apply()
    }

    /** The name and items last saved; empty when nothing was saved. */
    fun getSearchArrayList(context: Context): ArrayList<String> {
        val json = prefs(context).getString(KEY, null) ?: return ArrayList()
        return ArrayList(JSON.parseArray(json, String::class.java))
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "search_history"
        private const val KEY = "list"
    }
}
