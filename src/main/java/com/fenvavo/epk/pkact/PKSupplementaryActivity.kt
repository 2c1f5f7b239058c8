/*
 * Lets a user submit a manual score entry for a match. The launching intent supplies match, user,
 * team and group ids and a date range, the user picks a run start time within that range, and
 * fills in points, distance and a reason. The confirm button sends these to the
 * "record.appAddScore" call. initView, run from onCreate, builds the time picker before its row
 * can be clicked, because mTimerPicker is lateinit. checkLegal copies the form into the fill_*
 * fields and addTime, which the submit block then reads, and ScoreSubmitSubscriber handles the
 * reply.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.view.View
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.CommonUtils
import com.fenvavo.epk.bean.NoDoubleClickListener
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import datetime.DateUtils
import kotlinx.android.synthetic.main.a_pksupplementary.*
import com.alibaba.android.arouter.facade.annotation.Route
import toast.ToastUtils

@Route(path = "/pkact/PKSupplementaryActivity")
class PKSupplementaryActivity :  BaseActivity(){

    var fill_points = ""
    var fill_km = ""
    var fill_why = ""
    private var matchId = ""
    private var userId = ""
    private var teamId = ""
    private var groupId = ""

    private var startDate=""
    private var endDate=""

    private lateinit var  mTimerPicker: WheelTimePicker
    /**
     * Computed once when the activity object is created, so the initial start time is that moment,
     * not the moment of submit.
     */
    private val defaultTime = DateUtils.long2Str(System.currentTimeMillis(), false)//run_time
    /**
     * Set in checkLegal from the displayed start time text, which is sent as is.
     */
    private var addTime = ""// 跑步开始时间

    override fun getContentView(): Int = R.layout.a_pksupplementary


    private fun initView() {
        iv_return.setOnClickListener { onReturnClick(it) }
        // A missing extra or extras bundle yields the string "null" here, because toString on a
        // null String? returns that text rather than an empty string.
        matchId = intent.extras?.getString("str").toString()
        userId = intent.extras?.getString("str2").toString()
        teamId = intent.extras?.getString("str3").toString()
        groupId = intent.extras?.getString("str4").toString()
        startDate = intent.extras?.getString("str5").toString()
        endDate = intent.extras?.getString("str6").toString()

        lv_et_fill_wuy.setOnClickListener { onFillWhyClick(it) }
        // Must run before the start-time row gets its listener, since onStartTimeClick uses the
        // lateinit picker.
        onTimeChoice()
        run_startTime.text=defaultTime

        run_startTimeLl.setOnClickListener { onStartTimeClick(it) }

        tv_ok.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                if (!checkLegal()) return
                // The checkbox flags are sent as strings: a checked box gives "1" and an unchecked
                // one "0".
                ApiManager.getJsonObj("record.appAddScore").run {
                    put("match_id",matchId)
                    put("add_time",addTime)
                    put("user_id",userId)
                    put("team_id",teamId)
                    put("group_id",groupId)
                    put("distance",fill_km)
                    put("score",fill_points)
                    put("is_super",if (chaopaofen.isChecked) "1" else "0")
                    put("is_buff",if (yuepaofen.isChecked) "1" else "0")
                    put("remark",fill_why)
                    ApiManager.getInstance().getInfoJson(this).subscribe(ScoreSubmitSubscriber(this@PKSupplementaryActivity))
                }
            }
        })
    }

    private fun onTimeChoice(){
        // The bounds are midnight of startDate and midnight of endDate, both taken from the intent
        // extras.
        mTimerPicker = WheelTimePicker(
            this,
            object : WheelTimePicker.OnTimeSelectedListener {
                override fun onTimeSelected(timestamp: Long) {
                    // The chosen time only updates the label; checkLegal later reads that label
                    // back as add_time.
                    run_startTime.text = DateUtils.long2Str( timestamp, false)
                }
            },
            "$startDate 00:00",
            "$endDate 00:00")
        mTimerPicker.setCancelable(true)
        mTimerPicker.setDataName("")//单位
        mTimerPicker.setCanShowPreciseTime(false)//显示分秒
        mTimerPicker.setScrollLoop(true)//允许循环
        mTimerPicker.setCanShowAnim(true)//允许滚动动画
    }

    private fun checkLegal(): Boolean {
        fill_points = et_fill_points.text.toString()
        fill_km=et_fill_km.text.toString()
        fill_why = et_fill_why.text.toString()
        addTime=run_startTime.text.toString()

        // The reason is checked first, so 51 characters fails here even when points are empty;
        // distance has no check, so an empty fill_km is sent as is.
        if(fill_why.length>50){
            ToastUtils.show("补分原因最多填写50字")
            return false
        }
        if(fill_points==""){
            ToastUtils.show("请填写分数")
            return false
        }

        return true
    }

    private fun  onStartTimeClick(v: View?){
        mTimerPicker.show(startDate)
    }
    private fun  onReturnClick(v: View?){
        AppManager.getAppManager().finishActivity()
    }
    private fun  onFillWhyClick(v: View?){
        et_fill_why.requestFocus()
        CommonUtils.showSoftInput(et_fill_why.context, et_fill_why)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
