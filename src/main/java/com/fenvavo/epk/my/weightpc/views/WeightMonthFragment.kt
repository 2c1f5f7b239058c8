/*
 * Shows a weight summary for one date range at a time, paged with left and right arrows, and loads
 * that range's records from the server. onViewCreated computes the first range from curWeek, sets
 * the header label and calls getData; each arrow tap shifts curWeek by one and repeats those three
 * steps. getData sends the range to "health.getMonthWeight", refills li with the returned items,
 * fills the text fields from the first item and passes the list to
 * WeightChartHelper.setMonthChats. Tapping a chart point shows the li item at that point's x
 * position through setData, so li must hold the list the chart was drawn from.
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

class WeightMonthFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Offset passed to DateUtils2.getMonthStartDate and getMonthEndDate. It starts at 0; the left
     * arrow subtracts 1 and the right arrow adds 1.
     */
    private var curWeek = 0

    var startDate = Date()
    var endDate = Date()


    /**
     * Holds the items from the latest successful response in server order. The chart listener
     * indexes into it, so it is cleared and refilled in place.
     */
    var li: MutableList<WeekItemBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Global debouncing drops arrow clicks that come in quick succession, so a burst of taps
        // does not start several page changes and requests.
        ClickUtils.applyGlobalDebouncing(
            arrayOf(
                requireView().findViewById<View>(R.id.tv_dataStat_date_l) as ImageView,
                requireView().findViewById<View>(R.id.tv_dataStat_date_r) as ImageView
            )
        ) { v ->
            if (v === requireView().findViewById<View>(R.id.tv_dataStat_date_l)) {
                // Left arrow: move one range back, recompute both bounds, and relabel the header
                // as start-end in a month/day pattern. getData then reloads.
                curWeek -= 1
                startDate = DateUtils2.getMonthStartDate(curWeek)
                endDate = DateUtils2.getMonthEndDate(curWeek)
                requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
                    TimeUtils.date2String(startDate, "MM月dd日") + "-" + TimeUtils.date2String(endDate, "MM月dd日")
                getData()
            } else if (v === requireView().findViewById<View>(R.id.tv_dataStat_date_r)) {
                // Right arrow mirrors the left one. getData hides this arrow once endDate reaches
                // today, which stops forward paging.
                curWeek += 1
                startDate = DateUtils2.getMonthStartDate(curWeek)
                endDate = DateUtils2.getMonthEndDate(curWeek)
                requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
                    TimeUtils.date2String(startDate, "MM月dd日") + "-" + TimeUtils.date2String(endDate, "MM月dd日")

                getData()
            }
        }

        // Sets up the first range, for curWeek 0, before the first request, so getData sends
        // bounds from DateUtils2 rather than the placeholder Date() values.
        startDate = DateUtils2.getMonthStartDate(curWeek)
        endDate = DateUtils2.getMonthEndDate(curWeek)
        requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
            TimeUtils.date2String(startDate, "MM月dd日") + "-" + TimeUtils.date2String(endDate, "MM月dd日")

        getData()

        requireView().findViewById<LineChart>(R.id.combint)
            .setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight?) {
                    // Uses the entry's x value directly as a position in li, so item i must be
                    // plotted at x = i. For example, an x of 2.0 shows li[2].
                    val index = e.x.toInt()
                    val item = li[index]
                    setData(item)
                }

                override fun onNothingSelected() {
                }
            })
    }

    fun getData() {
        // Formats the current time as yyyy/MM/dd and parses it back, which drops the clock time
        // and leaves local midnight of today.
        var curDate = TimeUtils.millis2String(TimeUtils.date2Millis(Date()), "yyyy/MM/dd")
        // no paging past today
        if (endDate.time >= TimeUtils.string2Millis(curDate, "yyyy/MM/dd")) {
            // Any endDate at or after today's midnight hides the forward arrow. INVISIBLE keeps
            // the arrow's space in the layout, so the header does not shift.
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility = View.VISIBLE
        }

        var jsonObj = ApiManager.getJsonObj("health.getMonthWeight")
        jsonObj["start"] = TimeUtils.date2String(startDate, "yyyy-MM-dd")
        jsonObj["end"] = TimeUtils.date2String(endDate, "yyyy-MM-dd")
        // Clears the weight header before the request. It stays as "--" unless a successful
        // response calls setData.
        requireView().findViewById<TextView>(R.id.tvWeight).text = "--"
        requireView().findViewById<TextView>(R.id.tvDanwei).visibility = View.GONE
        ApiManager.getInstance().getDataJsonData(jsonObj).subscribe(object :
            ProgressNetSubscriber<JsonObject?>(context) {
            override fun onNext(result: JsonObject?) {
                super.onNext(result)
                if (result != null) {
                    // Only code 0 counts as success. A null result or any other code leaves li,
                    // the fields and the chart unchanged.
                    if (result.get("code").asInt == 0) {
                        var array = result.getAsJsonArray("data")
                        // The anonymous TypeToken subclass captures the generic list type, which
                        // Gson needs to build WeekItemBean objects instead of generic maps.
                        val listType: Type = object : TypeToken<ArrayList<WeekItemBean?>?>() {}.type
                        val list: List<WeekItemBean> = GsonUtils.fromJson(array.toString(), listType)

                        li.clear()
                        li.addAll(list)
                        setData(li[0])

                        var chart = requireView().findViewById<LineChart>(R.id.combint)
                        WeightChartHelper.setMonthChats(chart, list)


                    }
                }
            }
        })
    }

    /**
     * A null or empty avg_weight puts "--" in both weight fields and hides tvPre and both unit
     * labels; otherwise both fields show the value. avg_fat_rate drives tizhi and tvDanwei3 the
     * same way, independent of the weight. tvTime is set in every case.
     */
    fun setData(bean: WeekItemBean) {
        if (bean.data.avg_weight.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvPre).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDanwei).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDanwei2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvWeight).text = "--"
            requireView().findViewById<TextView>(R.id.tvWeight2).text = "--"
        } else {
            requireView().findViewById<TextView>(R.id.tvPre).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDanwei).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDanwei2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvWeight).text = bean.data.avg_weight
            requireView().findViewById<TextView>(R.id.tvWeight2).text = bean.data.avg_weight
        }

        if (bean.data.avg_fat_rate.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tizhi).text = "--"
            requireView().findViewById<TextView>(R.id.tvDanwei3).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tizhi).text = bean.data.avg_fat_rate
            requireView().findViewById<TextView>(R.id.tvDanwei3).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tvTime).text = bean.date
    }

    /**
     * Uses the same layout as the week fragment, so every id looked up here must exist in
     * fragment_weight_week.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_weight_week
    }

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments bundle, which the framework keeps when it
         * re-creates the fragment. onCreate reads them back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): WeightMonthFragment {
            val fragment = WeightMonthFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
