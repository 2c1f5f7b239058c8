/*
 * Lets the user create or edit a running distance target for one day, and can mirror it as a
 * reminder in the device calendar. onCreate reads the target id, date and distance from the
 * launching Intent. It builds an hour-minute picker and a 1–30 km picker that write into tiptime
 * and tvDist, and it loads the stored target when a distance was passed. Saving sends the
 * distance, the date, the two switch states as "2" (on) or "1" (off) and the tiptime text to
 * ApiManager, choosing edit or create by whether t_id is empty. On success the activity writes a
 * calendar event after checking or requesting calendar permission, or, when editing, removes the
 * day's event, and then finishes.
 */
package com.fenvavo.epk.my.calendar

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.CardBean
import com.fenvavo.epk.bean.TargetBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.CalendarUtils
import com.fenvavo.epk.utils.showCustom
import com.luck.picture.lib.permissions.RequstPermissDialog

import java.util.Calendar

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder

import com.bigkoo.pickerview.view.OptionsPickerView

import toast.ToastUtils

/**
 * Form state lives in the views rather than in fields: distance, time and switch flags are read
 * from tvDist, tiptime and the switches at the moment of saving.
 */
class SportTipActivity : BaseActivity2() {
    override fun getContentView(): Int = R.layout.activity_sport_tip

    /**
     * The yyyy-MM-dd day from the "date" extra. The create path and the calendar code dereference
     * it with !!, so it must be present when saving.
     */
    var dateTime: String? = null
    var pvTime: TimePickerView? = null
    var pvCustomOptions: OptionsPickerView<CardBean>? = null
    /**
     * Null or empty means a new target is created on save. Otherwise the stored target with this
     * id is edited and, when a distance extra is given, loaded.
     */
    var t_id: String? = ""
    var dayList: List<Int> = ArrayList()
    var labelName: Array<String> = arrayOf("周一","周二","周三","周四","周五","周六","周日")
    var week: Array<String> = arrayOf("MO","TU","WE","TH","FR","SA","SU")



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clicks on the four views share one debounce. The handler compares the clicked view
        // against each id to choose the action.
        ClickUtils.applyGlobalDebouncing(arrayOf(
            findViewById<LinearLayout>(R.id.dateTimeLayout),
            findViewById<LinearLayout>(R.id.timeLayout),
            findViewById<LinearLayout>(R.id.distLayout),
            findViewById<Button>(R.id.btn_departmentRename_sure))){
            if (it==findViewById<LinearLayout>(R.id.dateTimeLayout)){
            }else if(it==findViewById<LinearLayout>(R.id.timeLayout)){
                pvTime?.show()
            }else if(it==findViewById<Button>(R.id.btn_departmentRename_sure)){
                saveData()
            }else if(it==findViewById<LinearLayout>(R.id.distLayout)){
                pvCustomOptions?.show()
            }
        }
        // t_id has to be read before the dist branch below, because getTargetInfo sends it.
        t_id = intent.getStringExtra("t_id")
        dateTime=intent.getStringExtra("date")
        // A non-empty "dist" extra marks an existing target: its distance is shown at once and the
        // rest is fetched. The let block ends in a Unit call, so the run fallback only runs when
        // the extra is null or empty.
        intent.getStringExtra("dist")?.takeIf { !it.isEmpty()}?.let {
            findViewById<TextView>(R.id.tvDist).text=it
            getTargetInfo()
        } ?: run {
            // New targets default the reminder to five minutes from now when the date is today, so
            // 14:58 becomes 15:03, and to 07:00 otherwise. The switch listener is attached later,
            // so it cannot override this.
            if (TimeUtils.isToday(dateTime, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                &&!findViewById<SwitchCompat>(R.id.switch2View).isChecked
            ){
                findViewById<TextView>(R.id.tiptime).text=TimeUtils.millis2String(TimeUtils.getNowMills()+5*60*1000,"HH:mm")
            }else{
                findViewById<TextView>(R.id.tiptime).text="07:00"
            }
        }
        initPickTime()
        initOptionPicker()
        // Turning switch2View on resets the reminder time to 07:00. Turning it off leaves the
        // current time.
        findViewById<SwitchCompat>(R.id.switch2View).setOnCheckedChangeListener{ _,isCheck->
            if (isCheck){
                findViewById<TextView>(R.id.tiptime).text="07:00"
            }
        }

    }
    private fun initOptionPicker() {//条件选择器初始化，自定义布局

        // Fills 30 entries, ids 1 to 30 with labels "1公里" to "30公里". A second call would append
        // another 30, so this runs once from onCreate.
        for (i in 0..29) {//循环添加数据
            datas.add(CardBean(i + 1,(i + 1).toString() + "公里"));
        }

        // Only the numeric id is written, so index 4 shows "5", which is the text later sent as
        // dist.
        pvCustomOptions = OptionsPickerBuilder(this) { options1,
            options2,
            options3,
            v ->
            findViewById<TextView>(R.id.tvDist).text=datas.get(options1).id.toString()
        }
            .setLayoutRes(R.layout.pickerview_custom_options){v->
               val tv_finish = v.findViewById<TextView>(R.id.tv_finish)
                val iv_cancel = v.findViewById<TextView>(R.id.iv_cancel)
                // returnData fires the selection callback above before the picker is dismissed.
                // Cancel dismisses without writing anything.
                tv_finish.setOnClickListener{pvCustomOptions?.returnData()
                    pvCustomOptions?.dismiss()
                }
                iv_cancel.setOnClickListener{pvCustomOptions?.dismiss()}
            }
            .isDialog(false)
            .setOutSideCancelable(false)
            .build<CardBean>()
        pvCustomOptions?.setPicker(datas);//添加数据源
    }

