/*
 * Shows one user's exercise records: cumulative totals (days, steps, calories, distance) and best
 * marks for walking, cross-country, running, fixed distances and cycling. onCreate chooses whose
 * records to load: the id in the "str" extra, which marks the screen as a visitor view, or else
 * the logged-in account's ksid. It then calls getData, which requests "record.getExerciseRecord"
 * for that id and parses the reply into a BestBean. Each value and date pair is written to two
 * TextViews, and setEmpty then hides the value view and shows a placeholder when the value string
 * is empty.
 */
package com.fenvavo.epk.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BestBean
import com.fenvavo.epk.bean.RunnerBest
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_record_best.*
import com.alibaba.android.arouter.facade.annotation.Route
import java.util.ArrayList
import java.util.Calendar

@Route(path = "/my/RecordBestActivity")
class RecordBestActivity : BaseActivity2(), View.OnClickListener {
    /**
     * Set to true only when the screen is opened with a "str" extra, meaning it shows someone
     * else's records.
     */
    private var visitor = false
    var year = Calendar.getInstance()[Calendar.YEAR]
    var bestyear: Double? = 0.0
    var bestall: Double? = 0.0
    /**
     * Sent as user_id in the request; it stays empty until onCreate assigns it, which is why
     * onCreate calls getData only after that.
     */
    private var ksid = ""
    private var bestList: MutableList<RunnerBest> = ArrayList()

