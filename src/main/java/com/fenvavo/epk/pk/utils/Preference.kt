/*
 * Backs a delegated property with one SharedPreferences entry, with no cached copy: each read and
 * write goes to the preferences. On a read, the runtime type of default picks the typed getter; on
 * a write, the value's own type picks the putter.
 */
package com.fenvavo.epk.pk.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's "default" preferences under name; reads give default until it is
 * set. Long, Int, String, Boolean and Float values.
 */
class Preference<T>(private val context: Context, private val name: String, private val default: T) :
    ReadWriteProperty<Any?, T> {

    /**
     * Opened on first use, so constructing the delegate touches no storage.
     */
    private val prefs by lazy { context.getSharedPreferences("default", Context.MODE_PRIVATE) }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // Dispatch is on default, not on what is stored; a null default matches no branch and
        // throws.
        when (default) {
            is Long -> getLong(name, default)
            is Int -> getInt(name, default)
            is String -> getString(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can't be kept in preferences")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        // An unsupported type throws before apply(), so nothing is stored.
        when (value) {
            is Long -> putLong(name, value)
            is Int -> putInt(name, value)
            is String -> putString(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can't be kept in preferences")
        }.apply()
    }
}
