/*
 * Lets the user key in hours and minutes as up to four digits on the shared keypad layout and
 * returns the raw digit string under CustomTime. onItemClick appends or removes digits in dis
 * while count tracks how many of the four remain. showTime pads the digits from the right into an
 * HH:MM display. The saveTime extra only changes the initial display; dis starts empty, so the
 * first key press redraws the display from the typed digits alone.
 */
package com.fenvavo.epk.run

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.TimeFormatUtils
import kotlinx.android.synthetic.main.a_customdis.*

class CustomTimeActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Typed digits without the colon; this raw string, e.g. "1530", is what the confirm button
    // returns.
    var dis = ""
    // digits that may still be typed (HHMM)
    var count = 4
    var items = ArrayList<String>()

    private lateinit var adapter: DistanceGridAdapter


    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun getContentView(): Int {
        return R.layout.a_customdis
    }

    private fun initView() {

        adapter = DistanceGridAdapter(this, items)
        findViewById<GridView>(R.id.resultGridView).adapter = adapter
        findViewById<GridView>(R.id.resultGridView).post { loadDigits() }
        resultGridView.onItemClickListener = this
        // Return closes the screen without setting a result.
        ClickUtils.setOnClickListeners({ closeActivity() }, findViewById<LinearLayout>(R.id.iv_return))
        determine.setOnClickListener({
            setResult(Activity.RESULT_OK, Intent().putExtra("CustomTime", dis))
            AppManager.getAppManager().finishActivity()
        })


        var saveTime=intent.getLongExtra("saveTime",0)
        if (saveTime!=0L){
            var sTime=TimeFormatUtils.formatTimeH(saveTime)
            ed_dist.text=sTime
        }

    }

    private fun loadDigits() {
        adapter.setting(findViewById<GridView>(R.id.resultGridView).height, 4)
        items.add("1")
        items.add("2")
        items.add("3")
        items.add("4")
        items.add("5")
        items.add("6")
        items.add("7")
        items.add("8")
        items.add("9")
        // Blank key filling the slot left of 0; onItemClick ignores it.
        items.add("空数据")
        items.add("0")
        items.add("删除")
        adapter.notifyDataSetChanged()

    }

    private fun closeActivity() {
        AppManager.getAppManager().finishActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = "自定义时间"
        tv_danwei.text = "小时 ：分钟"
        ed_dist.text = "00:00"
        initView()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A second 0 right after a lone 0 is ignored, but a first 0 is accepted.
        if (dis == "0" && items[position] == "0") {
            return
        }
        if (items[position] == "空数据") {
            return
        }
        if (dis.isEmpty() && items[position] == "删除") {
            return
        }

        when (items[position]) {
            "删除" -> {
                // Deleting the last digit resets to the empty state with all four slots free.
                if (dis.length == 1) {
                    dis = dis.substring(0, dis.length - 1)
                    dis = ""
                    count = 4
                    showTime(dis)
                    return
                } else {
                    dis = dis.substring(0, dis.length - 1)
                }
                count += 1
            }
            else -> {
                // Four digits have already been typed, so further digits are ignored.
                if (count == 0) {
                    return
                }
                dis += items[position]
                count -= 1
            }
        }
        showTime(dis)

    }

    // Right-aligns the digits into HH:MM: "5" shows 00:05, "53" 00:53, "153" 01:53 and "1530"
    // 15:30. Longer strings cannot reach this method because count caps input at four digits.
    fun showTime(dis: String) {
        val i = dis.length
        when (i) {
            0 -> {

                ed_dist.text = "00:00"

            }
            1 -> {
                ed_dist.text = "00:" + "0" + dis

            }
            2 -> {
                ed_dist.text = "00:" + dis

            }
            3 -> {
                val sb = StringBuilder(dis)
                sb.insert(1, ":")
                ed_dist.text = "0" + sb
            }
            4 -> {
                val sb = StringBuilder(dis)
                sb.insert(2, ":")
                ed_dist.text = sb
            }
        }


    }
}
