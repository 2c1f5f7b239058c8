/*
 * Lets the user pick a step frequency from 160 to 230 on a wheel and stores each selection in
 * DataCache under "stepFrequency". initView styles the wheel, builds the value list, preselects
 * the cached value, and wires the selection and back-button handlers.
 */
package com.fenvavo.epk.setting

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.contrarywind.view.WheelView
import com.fenvavo.epk.R
import com.fenvavo.epk.utils.DataCache
import com.xinlan.imageeditlibrary.BaseActivity
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter

class SettingStepFreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_step_fre)

        initView()
    }

    private fun initView() {
        findViewById<WheelView>(R.id.wheelView).setDividerColor(resources.getColor(R.color.color_1))
        findViewById<WheelView>(R.id.wheelView).setCyclic(false)
        findViewById<WheelView>(R.id.wheelView).setDividerWidth(2)
        findViewById<WheelView>(R.id.wheelView).setDividerType(WheelView.DividerType.WRAP)
        val list = ArrayList<Int>()
        // The inclusive range gives 71 values, and a value v sits at index v - 160, so the default
        // 180 is at index 20.
        for (i in 160..230) {
            list.add(i)
        }

        // Reads the cached frequency with 180 as the fallback and looks up its index; a value
        // outside 160..230 gives indexOf -1.
        findViewById<WheelView>(R.id.wheelView).setCurrentItem(list.indexOf(DataCache.get("stepFrequency", 180)))
        findViewById<WheelView>(R.id.wheelView).setAdapter(ArrayWheelAdapter(list))
        findViewById<WheelView>(R.id.wheelView).setItemsVisibleCount(3)
        // Every selection is saved at once, so no separate confirm step is needed.
        findViewById<WheelView>(R.id.wheelView).setOnItemSelectedListener { index -> saveStepFrequency(list, index) }

        val activity = this
        findViewById<LinearLayout>(R.id.iv_settingStep_fre_return).setOnClickListener {
            onReturnClick(activity, it)
        }
    }

    private fun saveStepFrequency(list: MutableList<Int>, index: Int) {
        // Maps the wheel index back to its value, so index 5 stores 165.
        DataCache.set("stepFrequency", list[index])
    }

    private fun onReturnClick(activity: SettingStepFreActivity, view: View) {
        // Leaving the screen needs no save, since each selection was already written to DataCache.
        activity.finish()
    }
}
