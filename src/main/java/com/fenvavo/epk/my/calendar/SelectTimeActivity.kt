/*
 * Lets the user tick days from checkboxes cb1 to cb7 and returns the numbers of the ticked ones to
 * the calling screen when the activity closes.
 */
package com.fenvavo.epk.my.calendar

import android.content.Intent
import android.widget.CheckBox

import com.blankj.utilcode.util.ResourceUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2

import java.util.ArrayList

class SelectTimeActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_select_time
    }

    /**
     * Building the result in finish sends it back whatever closes the screen; for example, with
     * cb2 and cb5 ticked, "dateResult" holds [2, 5] and the result code is 301.
     */
    override fun finish() {
        val intent = Intent()
        val result = ArrayList<Int>()

        for (i in 1..7) {
            val cbId = "cb$i"
            // Looks up the id by name at runtime, so the layout must define cb1 through cb7.
            val cb = findViewById<CheckBox>(ResourceUtils.getIdByName(cbId))
            if (cb.isChecked) {
                result.add(i)
            }
        }
        intent.putIntegerArrayListExtra("dateResult", result)
        setResult(301, intent)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
