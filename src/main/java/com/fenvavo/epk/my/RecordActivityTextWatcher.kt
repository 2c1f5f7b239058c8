/*
 * Every TextWatcher callback has an empty body, so attaching this watcher runs nothing before,
 * during or after any edit.
 */
package com.fenvavo.epk.my

import android.text.Editable
import android.text.TextWatcher

/**
 * 一个空的TextWatcher
 */
internal class RecordActivityTextWatcher internal constructor() : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

    }

    override fun afterTextChanged(editable: Editable) {

    }
}
