/*
 * Shortcuts that construct a Preference delegate or a NotNullDelegate, passing the arguments
 * straight through.
 */
package com.fenvavo.epk.pk.utils

import android.content.Context

object PreferenceFactory {

    fun <T> preference(context: Context, name: String, default: T)
            = Preference(context, name, default)

    fun <T> notNullSingleValue() = NotNullDelegate<T>()
}
