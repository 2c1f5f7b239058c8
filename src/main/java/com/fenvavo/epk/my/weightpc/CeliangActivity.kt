/*
 * Shows one body measurement for the "bodyID" extra: a weight header, a list of body indices and,
 * when the response has it, a body composition section with a pie chart and a layered arc.
 * onCreate attaches the list adapter and click handlers, then calls getData. When getData's
 * request succeeds, onNext fills the header from "body_weight" and parses each "body_index" entry
 * into a row. It then hands the whole response to initYuanhuan for the composition section.
 * Tapping the header or a row opens BodyDataActivity with the same bodyID, at tab 0 for the header
 * and at tab n+1 for row n.
 */
package com.fenvavo.epk.my.weightpc

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.WeightDataItem
import com.fenvavo.epk.my.weightpc.views.ProgressWeight
import com.fenvavo.epk.my.weightpc.views.WeightChartHelper
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2

class CeliangActivity : BaseActivity2() {


    // Tab 0 belongs to the weight header, so list items start at tab 1
    private fun openBodyDetailAt(
        activity: Activity,
        bodyID: String?,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        activity.startActivity(Intent(activity, BodyDataActivity::class.java).apply {
            putExtra("bodyID", bodyID)
            putExtra("position", position + 1)
        })
    }

    /**
     * Opens the detail screen on tab 0, the tab that the row offset in openBodyDetailAt leaves for
     * the weight header.
     */
    private fun openFirstBodyDetail(
        activity: Activity,
        bodyID: String?,
        view: View
    ) {
        activity.startActivity(Intent(activity, BodyDataActivity::class.java).apply {
            putExtra("bodyID", bodyID)
            putExtra("position", 0)
        })
    }

