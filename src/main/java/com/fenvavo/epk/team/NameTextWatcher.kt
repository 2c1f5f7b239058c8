/*
 * Rejects any non-deleting edit of the attached EditText that leaves text outside ASCII letters,
 * digits, hyphen, underscore and CJK ideographs. When that happens, it restores the text captured
 * in beforeTextChanged, moves the cursor to the end and shows a format-error toast.
 */
package com.fenvavo.epk.team

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import toast.ToastUtils
import java.util.regex.Pattern

class NameTextWatcher(private val editText: EditText) : TextWatcher {
    internal var beforeString = ""
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                   after: Int) {
        beforeString = s.toString()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                               count: Int) {
        // Deletions (count 0) are never checked, so the user can always shorten or clear the
        // field.
        if (count == 0) return
        val regex = "^[a-zA-Z0-9-_\u4e00-\u9fa5]+\$"
        if (!Pattern.matches(regex, s.toString())) {
            editText.setText(beforeString)
            editText.setSelection(editText.text.toString().length)
            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
        }
    }

    override fun afterTextChanged(s: Editable) {

    }

}
