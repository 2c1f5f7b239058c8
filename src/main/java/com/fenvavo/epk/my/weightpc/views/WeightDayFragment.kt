/*
 * Shows one day's weight record. It asks the server for a weight summary, then fills in the
 * headline weight, the target text and progress bar, a RecyclerView of body indices, and a
 * body-composition pie chart with stacked arcs. onViewCreated sets up debounced clicks and loads
 * the most recent record by passing an empty date. The left and right arrows move the date shown
 * in tv_dataStat_date by one day and load that day. Each load first clears the views and body_id,
 * and a successful response sets body_id again, which controls whether taps open BodyDataActivity.
 */
package com.fenvavo.epk.my.weightpc.views

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.JsonObject
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.WeightDataItem
import com.fenvavo.epk.bean.WeightHomeDayBean
import com.fenvavo.epk.my.weightpc.BodyDataActivity
import com.fenvavo.epk.my.weightpc.EditWeightActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.DecimalMath

import java.util.ArrayList
import java.util.Calendar

/** 体重 日 界面 */
class WeightDayFragment : BaseFragment() {
    /**
     * Copied from the arguments bundle in onCreate under the keys param1 and param2, the same keys
     * newInstance writes.
     */
    private var argParam1: String? = null
    private var argParam2: String? = null
    /**
     * Empty until a response with code 0 sets it. getData clears it at the start of every load, so
     * item and weight-panel taps do nothing while a load is pending or after a failed one.
     */
    var body_id:String=""
    /**
     * Each row shows the title, the value with its unit joined straight on (value "22.5" and
     * measure "kg" give "22.5kg"), and the state text.
     */
    var adapter=object : BaseQuickAdapter<WeightDataItem, BaseViewHolder>(R.layout.item_weight_biaozhun) {
        override fun convert(holder: BaseViewHolder, item: WeightDataItem) {
            holder.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvValue, item.value+item.measure)
                .setText(R.id.tvState, item.state)
        }
    }

    companion object Factory {

        @JvmStatic
        fun newInstance(param1: String, param2: String): WeightDayFragment {
            val fragment = WeightDayFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            argParam1 = it.getString("param1")
            argParam2 = it.getString("param2")
        }
    }

    override fun getLayoutId() = R.layout.fragment_weight_day

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three views share one debounced listener, so quick repeat taps fire once;
        // handleClick then works out which view was tapped.
        ClickUtils.applyGlobalDebouncing(arrayOf(requireView().findViewById<TextView>(R.id.tvBianji), requireView().findViewById<ImageView>(R.id.tv_dataStat_date_l),
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r))
        ) {
            handleClick(it)
        }
        //体重指标
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The lambda's adapter parameter shadows the adapter field; handleItemClick only uses the
        // position.
        adapter.setOnItemClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }
        ClickUtils.applyGlobalDebouncing(requireView().findViewById<LinearLayout>(R.id.layoutTizhong)) {
            handleTizhongClick(it)
        }
        // An empty date makes getData call the recent-weight method instead of the day method.
        getData("")
    }
    /**
     * Sends position+1 because position 0 is what handleTizhongClick sends for the weight panel,
     * so the first list row opens as 1.
     */
    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
         if(body_id.isNotEmpty()){
             val intent = Intent(context, BodyDataActivity::class.java)
             intent.putExtra("bodyID",body_id)
             intent.putExtra("position",position+1)
             startActivity(intent)
         }
    }

    private fun handleTizhongClick(it: View) {
        if(body_id.isNotEmpty()){
            val intent = Intent(context, BodyDataActivity::class.java)
            intent.putExtra("bodyID",body_id)
            intent.putExtra("position",0)
            startActivity(intent)
        }

    }

    /**
     * Matches the tapped view against fresh findViewById lookups; these return the same view
     * instances, so the equality check picks out the button.
     */
    private fun handleClick(view: View) {
        when (view) {
            requireView().findViewById<TextView>(R.id.tvBianji) -> {
                startActivity(Intent(context, EditWeightActivity::class.java))
            }
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_l) -> {
                setDateTime(-1)
            }
            requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r) -> {
                setDateTime(1)
            }
        }
    }

    /**
     * Parses the shown yyyy/MM/dd date, adds i days and writes the result back. Calendar.add
     * carries across month and year ends, so stepping back from the first of a month lands on the
     * previous month's last day. The request uses the yyyy-MM-dd form of the same day.
     */
    fun setDateTime(i: Int) {
        val str = requireView().findViewById<TextView>(R.id.tv_dataStat_date).text.toString()
        // Before any response has filled the date label it is empty, so the arrows do nothing.
        if (str.isNotEmpty()) {
            val data2Millis = TimeUtils.string2Millis(str, "yyyy/MM/dd")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = data2Millis
            calendar.add(Calendar.DATE, i)
            requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
                TimeUtils.date2String(calendar.time, "yyyy/MM/dd")
            // Hiding the right arrow on today stops the user stepping into future days; the
            // response handler sets this again from the server's date.
            val today = TimeUtils.isToday(calendar.time)
            if (today) {
                requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility =
                    View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility =
                    View.VISIBLE
            }
            val date2String = TimeUtils.date2String(calendar.time, "yyyy-MM-dd")
            getData(date2String)
        }
    }

    /**
     * The method name depends only on whether date is empty. Views are reset before the request,
     * so values from the previous day don't stay on screen if the call fails or returns a nonzero
     * code.
     */
    fun getData(date: String) {
        val object0 = ApiManager.getJsonObj(
            if (date.isEmpty()) "health.getRecentlyWeight" else
                "health.getDayWeight"
        )
        if (date.isNotEmpty()) {
            object0.put("date", date)
        }
        requireView().findViewById<TextView>(R.id.tvMubiao).text=""
        requireView().findViewById<TextView>(R.id.tvState).text=""
        requireView().findViewById<TextView>(R.id.tvWeight).text="--"
        requireView().findViewById<TextView>(R.id.tizhong).text=""
        requireView().findViewById<TextView>(R.id.tvTime).text=""
        requireView().findViewById<ProgressBar>(R.id.proGress).progress=0
        requireView().findViewById<LinearLayout>(R.id.layoutrenti).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tvDanwei).visibility=View.GONE
        body_id=""
        adapter.setList(null)
        ApiManager.getInstance().getDataJsonData(object0)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this.context) {
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    // The fragment's view may be gone by the time the response arrives; without
                    // this check the requireView calls below would throw IllegalStateException.
                    if (this@WeightDayFragment.view == null) return
                    if (t != null) {
                        // Only code 0 updates the screen; any other code leaves the cleared state
                        // from above.
                        if (t.get("code").asInt == 0) {
                            val fromJson = GsonUtils.fromJson<WeightHomeDayBean>(
                                t.getAsJsonObject("data")
                                    .toString(), WeightHomeDayBean::class.java
                            )
                            body_id=fromJson.body_id
                            val dateMillis =
                                TimeUtils.string2Millis(fromJson.date, "yyyy/MM/dd")
                            if (TimeUtils.isToday(dateMillis)) {
                                requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<ImageView>(R.id.tv_dataStat_date_r).visibility =
                                    View.VISIBLE
                            }
                            requireView().findViewById<TextView>(R.id.tvTime).text =
                                fromJson.time
                            // The date label takes the server's date, which matters for the
                            // recent-weight load where no date was sent; later arrow presses step
                            // from this value.
                            requireView().findViewById<TextView>(R.id.tv_dataStat_date).text =
                                fromJson.date
                            requireView().findViewById<TextView>(R.id.tvWeight).text =
                                fromJson.body_weight.value
                            requireView().findViewById<TextView>(R.id.tizhong).text =
                                "体重\n" + fromJson.body_weight.value
                            requireView().findViewById<TextView>(R.id.tvState).text =
                                fromJson.body_weight.state
                            requireView().findViewById<TextView>(R.id.tvDanwei).text =
                                fromJson.body_weight.measure
                            requireView().findViewById<TextView>(R.id.tvDanwei).visibility =
                                View.VISIBLE
                            // Reset here so the bar fills only in the branches below: types 1 and
                            // 2 with status 2, type 3, or status 3.
                            requireView().findViewById<ProgressBar>(R.id.proGress).progress = 0
                            if ("1" == fromJson.target_weight_type) {
                                if ("2" == fromJson.target_status) {
                                    requireView().findViewById<TextView>(R.id.tvMubiao).text =
                                        "需要减重" + fromJson.residual_weight + "斤"
                                    // Progress is target divided by weight, times 100; for example
                                    // a target of 45 and a weight of 50 give 90. The bar's own
                                    // range bounds the shown value.
                                    val c2 =
                                        DecimalMath.div(
                                            fromJson.target_weight,
                                            fromJson.body_weight.value
                                        ) * 100
                                    requireView().findViewById<ProgressBar>(R.id.proGress).progress =
                                        c2.toInt()
                                }
                            } else if ("2" == fromJson.target_weight_type) {
                                if ("2" == fromJson.target_status) {
                                    requireView().findViewById<TextView>(R.id.tvMubiao).text =
                                        "需要增重" + fromJson.residual_weight + "斤"
                                    // Gaining weight uses the inverse ratio, weight over target: a
                                    // weight of 45 against a target of 50 gives 90.
                                    val c2 =
                                        DecimalMath.div(
                                            fromJson.body_weight.value,
                                            fromJson.target_weight
                                        ) * 100
                                    requireView().findViewById<ProgressBar>(R.id.proGress).progress =
                                        c2.toInt()
                                }
                            } else if (fromJson.target_weight_type == "3") {
                                requireView().findViewById<TextView>(R.id.tvMubiao).text =
                                    fromJson.target_weight
                                requireView().findViewById<ProgressBar>(R.id.proGress).progress =
                                    100
                            }
                            // Checked after the type branches so that it overrides their text and
                            // progress for every type.
                            if ("3" == fromJson.target_status) {
                                requireView().findViewById<TextView>(R.id.tvMubiao).text =
                                    "已达成目标"
                                requireView().findViewById<ProgressBar>(R.id.proGress).progress =
                                    100
                            }
                            // Both read the raw response t rather than fromJson, taking body_index
                            // and body_composition from its data object.
                            setInitData(t)
                            initYuanhuan(t)
                        }
                    }

                }
            })
    }


    /**
     * Turns each key of body_index into one row and stores the key in classify, in the order the
     * JSON object gives its keys. Any exception stops the parsing; rows parsed before it are still
     * shown, and the list is set even when empty.
     */
    fun setInitData(json: JsonObject) {
        val list=ArrayList<WeightDataItem>()
        try {
            val body_index = json.getAsJsonObject("data").getAsJsonObject("body_index")
            body_index.keySet().forEach {
                val toString = body_index.getAsJsonObject(it).toString()
                val dataItem = GsonUtils.fromJson(toString, WeightDataItem::class.java)
                dataItem.classify=it
                list.add(dataItem)
            }
        } catch (e: Exception) {
        }
        adapter.setList(list)
    }
    /**
     * Fills the composition section only when body_composition is a JSON object. A missing key
     * gives null and a JSON null gives JsonNull, and neither is a JsonObject, so both hide the
     * section.
     */
    fun initYuanhuan(json: JsonObject) {
        val jsonElement = json.getAsJsonObject("data").get("body_composition")
        if (jsonElement is JsonObject) {
            requireView().findViewById<LinearLayout>(R.id.layoutrenti).visibility=View.VISIBLE
            val gg = jsonElement.asJsonObject

            val dataShuifen = gg.get("moisture").asFloat
            val dataDanbai = gg.get("protein").asFloat
            val dataZHIFANG = gg.get("body_fat").asFloat
            val dataGuyan = gg.get("bone_salt").asFloat
            requireView().findViewById<TextView>(R.id.tvShuifen).text = dataShuifen.toString()
            requireView().findViewById<TextView>(R.id.tvDanbai).text = dataDanbai.toString()
            requireView().findViewById<TextView>(R.id.tvZHIFANG).text = dataZHIFANG.toString()
            requireView().findViewById<TextView>(R.id.tvGuyan).text = dataGuyan.toString()
            // Pie entries go in a fixed order: moisture, protein, body fat, bone salt.
            // WeightChartHelper does the drawing.
            val arr = ArrayList<PieEntry>()
            arr.add(PieEntry(dataShuifen))
            arr.add(PieEntry(dataDanbai))
            arr.add(PieEntry(dataZHIFANG))
            arr.add(PieEntry(dataGuyan))
            WeightChartHelper.showPieChart(requireView().findViewById<PieChart>(R.id.pichart), arr)

            // The background series spans the whole 0 to 100 range with its value at 100.
            requireView().findViewById<DecoView>(R.id.dynamicArcView).addSeries(SeriesItem.Builder(Color.parseColor("#9966CC"))
                .setRange(0f, 100f, 100f)
                .setInitialVisibility(true).build())
            requireView().findViewById<DecoView>(R.id.dynamicArcView).disableHardwareAccelerationForDecoView()
            // The arc builders take (min, max, initial value) with a fixed max of 100, so the four
            // values are treated as percentages.
            val seriesItem2: SeriesItem = SeriesItem.Builder(Color.parseColor("#B189D9"))
                .setRange(0f, 100f, dataDanbai).build()
            // Min and value are running sums. With moisture 50, protein 20, fat 20 and bone salt
            // 5, this series gets min 70 and value 90, and the next one gets min 90 and value 95.
            val seriesItem3: SeriesItem = SeriesItem.Builder(Color.parseColor("#C9A8EA"))
                .setRange(dataShuifen + dataDanbai, 100f,
                    dataShuifen + dataDanbai + dataZHIFANG)
                .build()
            val seriesItem4: SeriesItem = SeriesItem.Builder(Color.parseColor("#E2C5FF"))
                .setRange(dataShuifen + dataDanbai + dataZHIFANG, 100f,
                    dataShuifen + dataDanbai + dataZHIFANG + dataGuyan).build()
            requireView().findViewById<DecoView>(R.id.dynamicArcView).addSeries(seriesItem2)
            requireView().findViewById<DecoView>(R.id.dynamicArcView).addSeries(seriesItem3)
            requireView().findViewById<DecoView>(R.id.dynamicArcView).addSeries(seriesItem4)
        }else{
            // A response with no composition object hides the whole section.
            requireView().findViewById<LinearLayout>(R.id.layoutrenti).visibility=View.GONE
        }
    }
}
