/*
 * Lets the rider pick a distance target, held in saveDis as a whole number that is divided by 1000
 * for display, plus an on/off flag that lv_index toggles. Preset grid cells set the value
 * directly. The last cell opens CustomDisActivity, whose result comes back through
 * onActivityResult with request code 5. Nothing is stored until the host activity calls saveTime,
 * and remove resets only the in-memory value and the label.
 */
package com.fenvavo.epk.run

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import kotlinx.android.synthetic.main.rundistance.*
import toast.ToastUtils

class BikedistanceFragment : BaseFragment(), AdapterView.OnItemClickListener {
    override fun getLayoutId(): Int {
        return R.layout.rundistance
    }

    /**
     * Text shown in runData1; saveDis is the value that gets stored.
     */
    var uiDis = ""
    var saveDis = 0
    /**
     * 1 means the target is enabled and 0 disabled; saveTime copies it to "isBikedistanceTager".
     */
    var flag = 1

    private lateinit var adapter: DistanceGridAdapter
    var items = ArrayList<String>()

    private fun initView() {
        adapter = DistanceGridAdapter(activity!!, items)
        tvTIPS.text = "骑到此距离自动暂停"
        resultGridView.adapter = adapter
        // Posted so the grid has been laid out and its height is known before that height is
        // passed to the adapter along with 5.
        resultGridView.post {
            populateItems()
        }
        resultGridView.onItemClickListener = this
        lv_index.setOnClickListener { onSelectToggle(it) }

        // Writes the stored flag back with a default of 1, so on first use the key exists as
        // enabled and the read below never falls back to its 0 default.
        PrefsToastUtils.set("isBikedistanceTager", PrefsToastUtils.get("isBikedistanceTager", 1))

        saveDis = PrefsToastUtils.get("BikedistanceTager", 0)

        if (saveDis != 0) {
            // Example: a stored 5000 shows as "5.0", because Double.toString is used here rather
            // than FormatUtils.
            uiDis = (saveDis / 1000.0).toString()
            runData1.text = uiDis
        }

        if (PrefsToastUtils.get("isBikedistanceTager", 0) == 0) {
            iv_select.setBackgroundResource(R.drawable.rundistance_false)
            flag = 0
        } else {
            iv_select.setBackgroundResource(R.mipmap.rundistance)
            flag = 1
        }
    }

    private fun populateItems() {
        Log.e("RundistanceFragment", "height: " + resultGridView.height)
        adapter.setting(resultGridView.height, 5)
        // The item order must match onItemClick, where positions 0 to 4 are the presets and the
        // last cell is the custom entry.
        items.add("100公里")
        items.add("50公里")
        items.add("30公里")
        items.add("10公里")
        items.add("5公里")
        items.add("自定义")
        adapter.notifyDataSetChanged()
    }

    private fun onSelectToggle(it: View) {
        if (flag == 0) {
            iv_select.setBackgroundResource(R.mipmap.rundistance)
            flag = 1
        } else {
            iv_select.setBackgroundResource(R.drawable.rundistance_false)
            flag = 0
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                5 -> {
                    // data is dereferenced with !!, so an OK result without an intent throws.
                    val iDis = data!!.getIntExtra("CustomDis", 0)
                    saveDis = iDis
                    uiDis = when {
                        iDis == 0 -> {
                            "0.00"
                        }
                        // Values from 1 to 99 are raised to 100 and shown as "0.10"; 0 stays 0 and
                        // clears the target. Example: 2500 becomes 2.5 before
                        // FormatUtils.numberFormat1 is applied with 2.
                        iDis < 100 -> {
                            saveDis = 100
                            ToastUtils.show("最小有效值为0.1公里")
                            "0.10"
                        }
                        else -> {
                            FormatUtils.numberFormat1((iDis / 1000.0).toString(), 2)
                        }
                    }
                    runData1.text = uiDis
                }
            }
        }
    }

    /**
     * Repeat taps on the custom cell within TIME_INTERVAL milliseconds are ignored, so only one
     * CustomDisActivity is started.
     */
    private var lastClickTime: Long = 0
    val TIME_INTERVAL = 1000L

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The last cell is always the custom entry, whatever the list length.
        if (position == items.size - 1) {
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTime > TIME_INTERVAL) {
                lastClickTime = nowTime
                startActivityForResult(
                    Intent(getActivity(), CustomDisActivity::class.java).putExtra("saveDis", saveDis),
                    5
                )
            }
        } else {
            when (position) {
                0 -> {
                    uiDis = "100"
                    saveDis = 100000
                }
                1 -> {
                    uiDis = "50"
                    saveDis = 50000
                }
                2 -> {
                    uiDis = "30"
                    saveDis = 30000
                }
                3 -> {
                    uiDis = "10.00"
                    saveDis = 10000

                }
                4 -> {
                    uiDis = "5.00"
                    saveDis = 5000
                }
            }
            runData1.text = uiDis
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun remove() {
        runData1.text = "0.00"
        saveDis = 0
    }

    /**
     * Stores saveDis and flag; a zero value also resets the label to "0.00".
     */
    fun saveTime() {

        when {
            saveDis == 0 -> {
                runData1.text = "0.00"
            }
            else -> {
            }
        }
        PrefsToastUtils.set("BikedistanceTager", saveDis)
        PrefsToastUtils.set("isBikedistanceTager", flag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