    /**
     * Property initializers run at construction, so this list exists before onCreate calls
     * initOptionPicker, even though it is declared below it.
     */
    var datas: MutableList<CardBean> = ArrayList<CardBean>()


    /**
     * Expects 1 to 7: 1 gives "周一" and 7 gives "周日". Any other value throws an index exception.
     */
    fun getXinq(d: Int): String {
        return labelName[d-1]
    }
    /**
     * Only the hour and minute wheels are shown. The chosen Date goes into tiptime as HH:mm, which
     * addCalendarPermiss later parses together with the date.
     */
    fun initPickTime() {
        //时间选择器

        pvTime = TimePickerBuilder(this){date, v ->
            findViewById<TextView>(R.id.tiptime).text=TimeUtils.date2String(date,"HH:mm")
        }
            .setType(booleanArrayOf(false, false, false, true, true, false))// 只显示时和分
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setContentTextSize(18)//滚轮文字大小
            .setTitleSize(20)//标题文字大小
            .setTitleText("")//标题文字
            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true)//是否循环滚动
            .setTitleColor(Color.BLACK)//标题文字颜色
            .setSubmitColor(getResources().getColor(R.color.color_1))//确定按钮文字颜色
            .setCancelColor(getResources().getColor(R.color.color_1))//取消按钮文字颜色
            .setTitleBgColor(Color.WHITE)//标题背景颜色
            .setBgColor(Color.WHITE)//滚轮背景颜色
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isDialog(false)//是否显示为对话框样式
            .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    public fun saveData() {

        // An empty or null t_id goes to create, which needs dateTime to be non-null.
        t_id?.takeIf { ! it.isEmpty()}?.let {
            editMubiao(findViewById<TextView>(R.id.tvDist).text.toString(),t_id!!)
        }?: run {
             addMubiao(findViewById<TextView>(R.id.tvDist).text.toString(),dateTime!!)
        }
    }

