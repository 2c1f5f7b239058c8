/*
 * Validates a group name while it is typed, using a snapshot of the text from beforeTextChanged to
 * undo any insertion that makes the whole text fail the pattern.
 */
package com.fenvavo.epk.pkact

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import toast.ToastUtils
import java.util.regex.Pattern

class GroupNameInputWatcher(private val editText: EditText) : TextWatcher {
    internal var beforeString = ""

    override fun afterTextChanged(editable: Editable) {}

    override fun beforeTextChanged(
        charSequence: CharSequence,
        i: Int,
        i2: Int,
        i3: Int
    ) {
        beforeString = charSequence.toString()
    }

    override fun onTextChanged(
        charSequence: CharSequence,
        i: Int,
        i2: Int,
        i3: Int
    ) {
        // i3 is the number of characters inserted, so pure deletions skip the check and are never
        // undone.
        if (i3 == 0) {
            return
        }
        // Reject the edit by restoring the text from before the change
        if (!Pattern.matches(
                "^[a-zA-Z0-9-_\\u4E00-\\u9FA5]+$",
                charSequence.toString()
            )
        ) {
            // setText fires this watcher again, and the restored text then passes or is empty.
            editText.setText(beforeString)
            editText.setSelection(editText.text.toString().length)
            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
        }
    }
}
