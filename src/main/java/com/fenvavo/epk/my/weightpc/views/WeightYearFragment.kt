/*
 * Shows average weight and body-fat figures for a date range that the user steps backward and
 * forward through, loaded from the server and drawn on a line chart. onViewCreated computes
 * startDate and endDate from the offset curWeek through DateUtils2, writes the range label and
 * calls getData. The left and right arrows move curWeek by one and repeat those steps. getData
 * sends the range as a "health.getYearWeight" request, replaces the shared list li with the
 * returned items, fills the summary from the first item and hands the items to WeightChartHelper.
 * Tapping a chart point looks up li by the entry's x value and refills the summary through
 * setData.
 */
package com.fenvavo.epk.my.weightpc.views

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.WeekItemBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.DateUtils2
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date

/**
 * Bundle keys for the two string arguments that newInstance writes and onCreate reads back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [WeightYearFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WeightYearFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Offset passed to DateUtils2 to pick the range. It starts at 0, the left arrow lowers it by
     * one and the right arrow raises it by one.
     */
    private var curWeek = 0
    /**
     * Bounds of the range being shown. Both are recomputed from curWeek before each load, and
     * onViewCreated replaces these defaults before the first getData call.
     */
    var startDate: Date = Date()
    var endDate: Date = Date()
    /**
     * Items from the latest response, in the order the server returns them. The chart listener
     * indexes into this list, so it must hold the items the chart was drawn from.
     */
    var li: MutableList<WeekItemBean> = ArrayList()

    /**
     * Hides the right arrow once the range reaches today, builds the request from startDate and
     * endDate, resets the summary to placeholders and loads the range asynchronously.
     */
    fun getData() {
        // Turning today into a date-only string and back gives midnight of today. An endDate at
        // any time today or later compares greater or equal and hides the forward arrow, while an
        // endDate of yesterday leaves the arrow visible.
        val d = TimeUtils.millis2String(TimeUtils.date2Millis(Date()), "yyyy/MM/dd")
        if (endDate.time >= TimeUtils.string2Millis(d, "yyyy/MM/dd")) {
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility = View.VISIBLE
        }
        val obj = ApiManager.getJsonObj("health.getYearWeight")
        obj.put("start", TimeUtils.date2String(startDate, "yyyy-MM-dd"))
        obj.put("end", TimeUtils.date2String(endDate, "yyyy-MM-dd"))
        // Placeholders shown until the response arrives, so values from the previous range do not
        // stay on screen.
        requireView().findViewById<TextView>(R.id.tvWeight).setText("--")
        requireView().findViewById<TextView>(R.id.tvDanwei).visibility = View.GONE
        ApiManager.getInstance().getDataJsonData(obj).subscribe(object : ProgressNetSubscriber<JsonObject>(context) {
            override fun onNext(data: JsonObject?) {
                super.onNext(data)
                data?.run {
                    // Only code 0 is handled. Any other code leaves the placeholders set above in
                    // place.
                    if (get("code").asInt == 0) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // WeekItemBean objects instead of plain maps.
                        val d: Type = object : TypeToken<ArrayList<WeekItemBean?>?>() {}.type
                        val fromJson: List<WeekItemBean> = GsonUtils.fromJson(getAsJsonArray("data").toString(), d)
                        // li is cleared and refilled in place, so the chart listener registered in
                        // onViewCreated sees the new items.
                        li.clear()
                        li.addAll(fromJson)
                        // The first item fills the summary until the user taps another point.
                        setData(li[0])
                        val combinedChart = requireView().findViewById<LineChart>(R.id.combint)
                        // The chart is given the same items that li now holds.
                        WeightChartHelper.setMonthChats(combinedChart, fromJson)
                    }
                }

            }
        })
    }

    override fun getLayoutId() = R.layout.fragment_weight_week

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // ClickUtils debouncing stops quick repeated taps on the arrows from firing several range
        // changes and requests.
        ClickUtils.applyGlobalDebouncing(arrayOf(view.findViewById<ImageView>(R.id.tv_dataStat_date_l),
            view.findViewById<ImageView>(R.id.tv_dataStat_date_r))) { click ->
            when (click) {
                // Left arrow: steps one range back, recomputes both dates, labels the range as
                // year-month to year-month and reloads.
                view.findViewById<View>(R.id.tv_dataStat_date_l) -> {
                    curWeek--
                    startDate= DateUtils2.getYearStartDate(curWeek)
                    endDate = DateUtils2.getYearEndDate(curWeek)
                    view.findViewById<TextView>(R.id.tv_dataStat_date).setText(TimeUtils.date2String(startDate, "yyyy年MM月") + "-" + TimeUtils.date2String(endDate, "yyyy年MM月"))
                    getData()
                }
                // Right arrow: the same steps, one range forward. getData hides this arrow again
                // when the new range ends today or later.
                view.findViewById<View>(R.id.tv_dataStat_date_r) -> {
                    curWeek++
                    startDate= DateUtils2.getYearStartDate(curWeek)
                    endDate = DateUtils2.getYearEndDate(curWeek)
                    view.findViewById<TextView>(R.id.tv_dataStat_date).setText(TimeUtils.date2String(startDate, "yyyy年MM月") + "-" + TimeUtils.date2String(endDate, "yyyy年MM月"))
                    getData()
                }
            }
        }
        // Initial load for offset 0, before any arrow is tapped.
        startDate= DateUtils2.getYearStartDate(curWeek)
        endDate = DateUtils2.getYearEndDate(curWeek)
        view.findViewById<TextView>(R.id.tv_dataStat_date).setText(TimeUtils.date2String(startDate, "yyyy年MM月") + "-" + TimeUtils.date2String(endDate, "yyyy年MM月"))
        getData()
        val combinedChart = view.findViewById<LineChart>(R.id.combint)
        combinedChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight?) {
                // The entry's x value is truncated to an index into li. For example, an x of 2.0
                // selects li[2].
                var i = e.x.toInt()
                val bean = li[i]
                setData(bean)
            }

            // Clearing the selection keeps the last values on screen.
            override fun onNothingSelected() {}
        })
    }

    /**
     * Fills the summary from one item. An empty average weight shows "--" in both weight fields
     * and hides the prefix and unit views. The fat rate is checked separately in the same way, and
     * the item's date label is always set.
     */
    fun setData(bean: WeekItemBean) {
        if (bean.data.avg_weight.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvPre).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDanwei).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDanwei2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvWeight).setText("--")
            requireView().findViewById<TextView>(R.id.tvWeight2).setText("--")
        } else {
            requireView().findViewById<TextView>(R.id.tvPre).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDanwei).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDanwei2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvWeight).setText(bean.data.avg_weight)
            requireView().findViewById<TextView>(R.id.tvWeight2).setText(bean.data.avg_weight)
        }
        if (bean.data.avg_fat_rate.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tizhi).setText("--")
            requireView().findViewById<TextView>(R.id.tvDanwei3).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tizhi).setText(bean.data.avg_fat_rate)
            requireView().findViewById<TextView>(R.id.tvDanwei3).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvTime).setText(bean.date)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment WeightYearFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): WeightYearFragment {
            // Arguments are kept in a Bundle so the framework can restore them when it recreates
            // the fragment. onCreate reads them back.
            val fragment = WeightYearFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
