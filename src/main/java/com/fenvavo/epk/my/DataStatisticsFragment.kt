/*
 * Shows one sport type's statistics for a week, month or year period, plus its all-time or
 * per-year best records. initView reads the arguments, builds the year choices and loads the best
 * records. initData sets the labels and the period text, then calls queryByTime, which parses that
 * text and loads the bar chart. The arrow clicks shift the offset for the current period and query
 * again, and an EventBus IntPair switches type and period and reruns initData. The
 * tv_dataStat_date text and endyear are the state that every query path reads, so both must be set
 * before queryByTime runs.
 */
package com.fenvavo.epk.my

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.Base1Fragment
import com.fenvavo.epk.bean.BestListNewBean
import com.fenvavo.epk.bean.RecordDataStatisticsBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.DateUtil
import com.fenvavo.epk.utils.IntPair
import kotlinx.android.synthetic.main.fragment_data_statistics.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class DataStatisticsFragment : Base1Fragment() {
    /**
     * Replaced with a fresh list on each chart response, so it holds only the latest period's
     * bars; not read before the first response arrives.
     */
    private lateinit var columnarDatas: MutableList<RecordDataStatisticsBean.ColumnarDataBean>
    /**
     * Sport type, sent as a string to both requests; initData labels the values 1 to 5, and 4 also
     * switches the best records to speed instead of pace.
     */
    private var statType = 0 //统计的类型
    /**
     * Only 0 and 1 are tested directly; the prev/next and query code treats every other value as
     * year, but initData only fills the date for 2.
     */
    private var currentPos = 0 //当前模块的位置 0 周 1 月 2 年
    /**
     * Period offsets passed to DateUtil, starting at 0; each mode keeps its own offset, so
     * switching modes and back restores the earlier position.
     */
    private var curWeek = 0
    private var curYear = 0
    private var curMonth = 0
    /**
     * Index 0 is the "all years" entry; onYearSelected maps it to an empty year, and initView
     * appends the real years after it.
     */
    private val yearOptions = mutableListOf("全部")

    override fun getLayoutResId() = R.layout.fragment_data_statistics

    override fun initViewModel() {

    }

    /**
     * The keys written here are the ones initView reads back with casts to Int, so both must
     * always be supplied.
     */
    companion object Factory {
        fun newInstance(type: Int, currentPos: Int): DataStatisticsFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("currentPos", currentPos)
            val dataStatisticsFragment = DataStatisticsFragment()
            dataStatisticsFragment.arguments = bundle
            return dataStatisticsFragment
        }
    }
    /**
     * Year of the period's end; queryByTime takes the end year from here because the second half
     * of the date text holds no year (a week can end in a later year than it starts).
     */
    var endyear:String =""

    /**
     * Does nothing on null or empty text; otherwise splits on "-" and uses only the first two
     * parts.
     */
    private fun queryByTime(startdate:String?){
        if (!startdate.isNullOrEmpty()){
            // For a text shaped "YYYY?MM?DD-MM?DD" (any single separator inside each half), the
            // first half gives year at 0-4, month at 5-7, day at 8-10, and the second half gives
            // month at 0-2 and day at 3-5; shorter halves make substring throw.
            val dateStart = startdate.split("-")
            val startYear=dateStart[0].substring(0,4)
            val startMonth=dateStart[0].substring(5,7)
            val startDay=dateStart[0].substring(8,10)
            val endMonth=dateStart[1].substring(0,2)
            val endDay=dateStart[1].substring(3,5)
            // Week sends full start and end dates, month drops the days, and year sends only the
            // two years, passing empty strings for the omitted fields.
            if (currentPos==0){
                loadColumnarData(statType.toString(),startYear,startMonth,startDay,endyear,endMonth,endDay)
            }else if (currentPos==1){
                loadColumnarData(statType.toString(),startYear,startMonth,"",endyear,endMonth,"")
            }else{
                loadColumnarData(statType.toString(),startYear,"","",endyear,"","")
            }
        }
    }
    /**
     * Requests totals and per-bar data for the range, under a progress subscriber tied to the
     * hosting activity.
     */
    private fun loadColumnarData(type: String, startY: String, startM: String, startD: String, endY: String, endM: String, endD: String){
        ApiManager.getInstance().getColumnarData(
            type,
            startY,
            startM,
            startD,
            endY,
            endM,
            endD
        ).subscribe(object :ProgressNetSubscriber<RecordDataStatisticsBean>(activity){
            override fun onError(e: Throwable?) {
                super.onError(e)
            }
            override fun onNext(recordDataBean: RecordDataStatisticsBean) {
                super.onNext(recordDataBean)
                val df = DecimalFormat("0.00")
                // Totals are skipped when count_data is absent, so the labels keep the previous
                // period's values.
                if (recordDataBean.count_data!=null){
                    tv_dataStat_count.text = recordDataBean.count_data.number
                    tv_dataStat_distance.text = recordDataBean.count_data.distance
                    tv_dataStat_time.text = "${df.format(recordDataBean.count_data.time.toDouble()/3600)}"
                    tv_dataStat_time.text = FormatUtils.paceFormatByTime2(recordDataBean.count_data.time.toInt())
                }

                //图柱数据
                columnarDatas = ArrayList()
                // When columnar_data is null or empty the chart is neither rebuilt nor
                // invalidated, so it still shows the previous bars.
                val columnarDataMap = recordDataBean.columnar_data
                if (null != columnarDataMap && !columnarDataMap.isEmpty()) {
                    val entrySet = recordDataBean.columnar_data.entries
                    if (null != entrySet && !entrySet.isEmpty()) {
                        // Bars follow the map's iteration order; keys are dropped.
                        for (mapEntry in recordDataBean.columnar_data.entries) {
                            columnarDatas.add(mapEntry.value)
                        }
                        // Week mode uses one axis layout, while month and year both use the month
                        // layout.
                        if (currentPos == 0)
                            ChartBuilder.setAxis(barChart, columnarDatas)
                        else
                            ChartBuilder.setAxisMonth(barChart, columnarDatas)
                        barChart.invalidate()
                    }
                }

            }
        })
    }

    /**
     * Loads best records for the type; an empty year string is sent for the "all years" choice.
     */
    private fun loadBestList(type: String, year:String){
        ApiManager.getInstance().bestListNew(type,year).subscribe(object :ProgressNetSubscriber<BestListNewBean>(activity){
            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun onNext(bestListNewBean: BestListNewBean) {
                super.onNext(bestListNewBean)
                val df = DecimalFormat("0.00")
                // Farthest distance is shown with two decimals, e.g. "12.5" becomes "12.50".
                tv_dataStat_farthest_value.text = df.format(bestListNewBean.fruthest_dist.dist.toDouble()) //最远距离
                tv_dataStat_longTime_value.text = FormatUtils.paceFormatByTime2(bestListNewBean.longest_time.time.toInt()) //最长时间
                // Type 4 shows the speed text as received; the other types format the pace value
                // with paceFormatByTime.
                if (statType == 4){
                    tv_dataStat_fast_value.text = bestListNewBean.fastest_speed.speed //最快车速
                }else{
                    tv_dataStat_fast_value.text = FormatUtils.paceFormatByTime(bestListNewBean.fastest_pace.pace.toDouble()) //最快配速
                }
                tv_dataStat_farthest_year.text = bestListNewBean.fruthest_dist?.addtime //最远距离时间
                tv_dataStat_longTime_year.text = bestListNewBean.longest_time?.addtime //最长时间时间
                tv_dataStat_fast_year.text = if (statType == 4) bestListNewBean.fastest_speed?.addtime else bestListNewBean.fastest_pace?.addtime //最快配速时间

                //桩点数据
                if (bestListNewBean.fastest_time!=null){
                    //时间记录
                    if (null != bestListNewBean.fastest_time.time_data && !bestListNewBean.fastest_time.time_data.isEmpty()) {
                        // Entries 0 to 3 fill the four rows whose labels initData sets per type
                        // (for type 1: full marathon, half, 10 km, 5 km); any later entries are
                        // ignored.
                        for ((index, timeListBean) in bestListNewBean.fastest_time.time_data.withIndex()) {
                            when (index) {
                                0 -> {
                                    tv_dataStat_100km_year.setText(timeListBean.edit_time.toString())
                                    tv_dataStat_100km_value.setText(FormatUtils.paceFormatByTime2(timeListBean.pb.toInt()))
                                    // A zero edit_time is shown as blank instead of "0".
                                    if (tv_dataStat_100km_year.text.toString() == "0") tv_dataStat_100km_year.setText("")
                                }
                                1 -> {
                                    tv_dataStat_50km_year.setText(timeListBean.edit_time.toString())
                                    tv_dataStat_50km_value.setText(FormatUtils.paceFormatByTime2(timeListBean.pb.toInt()))
                                    if (tv_dataStat_50km_year.text.toString() == "0") tv_dataStat_50km_year.setText("")
                                }
                                2 -> {
                                    tv_dataStat_30km_year.setText(timeListBean.edit_time.toString())
                                    tv_dataStat_30km_value.setText(FormatUtils.paceFormatByTime2(timeListBean.pb.toInt()))
                                    if (tv_dataStat_30km_year.text.toString() == "0") tv_dataStat_30km_year.setText("")
                                }
                                3 -> {
                                    tv_dataStat_10km_year.setText(timeListBean.edit_time.toString())
                                    tv_dataStat_10km_value.setText(FormatUtils.paceFormatByTime2(timeListBean.pb.toInt()))
                                    if (tv_dataStat_10km_year.text.toString() == "0") tv_dataStat_10km_year.setText("")
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    //次数记录
                    if (null != bestListNewBean.fastest_time && null != bestListNewBean.fastest_time.count_data) {
                        // The first two counts overwrite the run-type labels set in initData with
                        // the names from the response; any later entries are ignored.
                        for ((index, timeCount) in bestListNewBean.fastest_time.count_data.withIndex()) {
                            if (index == 0) {
                                tv_dataStat_runType1.text = timeCount.name
                                tv_dataStat_runType1_value.text = timeCount.count.toString()
                            } else if (index == 1) {
                                tv_dataStat_runType2.text = timeCount.name
                                tv_dataStat_runType2_value.text = timeCount.count.toString()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Moves one period back in the current mode, recomputes the date text and end year, then
     * queries the chart; the best records are left as they are.
     */
    private fun onPrevClick(view: View) {
        when {
            currentPos == 0 -> {
                curWeek--
                tv_dataStat_date.text = DateUtil.getWeekStart(curWeek) + "-" + DateUtil.getWeekEnd(curWeek)
                // endyear must be updated before queryByTime reads it, or the query would pair the
                // new start with the old end year.
                endyear = TimeUtils.date2String(DateUtil.getWeekEndDate(curWeek), "yyyy")
            }
            currentPos == 1 -> {
                curMonth--
                tv_dataStat_date.text = DateUtil.getMonthStart(curMonth) + "-" + DateUtil.getMonthEnd(curMonth)
                endyear = TimeUtils.date2String(DateUtil.getMonthEndDate(curMonth), "yyyy")
            }
            else -> {
                curYear--
                tv_dataStat_date.text = DateUtil.getYearStart(curYear) + "-" + DateUtil.getYearEnd(curYear)
                endyear = TimeUtils.date2String(DateUtil.getYearEndDate(curYear), "yyyy")
            }
        }
        //列表查询
        queryByTime(tv_dataStat_date.text.toString())
    }

    /**
     * Mirror of onPrevClick, moving one period forward; nothing stops it from going past the
     * current period.
     */
    private fun onNextClick(view: View) {
        when{
            currentPos == 0 -> {
                curWeek++
                tv_dataStat_date.text = DateUtil.getWeekStart(curWeek) + "-" + DateUtil.getWeekEnd(curWeek)
                endyear = TimeUtils.date2String(DateUtil.getWeekEndDate(curWeek), "yyyy")
            }
            currentPos == 1 -> {
                curMonth++
                tv_dataStat_date.text = DateUtil.getMonthStart(curMonth) + "-" + DateUtil.getMonthEnd(curMonth)
                endyear = TimeUtils.date2String(DateUtil.getMonthEndDate(curMonth), "yyyy")
            }
            else -> {
                curYear++
                tv_dataStat_date.text = DateUtil.getYearStart(curYear) + "-" + DateUtil.getYearEnd(curYear)
                endyear = TimeUtils.date2String(DateUtil.getYearEndDate(curYear), "yyyy")

            }
        }
        //列表查询
        queryByTime(tv_dataStat_date.text.toString())
    }

    /**
     * Lists yearOptions in a plain dialog; the clicked index goes to onYearSelected.
     */
    private fun showYearPicker(view: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setItems(yearOptions.toTypedArray()) { dialog, which -> onYearSelected(dialog, which) }
        builder.show()
    }

    private fun onYearSelected(dialog: DialogInterface, which: Int) {
        fg_dataStat_year.text = yearOptions[which]
        // Index 0 is the "all years" entry, so an empty year is requested instead of its label.
        if (which == 0) {
            loadBestList(statType.toString(), "")
        } else {
            loadBestList(statType.toString(), fg_dataStat_year.text.toString())
        }
    }

    /**
     * Also called from onMessageEvent, so every label is reset to its default before the per-type
     * overrides.
     */
    override fun initData() {
        when {
            currentPos == 0 -> {
                tv_dataStat_date.text = DateUtil.getWeekStart(curWeek) + "-" + DateUtil.getWeekEnd(curWeek)
                tv_dataStat_type.text = "周统计"
                endyear = TimeUtils.date2String(DateUtil.getWeekEndDate(curWeek), "yyyy")
            }
            currentPos == 1 -> {
                tv_dataStat_date.text = DateUtil.getMonthStart(curMonth) + "-" + DateUtil.getMonthEnd(curMonth)
                tv_dataStat_type.text = "月统计"
                endyear = TimeUtils.date2String(DateUtil.getMonthEndDate(curMonth), "yyyy")
            }
            // Here only 2 updates the period; any other value leaves the date text and endyear as
            // they were.
            currentPos == 2 -> {
                tv_dataStat_date.text = DateUtil.getYearStart(curYear) + "-" + DateUtil.getYearEnd(curYear)
                tv_dataStat_type.text = "年统计"
                endyear = TimeUtils.date2String(DateUtil.getYearEndDate(curYear), "yyyy")
            }
        }

        // These defaults undo changes a previous type made, e.g. the speed title from type 4 or
        // the 10 km row hidden by type 5.
        tv_dataStat_distance_title.text = "累计跑量(公里)"
        tv_dataStat_time_title.text = "累计时长"
        tv_dataStat_count_title.text = "累计运动(次)"
        tv_dataStat_fast.text = "最快配速(距离大于1km)"
        tv_dataStat_10km.visibility = View.VISIBLE

        // Types other than 1 to 5 keep the defaults above, and the four record labels and run-type
        // labels keep whatever was set before.
        if (statType == 1) {//马拉松
            tv_dataStat_100km.text = "全程马拉松最快时间"
            tv_dataStat_50km.text = "半程马拉松最快时间"
            tv_dataStat_30km.text = "10公里最快时间"
            tv_dataStat_10km.text = "5公里最快时间"
            tv_dataStat_runType1.text = "半马"
            tv_dataStat_runType2.text = "全马"
        }else if (statType == 2){//越野
            tv_dataStat_100km.text ="168公里最快时间"
            tv_dataStat_50km.text = "100公里最快时间"
            tv_dataStat_30km.text ="50公里最快时间"
            tv_dataStat_10km.text = "25公里最快时间"
            tv_dataStat_runType1.text = "100km"
            tv_dataStat_runType2.text = "168km"
        }else if (statType == 3){//健走
            tv_dataStat_100km.text ="20公里最快时间"
            tv_dataStat_50km.text = "15公里最快时间"
            tv_dataStat_30km.text ="10公里最快时间"
            tv_dataStat_10km.text = "5公里最快时间"
            tv_dataStat_runType1.text = "15km"
            tv_dataStat_runType2.text = "20km"
            tv_dataStat_distance_title.text = "累计健走(公里)"
        }else if (statType == 4){//骑行
            tv_dataStat_100km.text ="100公里最快时间"
            tv_dataStat_50km.text = "50公里最快时间"
            tv_dataStat_30km.text ="30公里最快时间"
            tv_dataStat_10km.text = "10公里最快时间"
            tv_dataStat_runType1.text = "50km"
            tv_dataStat_runType2.text = "100km"
            tv_dataStat_time_title.text = "累计时长"
            tv_dataStat_distance_title.text = "累计骑行(公里)"
            tv_dataStat_count_title.text = "累计骑行(次)"
            tv_dataStat_fast.text = "最快速度(公里/小时)"
        }else if (statType == 5){//跳绳
            tv_dataStat_100km.text = "3000个最快时间"
            tv_dataStat_50km.text = "2000个最快时间"
            tv_dataStat_30km.text ="1000个最快时间"
            tv_dataStat_10km.visibility = View.GONE
            tv_dataStat_runType1.text = "2000个"
            tv_dataStat_runType2.text = "3000个"
        }
        // Runs last so that the date text and endyear set above are both in place.
        queryByTime(tv_dataStat_date.text.toString())

    }

    /**
     * requireArguments throws if the fragment was not built with its arguments, as newInstance
     * does.
     */
    override fun initView() {
        val bundle = requireArguments()
        statType = bundle["type"] as Int
        currentPos = bundle["currentPos"] as Int
        // Each call appends the app's year list after the "all years" entry.
        yearOptions.addAll(EpkApp.get().yearsList)
        // Defaults to the current year from the device clock; when at least one year is listed,
        // the first listed year is used instead.
        var nowString = TimeUtils.getNowString(SimpleDateFormat("yyyy"))
        if (yearOptions.size>1)
        nowString = yearOptions[1]
        // Inserts the chosen year right after "all years" if it is not already listed, so the
        // picker always offers the year shown in the label.
        if (!yearOptions.contains(nowString)) yearOptions.add(1, nowString)
        fg_dataStat_year.text = nowString
        loadBestList(statType.toString(), nowString)
    }

    /**
     * Left and right arrows step the period; the year row opens the picker.
     */
    override fun onClickListener() {
        tv_dataStat_date_l.setOnClickListener {
            onPrevClick(
                it
            )
        }
        tv_dataStat_date_r.setOnClickListener {
            onNextClick(
                it
            )
        }
        ll_dataStat_choiceYear.setOnClickListener {
            showYearPicker(
                it
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters when the view is destroyed, and again here in case it is still registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because initData writes to views; first is the sport type and
     * second the period mode, and only the chart is requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageRunType: IntPair) {
        currentPos = messageRunType.second
        statType = messageRunType.first
        initData()
    }

    /**
     * Guarded because EventBus throws when a subscriber registers twice, and onStart can run again
     * after onDestroyView unregistered.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Stops events here so that initData is not run against views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