    fun editMubiao(dist: String, t_id: String) {
        // Switch flags are sent as "2" when checked and "1" otherwise: switchView as the reminder
        // flag and switch2View as the type flag.
        ApiManager.getInstance().editTarget(
            dist,t_id,dateTime,if (findViewById<SwitchCompat>(R.id.switchView).isChecked())"2" else "1",if (findViewById<SwitchCompat>(R.id.switch2View).isChecked())"2" else "1",findViewById<TextView>(R.id.tiptime).text.toString()
        ).subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                // With the reminder on, the event is rewritten and addCalendar finishes the
                // activity. With it off, the day's event is deleted if both calendar permissions
                // are granted, and finish runs either way.
                if (findViewById<SwitchCompat>(R.id.switchView).isChecked()){
                    addCalendar(dist,dateTime!!)
                }else{
                    PermissionUtils.permission( Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR)
                        .callback(object : PermissionUtils.SingleCallback {
                            override fun callback(isAllGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>) {
                              if (isAllGranted){
                                  // Both bounds are the same midnight value of the target day.
                                  val startTime = TimeUtils.string2Millis(dateTime, "yyyy-MM-dd")
                                  val endTime = TimeUtils.string2Millis(dateTime, "yyyy-MM-dd")
                                  CalendarUtils.deleteCalendarEventRemind(
                                      this@SportTipActivity,"[EPK]你今天的跑步目标距离",
                                      "",
                                      startTime, endTime, null
                                  )
                              }
                               finish()
                            }
                        })
                        .request()
                }
            }
        })
    }

    fun addMubiao(dist: String, date: String) {
        ApiManager.getInstance().CreateTarget(dist,date,if (findViewById<SwitchCompat>(R.id.switchView).isChecked())"2" else "1",if (findViewById<SwitchCompat>(R.id.switch2View).isChecked())"2" else "1",findViewById<TextView>(R.id.tiptime).text.toString()).subscribe(object:
            ProgressNetSubscriber<JsonObject>(this){
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                // Unlike the edit path, a successful create shows the server's msg text.
                ToastUtils.show(t.get("msg").asString)
                if (findViewById<SwitchCompat>(R.id.switchView).isChecked()){
                    addCalendar(dist,date)
                }else{
                    finish()
                }

            }
        })
    }

    fun addCalendar(dist: String, date: String) {
        // If both permissions are already held, the event is written directly. Otherwise an
        // explanation dialog comes first, its button starts the request, and the outcome goes to
        // addCalendarPermiss, which finishes in either case.
        PermissionUtils.isGranted( Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR).takeIf { it }
            ?.run { addCalendarPermiss(dist,date,true) }
            ?: run {
                (RequstPermissDialog(
                    this,
                    "开启日历权限",
                    "使用运动目标提醒等相关的功能，需要授权日历读写权限", "同意开启"
                ) {
                    PermissionUtils.permission( Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR)
                        .callback(object : PermissionUtils.SingleCallback {
                            override fun callback(isAllGranted: Boolean, granted: List<String>, deniedForever: List<String>, denied: List<String>) {
                                addCalendarPermiss(dist,date,isAllGranted)
                            }
                        })
                        .request()

                }).showCustom()
            }

    }

    fun addCalendarPermiss(dist: String, date: String,isAllGranted:Boolean) {
        if (isAllGranted){
            if (isAllGranted) {

                // The day's existing event with this title is deleted before the new one is added.
                CalendarUtils.deleteCalendarEventRemind2(
                    this,
                    "[EPK]你今天的跑步目标距离", "",
                    TimeUtils.string2Millis(dateTime, "yyyy-MM-dd"),
                    TimeUtils.string2Millis(dateTime, "yyyy-MM-dd"),
                    null
                );

            }
            // Combines the date with the tiptime text, so 07:00 gives 07:00 on that day.
            val calendarTimeInMills = TimeUtils.string2Millis(
                date + " " + findViewById<TextView>(R.id.tiptime).text, "yyyy-MM-dd HH:mm"
            )
            var calendar = Calendar.getInstance();
            calendar.clear()
            calendar.setTimeInMillis(calendarTimeInMills)
            // startTime is two hours after the reminder moment, so 07:00 gives 09:00 on the same
            // day.
            calendar.add(Calendar.HOUR_OF_DAY, 2)
            val startTime: Long = calendar.getTimeInMillis()
            calendar.clear()
            calendar.setTimeInMillis(calendarTimeInMills)
            // The recurrence ends 30 days after the reminder moment. That end is written as a
            // yyyyMMdd date followed by T000000Z.
            calendar.add(Calendar.DAY_OF_YEAR, 30)
            val json =
                "FREQ=DAILY;UNTIL=" + TimeUtils.millis2String(
                    calendar.getTimeInMillis(),
                    "yyyyMMdd"
                ) + "T000000Z"
            // The daily rule is passed only when switch2View is checked; otherwise an empty rule
            // is sent. The title includes dist followed by km.
            CalendarUtils.addCalendarEventRemind2(
                if (findViewById<SwitchCompat>(R.id.switch2View).isChecked)json else "", true, this, "[EPK]你今天的跑步目标距离$dist"+"km,有氧慢跑能帮助你提高心肺能力","",
                calendarTimeInMills, startTime, 5,null
            )
        }
        // Runs even when permission was denied, so the screen always closes after this call.
        finish()
    }

    fun getTargetInfo(){
        ApiManager.getInstance().getTargetInfo(
            t_id
        ).subscribe(object:ProgressNetSubscriber<JsonObject>(this){
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                // The reply is parsed again into TargetBean. Fields are applied only when code is
                // "0"; otherwise the views keep what they already show.
                val json = GsonUtils.fromJson(t.toString(), TargetBean::class.java)
                if (json.code == "0") {
                    val info = json.info

                    findViewById<TextView>(R.id.tvDist).text=info.dist
                        // remind_type "2" turns switchView on and type "2" turns switch2View on,
                        // matching the flags sent on save.
                        findViewById<SwitchCompat>(R.id.switchView).setChecked(info.remind_type == "2")
                        findViewById<SwitchCompat>(R.id.switch2View).setChecked(info.type == "2")

                        // Set after switch2View, whose listener resets the time to 07:00 as it
                        // turns on. hour_minute arrives as HH:mm:ss and is cut to HH:mm, so
                        // "07:30:00" becomes "07:30".
                        findViewById<TextView>(R.id.tiptime)
                            .text = TimeUtils.millis2String(
                            TimeUtils.string2Millis(
                                info.hour_minute,
                                "HH:mm:ss"
                            ), "HH:mm"
                        )

                }
            }
        })
    }
}
