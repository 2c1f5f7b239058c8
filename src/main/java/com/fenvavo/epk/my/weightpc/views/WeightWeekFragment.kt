/*
 * Shows weight averages for one range at a time, with arrows that step the range back or forward
 * and refetch it from the server. curWeek is the only paging state: startDate and endDate are
 * always derived from it through DateUtils2 before getData runs. A successful
 * "health.getWeekWeight" response replaces li, fills the summary fields from its first item and
 * draws the list through WeightChartHelper.setWeekChats. Later chart taps map a point's x value
 * back to an li item and show it with setData.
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

class WeightWeekFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Range offset for DateUtils2.getWeekStartDate and getWeekEndDate. It is 0 for the initial
     * range and changes by one per arrow tap.
     */
    private var curWeek = 0

    var startDate = Date()
    var endDate = Date()


    /**
     * Items from the last successful response. The chart listener reads it by position, so its
     * order must match the chart's x values.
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
        ClickUtils.applyGlobalDebouncing(
            arrayOf(
                requireView().findViewById<View>(R.id.tv_dataStat_date_l) as ImageView,
                requireView().findViewById<View>(R.id.tv_dataStat_date_r) as ImageView
            )
        ) { v ->
            if (v === requireView().findViewById<View>(R.id.tv_dataStat_date_l)) {
                // Going back recomputes both bounds from the new offset, relabels the header in a
                // month/day pattern, then requests the data.
                curWeek -= 1
                startDate = DateUtils2.getWeekStartDate(curWeek)
                endDate = DateUtils2.getWeekEndDate(curWeek)
                requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
                    TimeUtils.date2String(startDate, "MM月dd日") + "-" + TimeUtils.date2String(endDate, "MM月dd日")
                getData()
            } else if (v === requireView().findViewById<View>(R.id.tv_dataStat_date_r)) {
                // Going forward follows the same steps. getData decides whether the forward arrow
                // stays available.
                curWeek += 1
                startDate = DateUtils2.getWeekStartDate(curWeek)
                endDate = DateUtils2.getWeekEndDate(curWeek)
                requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
                    TimeUtils.date2String(startDate, "MM月dd日") + "-" + TimeUtils.date2String(endDate, "MM月dd日")

                getData()
            }
        }

        // Sets the initial bounds and label before the first getData call, which builds its
        // request from startDate and endDate.
        startDate = DateUtils2.getWeekStartDate(curWeek)
        endDate = DateUtils2.getWeekEndDate(curWeek)
        requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
            TimeUtils.date2String(startDate, "MM月dd日") + "-" + TimeUtils.date2String(endDate, "MM月dd日")

        getData()

        requireView().findViewById<LineChart>(R.id.combint)
            .setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight?) {
                    // Converts the selected entry's x to an index into li. An entry at x = 3.0
                    // shows li[3].
                    val index = e.x.toInt()
                    val item = li[index]
                    setData(item)
                }

                override fun onNothingSelected() {
                }
            })
    }

    fun getData() {
        // Converting today to a yyyy/MM/dd string and back gives today's local midnight, with the
        // time of day removed.
        var curDate = TimeUtils.millis2String(TimeUtils.date2Millis(Date()), "yyyy/MM/dd")
        // no paging past today
        if (endDate.time >= TimeUtils.string2Millis(curDate, "yyyy/MM/dd")) {
            // Hides the forward arrow when the current range ends today or later. GONE also
            // removes its layout space, unlike the INVISIBLE used in the month view.
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility = View.VISIBLE
        }

        // Request parameters are the method name and both bounds as yyyy-MM-dd strings.
        var jsonObj = ApiManager.getJsonObj("health.getWeekWeight")
        jsonObj["start"] = TimeUtils.date2String(startDate, "yyyy-MM-dd")
        jsonObj["end"] = TimeUtils.date2String(endDate, "yyyy-MM-dd")
        requireView().findViewById<TextView>(R.id.tvWeight).text = "--"
        requireView().findViewById<TextView>(R.id.tvDanwei).visibility = View.GONE
        ApiManager.getInstance().getDataJsonData(jsonObj).subscribe(object :
            ProgressNetSubscriber<JsonObject?>(context) {
            override fun onNext(result: JsonObject?) {
                super.onNext(result)
                if (result != null) {
                    // Acts only on code 0. Other codes and a null result change nothing, so the
                    // "--" placeholder set above remains.
                    if (result.get("code").asInt == 0) {
                        var array = result.getAsJsonArray("data")

                        // A TypeToken subclass keeps the generic element type at runtime, so Gson
                        // can deserialize the array into WeekItemBean objects.
                        val listType: Type = object : TypeToken<ArrayList<WeekItemBean?>?>() {}.type
                        val list: List<WeekItemBean> = GsonUtils.fromJson(array.toString(), listType)

                        li.clear()
                        li.addAll(list)
                        // Shows the first item by default until a chart point is selected.
                        setData(li[0])

                        var chart = requireView().findViewById<LineChart>(R.id.combint)
                        WeightChartHelper.setWeekChats(chart, list)
                    }
                }
            }
        })
    }

    /**
     * Weight and fat rate are handled independently. An empty or null value shows "--" and hides
     * the matching unit labels, while a present value is shown with them. The date always comes
     * from the item.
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
     * Returns the same layout resource as the month fragment, so the view ids used in both classes
     * must all exist in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_weight_week
    }

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Puts both parameters in the arguments bundle, which survives fragment re-creation.
         * onCreate copies them into param1 and param2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): WeightWeekFragment {
            val fragment = WeightWeekFragment()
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
