/*
 * Records one weight entry with an optional body-fat value and sends it to the server. Two
 * BooheeRuler callbacks write their readings, scaled by 0.1, into tvTizhong and tvZhifang, and two
 * wheel pickers fill tvDate and tvTime. These text views and the visibility of layoutZHIFANG are
 * the form's only state, and saveData reads them back when tvSave is tapped. onCreate must build
 * the pickers through setDate and setTime before the debounced clicks can show them, since a null
 * picker makes the click do nothing.
 */
package com.fenvavo.epk.my.weightpc

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.TimeUtils
import com.contrarywind.view.WheelView
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.DecimalMath

import java.util.Calendar
import java.util.Date

import toast.ToastUtils

import yanzhikai.ruler.BooheeRuler

class InputWeightActivity : BaseActivity2() {
    var pvDate: TimePickerView? = null
    var pvTime: TimePickerView? = null
    /**
     * Each branch compares the clicked view by identity with a fresh findViewById lookup, so any
     * other view falls through without effect.
     */
    private fun onViewClick(view: View) {
        when (view) {
            findViewById<TextView>(R.id.tvDate) -> {
                pvDate?.show()
            }

            findViewById<TextView>(R.id.tvTime) -> {
                pvTime?.show()
            }

            // checkZhifang flips the body-fat section and reports whether it is now shown; the
            // icon is turned 45 degrees while the section is open and back to 0 when it closes.
            findViewById<ImageView>(R.id.addZhifang) -> {
                if (checkZhifang()) {
                    findViewById<ImageView>(R.id.addZhifang).rotation = 45f
                } else {
                    findViewById<ImageView>(R.id.addZhifang).rotation = 0f
                }
            }

            findViewById<TextView>(R.id.tvSave) -> {
                saveData()
            }
        }
    }

    /**
     * The ruler reading is multiplied by 0.1 through DecimalMath on string operands, so a reading
     * of 655.0 shows as 65.5, the exact text saveData later sends as the weight; the body-fat
     * ruler below is scaled the same way.
     */
    private fun onTizhongChanged(value: Float) {
        findViewById<TextView>(R.id.tvTizhong).text = DecimalMath.mul(value.toString(), "0.1", 1).toString()
    }

    private fun onZhifangChanged(value: Float) {
        findViewById<TextView>(R.id.tvZhifang).text = DecimalMath.mul(value.toString(), "0.1", 1).toString()
    }

    /**
     * Returns true only when the section has just become visible; saveData relies on this same
     * visibility to decide whether a body-fat value is sent at all.
     */
    fun checkZhifang(): Boolean {
        if (findViewById<LinearLayout>(R.id.layoutZHIFANG).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.layoutZHIFANG).visibility = View.VISIBLE
            return true
        } else {
            findViewById<LinearLayout>(R.id.layoutZHIFANG).visibility = View.GONE
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor("#ffffff")
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        // Quick repeat taps on these four views, such as a double tap on tvSave, are filtered
        // before they reach onViewClick.
        ClickUtils.applyGlobalDebouncing(
            arrayOf(
                findViewById<TextView>(R.id.tvDate),
                findViewById<TextView>(R.id.tvTime),
                findViewById<ImageView>(R.id.addZhifang),
                findViewById<TextView>(R.id.tvSave)
            )
        ) {
            onViewClick(it)
        }
        // Building the pickers also seeds tvDate and tvTime with the current date and time, so
        // saving without opening a picker stamps the entry with now.
        setDate()
        setTime()
        findViewById<BooheeRuler>(R.id.brTizhong).setCallback {
            onTizhongChanged(it)
        }
        findViewById<BooheeRuler>(R.id.br_top_head).setCallback {
            onZhifangChanged(it)
        }
        findViewById<BooheeRuler>(R.id.br_top_head).refreshRuler()
    }