    /**
     * Rows show the value and unit joined with no space, so a value "22.5" with measure "%" reads
     * "22.5%".
     */
    var adapter = object :
        BaseQuickAdapter<WeightDataItem, BaseViewHolder>(R.layout.item_weight_biaozhun, null) {
        override fun convert(holder: BaseViewHolder, item: WeightDataItem) {
            holder.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvValue, "${item.value}${item.measure}")
                .setText(R.id.tvState, item.state)
        }
    }


    fun getData(bodyID: String?) {
        // Rows are collected here and handed to the adapter only at the end of onNext.
        val data = ArrayList<WeightDataItem>();

        ApiManager.getInstance().getWeightDetail(bodyID).subscribe(object :
            ProgressNetSubscriber<JsonObject>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                hideLoading()
                // On a failed request the composition section is hidden.
                findViewById<LinearLayout>(R.id.layoutrenti).visibility = View.GONE
            }

            override fun onNext(t: JsonObject) {
                hideLoading()
                super.onNext(t)

                var weightJson =
                    t.getAsJsonObject("data").getAsJsonObject("body_weight").toString()
                val weightDataLeft = GsonUtils.fromJson(weightJson, WeightDataItem::class.java)
                weightDataLeft.classify = "body_weight"

                // Date and time are joined with two spaces between them.
                findViewById<TextView>(R.id.tvDate).setText(t.getAsJsonObject("data").get("date").asString +"  "+
                        t.getAsJsonObject("data").get("time").asString)

                findViewById<TextView>(R.id.tvWeight).setText(weightDataLeft.value)

                findViewById<TextView>(R.id.tvTizhong2).setText("体重\n"+weightDataLeft.value)
                findViewById<TextView>(R.id.tvmeasure).setText(weightDataLeft.measure)
                findViewById<TextView>(R.id.tvState).setText(weightDataLeft.state)
                // The value must parse as a float for the progress bar, along with the section
                // bounds and state labels from the same item.
                findViewById<ProgressWeight>(R.id.pregressWeight).setData(
                    weightDataLeft!!.section_value, weightDataLeft!!.state_list,
                    weightDataLeft!!.value.toFloat()
                )
                // If body_index is missing or malformed, the error is swallowed and any items
                // parsed before it still reach the list at setList.
                try {
                    val data0 = t.getAsJsonObject("data").getAsJsonObject("body_index");
                    for (t in data0.keySet()) {
                        var temp = data0.getAsJsonObject(t).toString();

                        val item = GsonUtils.fromJson(temp, WeightDataItem::class.java)
                        item.classify = t
                        data.add(item)
                    }
                } catch (e: java.lang.Exception) {

                }
                // Errors in the composition section are ignored, so the header and list are still
                // filled.
                try {
                    initYuanhuan(t)
                } catch (e: Exception) {
                }
                adapter.setList(data)
            }
        })
    }

    fun initYuanhuan(t: JsonObject) {
        // get returns null for an absent key and JsonNull for an explicit null; the JsonObject
        // check sends both to the hidden branch.
        val  data1 = t.getAsJsonObject("data").get("body_composition")
        if (data1 != null && data1 is JsonObject){
            findViewById<LinearLayout>(R.id.layoutrenti).visibility = View.VISIBLE
            val data = data1;
            // All four fields are read as floats; a missing one throws, and the caller's try block
            // catches it.
            var shuifen = data.get("moisture").asFloat;
            var danbai = data.get("protein").asFloat;
            var zhifang = data.get("body_fat").asFloat;
            var guyan = data.get("bone_salt").asFloat;
            findViewById<TextView>(R.id.tvShuifen).setText(shuifen.toString())
            findViewById<TextView>(R.id.tvDanbai).setText(danbai.toString())
            findViewById<TextView>(R.id.tvZHIFANG).setText(zhifang.toString())
            findViewById<TextView>(R.id.tvGuyan).setText(guyan.toString())


            // Slices keep a fixed order (moisture, protein, fat, bone salt) and carry no labels.
            var pieEntries:MutableList<PieEntry> = mutableListOf();
            pieEntries.add(PieEntry(shuifen))
            pieEntries.add(PieEntry(danbai))
            pieEntries.add(PieEntry(zhifang))
            pieEntries.add(PieEntry(guyan))
            WeightChartHelper.showPieChart(findViewById<PieChart>(R.id.pichart),pieEntries)


            // Full 0–100 ring shown from the start, acting as the arc's background.
            val series1 = SeriesItem.Builder(Color.parseColor("#9966CC"))
                .setRange(0f, 100f, 100f)
                .setInitialVisibility(true)
                .build()

            var arc = findViewById<DecoView>(R.id.dynamicArcView)
            arc.addSeries(series1)
            arc.disableHardwareAccelerationForDecoView()

            // Values are placed on a 0–100 scale, so they are treated as percentages.
            val series2 = SeriesItem.Builder(Color.parseColor("#B189D9"))
                .setRange(0f, 100f, danbai)
                .build()

            // Example: moisture 55, protein 18 and fat 20 give a segment from 73 to 93.
            val series3 = SeriesItem.Builder(Color.parseColor("#C9A8EA"))
                .setRange(shuifen + danbai, 100f, shuifen + danbai + zhifang)
                .build()

            // Continuing the example, bone salt 4 spans from 93 to 97.
            val series4 = SeriesItem.Builder(Color.parseColor("#E2C5FF"))
                .setRange(shuifen + danbai + zhifang, 100f, (shuifen + danbai + zhifang + guyan))
                .build()
            arc.addSeries(series2)
            arc.addSeries(series3)
            arc.addSeries(series4)

        }else{
            findViewById<LinearLayout>(R.id.layoutrenti).visibility = View.GONE
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor("#ffffff")
            .fitsSystemWindows(true).autoDarkModeEnable(true).init()
        // Attached before any data arrives; the rows appear when getData calls setList.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        var bodyID = intent.getStringExtra("bodyID")
        // The lambda's adapter parameter shadows the field; only the row position affects which
        // tab opens.
        adapter.setOnItemClickListener { adapter, view, position ->
            openBodyDetailAt(this, bodyID, adapter,view,position)
        }

        getData(bodyID)



        // Global debouncing ignores rapid repeat taps, so the detail screen is not opened twice.
        ClickUtils.applyGlobalDebouncing(findViewById<LinearLayout>(R.id.layoutTizhong)) {
            openFirstBodyDetail(this,bodyID,it)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_celiang;
    }
}
