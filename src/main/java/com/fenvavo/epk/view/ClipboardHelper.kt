/*
 * Replaces whatever the clipboard held with a plain-text clip labelled "text" that holds the given
 * string.
 */
package com.fenvavo.epk.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts text on the phone's clipboard.
 */
object ClipboardHelper {

    @JvmStatic
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
