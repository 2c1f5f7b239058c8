/*
 * Undoes any insertion into the given EditText that would leave text outside the team-name
 * pattern, restoring the text saved just before the change and showing a toast.
 */
package com.fenvavo.epk.team

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.util.regex.Pattern

import toast.ToastUtils

class TeamNameWatcher(private val editText: EditText) : TextWatcher {
    internal var beforeString: String = ""

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeString = s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A zero count means nothing was inserted, so deleting down to an empty field is allowed.
        if (count == 0)
            return

        if (!Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+$", s.toString())) {
            editText.setText(beforeString)
            editText.setSelection(editText.text.toString().length)
            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
        }
    }

    override fun afterTextChanged(s: Editable) {

    }
}