    fun saveData() {
        val weight = findViewById<TextView>(R.id.tvTizhong).text.toString()
        // A hidden body-fat section sends an empty string instead of the last ruler value, even if
        // the ruler was moved before the section was closed.
        val zhifang =  if (findViewById<LinearLayout>(R.id.layoutZHIFANG).visibility == View.GONE) "" else findViewById<TextView>(R.id.tvZhifang).text.toString()
        // The two texts are joined with a space, giving a value in the form yyyy/MM/dd HH:mm as
        // formatted by setDate and setTime.
        val date = "${findViewById<TextView>(R.id.tvDate).text} ${findViewById<TextView>(R.id.tvTime).text}"
        // Only success is handled here: the server's msg field is shown as a toast and the screen
        // closes, while failures are left to ProgressNetSubscriber's own onError.
        ApiManager.getInstance().addWeightInfo(weight, date, zhifang).subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
            override fun onNext(t: JsonObject) {
                hideLoading()
                super.onNext(t)
                ToastUtils.show(t.get("msg").asString)
                finish()
            }
        })
    }

    fun setDate() {
        val selectedDate = Calendar.getInstance() //系统当前时间
        val startDate = Calendar.getInstance()
        // This is Calendar.set(year, month, day) with a zero-based month, so 1 means February;
        // with endDate set to now, no earlier day and no future day can be picked.
        startDate[2013, 1] = 1
        val endDate = Calendar.getInstance()
        endDate.time = Date() //系统当前时间
        val timeStringTextView = findViewById<TextView>(R.id.tvDate)
        timeStringTextView.text = TimeUtils.date2String(selectedDate.time, "yyyy/MM/dd")
        pvDate = TimePickerBuilder(
            this
        ) { date: Date?, v: View? ->
            timeStringTextView.text = TimeUtils.date2String(date, "yyyy/MM/dd")
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消") //取消按钮文字
            .setSubmitText("确定") //确认按钮文字
            .setTitleSize(20) //标题文字大小
            .setTitleText("") //标题文字
            .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false) //是否循环滚动
            .setTitleColor(Color.parseColor("#9966CC")) //标题文字颜色
            .setSubmitColor(Color.parseColor("#9966CC")) //确定按钮文字颜色
            .setCancelColor(Color.parseColor("#9966CC")) //取消按钮文字颜色
            .setTitleBgColor(Color.WHITE) //标题背景颜色
            .setBgColor(Color.WHITE) //滚轮背景颜色
            .setDividerType(WheelView.DividerType.WRAP)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isDialog(false) //是否显示为对话框样式
            .build()
    }

    fun setTime() {
        val selectedDate = Calendar.getInstance() //系统当前时间
        val startDate = Calendar.getInstance()
        startDate[2013, 1] = 1
        val endDate = Calendar.getInstance()
        endDate.time = Date() //系统当前时间
        val timeStringTextView = findViewById<TextView>(R.id.tvTime)
        timeStringTextView.text = TimeUtils.date2String(selectedDate.time, "HH:mm")
        // Same setup as the date picker, but only the hour and minute wheels are enabled.
        pvTime = TimePickerBuilder(
            this
        ) { date: Date?, v: View? ->
            timeStringTextView.text = TimeUtils.date2String(date, "HH:mm")
        }
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setCancelText("取消") //取消按钮文字
            .setSubmitText("确定") //确认按钮文字
            .setTitleSize(20) //标题文字大小
            .setTitleText("") //标题文字
            .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false) //是否循环滚动
            .setTitleColor(Color.parseColor("#9966CC")) //标题文字颜色
            .setSubmitColor(Color.parseColor("#9966CC")) //确定按钮文字颜色
            .setCancelColor(Color.parseColor("#9966CC")) //取消按钮文字颜色
            .setTitleBgColor(Color.WHITE) //标题背景颜色
            .setBgColor(Color.WHITE) //滚轮背景颜色
            .setDividerType(WheelView.DividerType.WRAP)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isDialog(false) //是否显示为对话框样式
            .build()

    }

    override fun getContentView(): Int {
        return R.layout.activity_input_weight
    }
}
