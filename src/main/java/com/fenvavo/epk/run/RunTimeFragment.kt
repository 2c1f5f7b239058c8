/*
 * Lets the user pick a time target in seconds from five presets or a custom entry, and shows it in
 * runData1. initView restores a cached RunTimeTager value and fills the grid after layout. Preset
 * taps set saveTime and uiTime directly, while the last item opens CustomTimeActivity with request
 * code 5, and showTime parses its "CustomTime" reply. remove() resets the target, and saveTime()
 * writes it to DataCache.
 */
package com.fenvavo.epk.run

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.TimeFormatUtils

class RunTimeFragment : BaseFragment(), AdapterView.OnItemClickListener {

    private lateinit var adapter: DistanceGridAdapter
    var saveTime = 0L
    var uiTime = ""
    /**
     * Time of the last accepted custom-entry tap. Taps within TIME_INTERVAL (1000 ms) of it are
     * ignored, so CustomTimeActivity does not open twice.
     */
    private var lastClickTime = 0L
    val TIME_INTERVAL = 1000L
    var items = ArrayList<String>()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK)
            return;
        when (requestCode) {
            // Both the result intent and its "CustomTime" extra are asserted non-null; if either
            // is missing, a NullPointerException is thrown.
            5 -> showTime(data!!.getStringExtra("CustomTime")!!)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.runtime
    }

    private fun initView() {
        adapter = DistanceGridAdapter(activity!!, items)
        val gridView = requireView().findViewById<GridView>(R.id.resultGridView)
        gridView.adapter = adapter
        gridView.post {
            // 填充数据
            populateItems()
        }
        gridView.onItemClickListener = this

        //回显时间数据
        val timeTager: Long = DataCache.get("RunTimeTager", 0L)
        saveTime = timeTager
        // Zero means no target, so the text view is left unchanged.
        if (timeTager != 0L) {
            uiTime = TimeFormatUtils.formatTimeH(saveTime)
            requireView().findViewById<TextView>(R.id.runData1).setText(uiTime)

        }
    }


    private fun populateItems() {
        adapter.setting(
            requireView().findViewById<GridView>(R.id.resultGridView).getHeight(),
            5
        )
        items.add("60分钟")
        items.add("40分钟")
        items.add("30分钟")
        items.add("20分钟")
        items.add("10分钟")
        items.add("自定义")
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == items.size - 1) {
            var currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > TIME_INTERVAL) {
                lastClickTime = currentTimeMillis
                startActivityForResult(
                    Intent(
                        getActivity(),
                        CustomTimeActivity::class.java
                    ).putExtra("saveTime", saveTime),
                    5
                )
            }
        } else {
            // Positions follow the list order in populateItems; for example, position 0 is 60
            // minutes, which is 3600 seconds, shown as "01:00".
            when (position) {
                0 -> {
                    saveTime = 3600L
                    uiTime = "01:00"
                }
                1 -> {
                    saveTime = 2400L
                    uiTime = "00:40"
                }
                2 -> {
                    saveTime = 1800L
                    uiTime = "00:30"
                }
                3 -> {
                    saveTime = 1200L
                    uiTime = "00:20"
                }
                4 -> {
                    saveTime = 600L
                    uiTime = "00:10"
                }
                else -> {}
            }
            requireView().findViewById<TextView>(R.id.runData1).text = uiTime
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun remove() {
        requireView().findViewById<TextView>(R.id.runData1).text = "00:00"
        saveTime = 0
    }

    fun saveTime() {
        // With nothing picked, the display is reset to "00:00" and 0 is still written, which
        // RunTargetActivity.onCreate treats as no time target.
        if (saveTime == 0L) {
            requireView().findViewById<TextView>(R.id.runData1).text = "00:00"
            saveTime = 0
        }
        DataCache.set("RunTimeTager", saveTime)
    }

    fun showTime(dis: String) {
        // dis is read as digits whose last two are minutes and any before them hours. A length
        // above 4 matches no branch, so saveTime and uiTime keep their previous values. Non-digit
        // input makes toLong throw.
        when (dis.length) {
            0 -> {
                saveTime = 0
                uiTime = "00:00"
            }
            1 -> {
                saveTime = dis.toLong() * 60
                // For example, "5" gives 300 seconds and "00:05".
                uiTime = "00:0" + dis
            }
            2 -> {
                // For example, "45" is taken as 45 minutes, which is 2700 seconds.
                saveTime = dis.toLong() * 60
                TimeFormatUtils.formatTimeS(saveTime)
                uiTime = TimeFormatUtils.formatTimeH(saveTime)
            }
            3 -> {
                var s = dis.substring(0, dis.length - 2)
                var s1 = dis.substring(1, dis.length)
                // For example, "130" gives s = "1" and s1 = "30", so 3600 + 1800 = 5400 seconds.
                saveTime = s.toLong() * 3600 + s1.toLong() * 60
                uiTime = TimeFormatUtils.formatTimeH(saveTime)
            }
            4 -> {
                var s = dis.substring(0, dis.length - 2)
                var s1 = dis.substring(2, dis.length)
                // For example, "1230" gives s = "12" and s1 = "30", so 43200 + 1800 = 45000
                // seconds.
                saveTime = s.toLong() * 3600 + s1.toLong() * 60
                uiTime = TimeFormatUtils.formatTimeH(saveTime)
            }
        }
        requireView().findViewById<TextView>(R.id.runData1).text = uiTime
    }

}
