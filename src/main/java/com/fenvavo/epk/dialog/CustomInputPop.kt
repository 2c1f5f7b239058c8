package com.fenvavo.epk.dialog

import android.content.Context
import android.text.InputFilter
import com.lxj.xpopup.impl.InputConfirmPopupView

/**
 * The app's input popup: a title, a line of text, and a field holding inputStr at first, which
 * takes at most maxTextLength characters; the typed text goes to the confirm listener.
 */
class CustomInputPop(context: Context, private val maxTextLength: Int) : InputConfirmPopupView(context, 0) {

    /** The text the field starts with. */
    var inputStr: String?
        get() = inputContent
        set(value) {
            inputContent = value
        }

    override fun onCreate() {
        super.onCreate()
        if (maxTextLength > 0) {
            et_input.filters = arrayOf(InputFilter.LengthFilter(maxTextLength))
        }
    }
}