    fun getData() {
        // Builds the request body for the named server method, and parameters are then added to it
        // by key.
        val json = ApiManager.getJsonObj("record.getExerciseRecord")
        // The request uses this activity's ksid field.
        json["user_id"] = ksid
        // The reply is delivered to onNext below, which first hands it to BaseNetSubscriber before
        // filling the views.
        ApiManager.getInstance().getInfoJson(json)
                .subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                    @SuppressLint("SetTextI18n")
                    override fun onNext(jsonObject: JSONObject) {
                        super.onNext(jsonObject)
                        AppLogger.e("best$jsonObject")
                        // Any exception while parsing or filling views is caught and ignored, so
                        // the views keep whatever text they had before.
                        try {
                            // Gson reads the fastjson object's string form into BestBean; a null
                            // result skips every view update.
                            val bean = GsonUtils.fromJson(
                                    jsonObject.toString(),
                                    BestBean::class.java
                            )
                            if (bean != null) {
                                // Each block follows the same pattern: value plus unit, date or
                                // description text, then setEmpty. For example, sum_day "12" shows
                                // "12天", while an empty sum_day would show just "天", but setEmpty
                                // hides that view and the date view reads "暂无记录".
                                tvTianshu.text = bean.sum_day.toString() + "天"
                                tvSTART.text = bean.sum_day_date
                                setEmpty(
                                        bean.sum_day,
                                        tvTianshu,
                                        tvSTART
                                )
                                tvBushu.text = bean.sum_steps.toString() + "步"
                                // For the cumulative totals, the second view gets a
                                // server-supplied description rather than a date.
                                tvZhansheng.text = bean.sum_steps_describe
                                setEmpty(
                                        bean.sum_steps,
                                        tvBushu,
                                        tvZhansheng
                                )
                                tvXiaohao.text = bean.sum_consume.toString() + "千卡"
                                tvJITUAN.text = bean.sum_consume_describe
                                setEmpty(
                                        bean.sum_consume,
                                        tvXiaohao,
                                        tvJITUAN
                                )
                                tvLicheng.text = bean.sum_dist.toString() + "公里"
                                tvChangcheng.text = bean.sum_dist_describe.toString()
                                setEmpty(
                                        bean.sum_dist,
                                        tvLicheng,
                                        tvChangcheng
                                )

                                bushulong.text = bean.walk_dist.toString() + "公里"
                                bushutime.text = bean.walk_dist_date.toString() + ""
                                setEmpty(
                                        bean.walk_dist,
                                        bushulong,
                                        bushutime
                                )
                                // Cross-country distance and climb use the same kilometre and
                                // metre units as the walking rows.
                                yuejuli.text = bean.cross_dist.toString() + "公里"
                                yueyetianshu.text = bean.cross_dist_date.toString() + ""
                                setEmpty(
                                        bean.cross_dist,
                                        yuejuli,
                                        yueyetianshu
                                )
                                bushulong.text = bean.walk_dist.toString() + "公里"
                                bushutime.text = bean.walk_dist_date.toString() + ""
                                setEmpty(
                                        bean.walk_dist,
                                        bushulong,
                                        bushutime
                                )
                                bushumao.text = bean.walk_climb.toString() + "米"
                                bushumortime.text = bean.walk_climb_date.toString() + ""
                                setEmpty(
                                        bean.walk_climb,
                                        bushumao,
                                        bushumortime
                                )
                                yepasheng1.text = bean.cross_climb.toString() + "米"
                                yuepasheng2.text = bean.cross_climb_date.toString() + ""
                                setEmpty(
                                        bean.cross_climb,
                                        yepasheng1,
                                        yuepasheng2
                                )
                                paobulong.text = bean.run_dist.toString() + "公里"
                                tvrun_dist_date.text = bean.run_dist_date.toString() + ""
                                setEmpty(
                                        bean.run_dist,
                                        paobulong,
                                        tvrun_dist_date
                                )
                                // Pace is shown exactly as the server formats it, with no unit
                                // appended.
                                tvrun_pace.text = bean.run_pace
                                tvrun_pace_date.text = bean.run_pace_date.toString() + ""
                                setEmpty(
                                        bean.run_pace,
                                        tvrun_pace,
                                        tvrun_pace_date
                                )
                                // The backtick names are Kotlin escapes for BestBean field names
                                // that contain a dollar sign; the times are shown as sent.
                                tv3km.text = bean.`_$3KM_time`
                                tv3kmdate.text = bean.`_$3KM_date`.toString() + ""
                                setEmpty(bean.`_$3KM_time`, tv3km, tv3kmdate)
                                tv5km.text = bean.`_$5KM_time`
                                tv5kmdate.text = bean.`_$5KM_date`.toString() + ""
                                setEmpty(bean.`_$5KM_time`, tv5km, tv5kmdate)
                                tv10km.text = bean.`_$10KM_time`
                                tv10kmdate.text = bean.`_$10KM_date`.toString() + ""
                                setEmpty(
                                        bean.`_$10KM_time`,
                                        tv10km,
                                        tv10kmdate
                                )

                                // The hm and fm times are strings shown without units and are
                                // checked for emptiness like the others.
                                mala1.text = bean.hm_time
                                maladest1.text = bean.hm_date.toString() + ""
                                setEmpty(bean.hm_time, mala1, maladest1)
                                mala2.text = bean.fm_time
                                maladest2.text = bean.fm_date.toString() + ""
                                setEmpty(bean.fm_time, mala2, maladest2)
                                tvcycling_dist.text =
                                        bean.cycling_dist.toString() + "公里"
                                tvcycling_date.text =
                                        bean.cycling_date.toString() + ""
                                setEmpty(
                                        bean.cycling_dist,
                                        tvcycling_dist,
                                        tvcycling_date
                                )
                                // Speed is suffixed with 公里/小时 (kilometres per hour), and its
                                // emptiness check uses the speed value, not the date.
                                tvcycling_speed.text =
                                        bean.cycling_speed.toString() + "公里/小时"
                                tvcycling_speed_date.text =
                                        bean.cycling_speed_date.toString() + ""
                                setEmpty(
                                        bean.cycling_speed,
                                        tvcycling_speed,
                                        tvcycling_speed_date
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
    }

    /**
     * Empty because the only click handling here is the lambda on iv_return.
     */
    override fun onClick(v: View) {}
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // With no extras the safe call yields null, and comparing with true treats that as absent.
        if (intent.extras?.containsKey("str") == true) {
            ksid = intent.getStringExtra("str").toString()
            visitor = true
        } else {
            // Requires a logged-in account when no extra is given; the !! throws if getAuthAccount
            // returns null.
            ksid = EpkApp.get().getAuthAccount()!!.ksid
        }
        // The back arrow closes the screen through AppManager rather than calling finish directly.
        iv_return.setOnClickListener { AppManager.getAppManager().finishActivity() }
        getData()
        // Subtracting one day from now gives yesterday; Calendar rolls month and year, so on the
        // first of a month this yields the last day of the previous month.
        val instance = Calendar.getInstance()
        instance.add(Calendar.DAY_OF_MONTH, -1)
        val endString = TimeUtils.millis2String(instance.timeInMillis, "yyyy-MM-dd")
        // Reads as data being complete up to the end of yesterday, formatted as yyyy-MM-dd
        // followed by 23:59:59.
        endTime.text = "数据截止到$endString 23:59:59"
    }

    // Hides the value and shows a placeholder when there is no record.
    fun setEmpty(s: String, tv1: TextView, tv2: TextView) {
        // Only the empty string counts as no record, so a value such as "0" stays visible with its
        // unit.
        if (s.isEmpty()) {
            tv1.visibility = View.GONE
            tv2.text = "暂无记录"
        } else {
            // Setting VISIBLE explicitly undoes an earlier GONE if the same views are filled
            // again.
            tv1.visibility = View.VISIBLE
        }
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    /**
     * This layout defines every view used above, and they are reached through the kotlinx
     * synthetic import for a_record_best.
     */
    override fun getContentView(): Int =
        R.layout.a_record_best
}
