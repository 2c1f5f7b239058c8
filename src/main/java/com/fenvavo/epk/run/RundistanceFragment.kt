/*
 * Lets the user pick a running distance target from a grid of presets or a custom entry, shows it
 * in kilometres and stores it in preferences. initView fills the grid after layout and restores
 * the saved distance and on/off flag. onItemClick sets preset metres or opens CustomDisActivity,
 * whose result onActivityResult clamps. saveDis (metres) and flag are changed only in memory until
 * a caller runs saveTime, which writes both; remove resets only the in-memory distance and label.
 */
package com.fenvavo.epk.run

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import toast.ToastUtils

class RundistanceFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Target in metres, with 0 meaning none; uiDis is the kilometre text shown in runData1, and
     * flag is 1 when the selected icon is shown and 0 for the unselected one.
     */
    var saveDis = 0
    var uiDis: String = ""
    var flag = 1

    private lateinit var adapter: DistanceGridAdapter
    var items = ArrayList<String>()
    private var lastClickTime: Long = 0
    /**
     * Milliseconds within which repeated taps on the custom item are ignored.
     */
    val TIME_INTERVAL: Long = 1000

    private fun initView() {
        adapter = DistanceGridAdapter(activity!!, items)
        requireView().findViewById<GridView>(R.id.resultGridView)
            .setAdapter(adapter)
        // Runs after layout so the grid's height is measured before it and 5 are handed to the
        // adapter.
        requireView().findViewById<GridView>(R.id.resultGridView).post {
            Log.e(
                "RundistanceFragment",
                "height: " + requireView().findViewById<GridView>(R.id.resultGridView).height
            )
            adapter.setting(
                requireView().findViewById<GridView>(R.id.resultGridView).height,
                5
            )

            // The order fixes positions: 0 to 4 map to preset metres in onItemClick, and the last
            // entry is the custom one, matched by items.size - 1.
            items.clear()
            items.add("全马")
            items.add("半马")
            items.add("15公里")
            items.add("10公里")
            items.add("5公里")
            items.add("自定义")
            adapter.notifyDataSetChanged()
        }

        requireView().findViewById<GridView>(R.id.resultGridView).onItemClickListener = this
        // Toggles the enabled flag and its icon; the change is persisted only by saveTime.
        requireView().findViewById<LinearLayout>(R.id.lv_index).setOnClickListener {
            if (flag == 0) {
                requireView().findViewById<ImageView>(R.id.iv_select)
                    .setBackgroundResource(R.mipmap.rundistance)
                flag = 1
            } else {
                requireView().findViewById<ImageView>(R.id.iv_select)
                    .setBackgroundResource(R.drawable.rundistance_false)
                flag = 0
            }
        }
        // Writes the stored flag back, defaulting to 1, so the later read with default 0 yields 1
        // when nothing was saved before.
        PrefsToastUtils.set("isRundistanceTager", PrefsToastUtils.get("isRundistanceTager", 1))


        saveDis = PrefsToastUtils.get("RundistanceTager",0)
        if (saveDis != 0) {
            // Plain Double text, e.g. 21097 becomes "21.097" and 5000 becomes "5.0".
            uiDis = (saveDis/1000.0).toString()
            requireView().findViewById<TextView>(R.id.runData1).text = uiDis
        }

        if (PrefsToastUtils.get("isRundistanceTager", 0) == 0) {
            requireView().findViewById<ImageView>(R.id.iv_select)
                .setBackgroundResource(R.drawable.rundistance_false)
            flag = 0
        } else {
            requireView().findViewById<ImageView>(R.id.iv_select)
                .setBackgroundResource(R.mipmap.rundistance)
            flag = 1
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed custom entry leaves the current target unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 5) {
            var dis = data!!.getIntExtra("CustomDis", 0)

            // Zero clears the target; e.g. 50 becomes 100 metres with label "0.10" and a
            // minimum-value toast; larger values are shown in kilometres to two places.
            when {
                dis ==0 ->{
                    uiDis = "0.00"
                }
                dis < 100 -> {
                    uiDis = "0.10"
                    dis = 100
                    ToastUtils.show("最小有效值为0.1公里")
                }
                else -> uiDis = FormatUtils.numberFormat1((dis/1000.0).toString(), 2)
            }
            saveDis = dis
            requireView().findViewById<TextView>(R.id.runData1).text = uiDis

        }
    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The last grid item opens the custom entry screen with the current metres, at most once
        // per TIME_INTERVAL.
        if (position == items.size - 1) {
            //TIME_INTERVAL 内只有第一次点击有效，防误触
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > TIME_INTERVAL) {
                lastClickTime = currentTime
                startActivityForResult(Intent(getActivity(), CustomDisActivity::class.java).putExtra("saveDis", saveDis), 5)
            }

        } else {
            // Full marathon is 42195 m and half 21097 m; labels are kept in the same kilometre
            // form.
            when (position) {
                4 -> {
                    uiDis = "5.00"
                    saveDis = 5000
                }
                3 -> {
                    uiDis = "10.00"
                    saveDis = 10000
                }
                2 -> {
                    uiDis = "15.00"
                    saveDis = 15000
                }
                1 -> {
                    uiDis = "21.097"
                    saveDis = 21097
                }
                0 -> {
                    uiDis = "42.195"
                    saveDis = 42195
                }

            }
            requireView().findViewById<TextView>(R.id.runData1).text = uiDis

        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    override fun getLayoutId(): Int = R.layout.rundistance


    /**
     * Resets only the label and in-memory distance; flag and preferences are left as they are.
     */
    fun remove() {
        requireView().findViewById<TextView>(R.id.runData1).text = "0.00"
        saveDis = 0
    }

    /**
     * Persists the distance in metres and the enabled flag; a zero distance also resets the label
     * to "0.00".
     */
    fun saveTime() {
        if(saveDis == 0){
            requireView().findViewById<TextView>(R.id.runData1).text = "0.00"
        }
        PrefsToastUtils.set("RundistanceTager", saveDis)
        PrefsToastUtils.set("isRundistanceTager", flag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
