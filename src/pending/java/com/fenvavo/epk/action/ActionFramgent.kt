package com.fenvavo.epk.action

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.BannerBean
import com.fenvavo.epk.bean.DayBean
import com.fenvavo.epk.bean.Duplicate
import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.bean.HuMiSportsDetail
import com.fenvavo.epk.bean.TaskBean
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.utils.CoordinateConverter2
import com.fenvavo.epk.utils.DateUtils2
import com.fenvavo.epk.view.LoadingDialog

import java.text.SimpleDateFormat
import java.util.Collections

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.db.insert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import rx.Subscriber

import logging.Logger2

class ActionFramgent : BaseFragment() {
    var mNormezo_token: String = "false"

    /**需要下载的记录id组*/
    private var idList: MutableList<Long> = mutableListOf()

    /**正在上传记录id组*/
    private var uploadingIds: MutableList<Long> = mutableListOf()
    /**蹦一下总记录*/
    var number = 0
    /**蹦一下总记录点击对比*/
    var validation = true

    //重复记录
    var duplicatelist = arrayListOf<Duplicate>()
    var loadingDialog: LoadingDialog? = null
    val tasktAdapter by lazy { TaskAdapter(arrayListOf(TaskBean(1, false, "每日运动打卡"))) }

    /**
     * Saves only while validation is true. The stored list is replaced, not merged.
     */
    fun checkDiffRecord(durations: MutableList<Duplicate>) {
        if (validation) {
            SpUtils.getInstance().remove(Constants.Config.DUPLICATELIST)
            val json = GsonUtils.toJson(durations)
            SpUtils.getInstance().put(Constants.Config.DUPLICATELIST, json)
        }

    }

    fun uploadMiDongRecord(rid: Long) {
        // The loading dialog closes only after the last pending id is removed, and it must already
        // exist.
        uploadingIds.remove(rid)
        if (uploadingIds.size == 0) {
            loadingDialog!!.cancel()
        }
    }

    /**
     * Unknown types or devices map to "0", which the list filter treats as not syncable.
     * "walking_inside" maps to "3" even with an empty device.
     */
    fun judgeType(type: String, device: String): String {
        var rtype = "0"
        when (type) {
            "running" -> when (device) {
                "ios" -> rtype = "1"
                "android" -> rtype = "1"
                "" -> rtype = "0"
            }
            "bike" -> when (device) {
                "ios" -> rtype = "0"
                "android" -> rtype = "0"
                "" -> rtype = "0"
            }
            "" -> when (device) {
                "ios" -> rtype = "2"
                "android" -> rtype = "2"
                "" -> rtype = "0"
            }
            "walking" -> when (device) {
                "ios" -> rtype = "2"
                "android" -> rtype = "2"
                "" -> rtype = "0"
            }
            "data" -> when (device) {
                "ios" -> rtype = "0"
                "android" -> rtype = "0"
                "" -> rtype = "0"
            }
            "walking_inside" -> when (device) {
                "ios" -> rtype = "3"
                "android" -> rtype = "3"
                "" -> rtype = "3"
            }
            "marathon" -> when (device) {
                "ios" -> rtype = "4"
                "android" -> rtype = "4"
                "" -> rtype = "0"
            }
        }
        return rtype
    }

    /**运动详情*/
    fun getmidongSportDetail(rid: Long, startTime: Long, date: String) {
    }

    /**运动summery*/
    fun inmiDongSertSummery(items: List<HuMiSportsBean>, startTime: String) {
    }

    /**删除本地缓存的记录*/
    fun deleteCacheRecord(rid: Long) {
        // Removes the record's rows from all four tables by rid.
        DatabaseOpenHelper.getInstance().use {
            delete(SummaryTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
            delete(PointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
            delete(MileStonePointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
            delete(MarkPointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
            close()
        }
    }

    /**获取运动记录列表Subscriber*/
    inner class HuMiSportsSubscriber(private val startTime: String, private val fragment: ActionFramgent) : Subscriber<JsonObject>() {
        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
        }

        override fun onNext(json: JsonObject?) {
            if (json != null) {
                doAsync {
                    val gson = Gson()
                    // The TypeToken subclass keeps the element type that the generic list would
                    // otherwise lose at runtime.
                    val list = gson.fromJson(json["items"].toString(), HuMiSportsListTypeToken().type) as List<HuMiSportsBean>
                    val beanList: MutableList<HuMiSportsBean> = arrayListOf()
                    list.forEach { bean: HuMiSportsBean ->
                        if (bean.distance >= 0.1 && bean.startTime > startTime.toLong() && judgeType(bean.type, bean.device) != "0") {
                            val rid = DateTimeUtils.stampToDate(bean.startTime)
                            // The rid is derived from the record's start stamp, so records with
                            // the same start time share one rid.
                            val notUploaded = selectRid(rid)
                            if (notUploaded) {
                                // duplicatelist is never cleared here, so it keeps growing across
                                // list responses.
                                duplicatelist.add(Duplicate(DateTimeUtils.stampToDate(bean.startTime), DateTimeUtils.stampToDate(bean.endTime), bean.distance.toString()))
                                beanList.add(bean)
                            }
                        }
                    }
                    if (beanList.size > 0) {
                        Collections.sort(beanList, HuMiSportsTimeComparator())
                    }
                    uiThread {
                        if (beanList.size > 0) {
                            number = beanList.size
                            // Only the first non-empty batch asks the user. Later batches sync
                            // without a prompt. Choosing cancel skips the sync, and the dialog
                            // cannot be dismissed any other way.
                            if (validation) {
                                validation = false
                                AlertDialog.Builder(context!!).setMessage("您有（$number）条未同步的跑表记录，是否开始同步？").setNegativeButton("取消", null).setPositiveButton("同步") { dialog, which ->
                                    inmiDongSertSummery(beanList, startTime)
                                    loadingDialog!!.show()
                                    loadingDialog!!.setContext("总计" + number + "条数据，正在下载第1条。")
                                    dialog.dismiss()
                                }.setCancelable(false).show()
                            } else {
                                inmiDongSertSummery(beanList, startTime)
                            }

                        } else {
                            mNormezo_token.equals("")
                        }
                    }
                    // Runs on the background thread, not inside uiThread.
                    checkDiffRecord(duplicatelist)
                }
            }
        }

    }

    /**比较器*/
    class HuMiSportsTimeComparator : Comparator<HuMiSportsBean> {
        override fun compare(o1: HuMiSportsBean, o2: HuMiSportsBean): Int {
            // Sorts newest first. Equal start times return -1, so this never reports two records
            // as equal.
            return if (o1.startTime < o2.startTime) 1 else -1
        }
    }

    /**获取虎米运动详情的集合TypeToken*/
    class HuMiSportsListTypeToken : TypeToken<List<HuMiSportsBean>>()

    /**获取运动详情Subscriber*/
    inner class HuMiSportsDetailSubscriber(
        private val rid: Long,
        private val fragment: ActionFramgent,
        var retries: Ref.IntRef,
        private val startTime: Long,
        private val humiStartTime: String
    ) : Subscriber<JsonObject>() {
        override fun onCompleted() {
            //每一条记录结束
            idList.remove(rid)
            // Shows how many records have finished, with a floor of 1. For example, with number 5
            // and 3 ids left it shows 2; with 5 left it shows 1.
            val index = if (number - idList.size == 0) 1 else number - idList.size
            loadingDialog!!.setContext("总计" + number + "条跑表数据，正在下载第" + index + "条。")
        }

        override fun onError(error: Throwable?) {
            // Retries while the shared counter is at most 3. After that the record's cached rows
            // are deleted, and the dialog closes once no uploads remain.
            if (retries.element <= 3) {
                getmidongSportDetail(rid, startTime, humiStartTime)
                retries.element = retries.element + 1
            } else {
                uploadingIds.remove(rid)
                deleteCacheRecord(rid)
                if (uploadingIds.size == 0) loadingDialog!!.cancel()
            }
        }

        override fun onNext(json: JsonObject?) {
            Logger2.e(json)
            if (json != null) {
                doAsync {
                    val gson = Gson()
                    val bean = gson.fromJson(json.toString(), HuMiSportsDetailTypeToken().type) as HuMiSportsDetail
                    val string = bean.latitudeLongitude
                    val longList = string.split(";")
                    val pointList = arrayListOf<Point>()
                    var m: Long = 0
                    var n: Long = 0
                    for (i in 0 until longList.size) {
                        val latLongList = longList[i].split(",")
                        // Entries with fewer than two fields are skipped. This covers the empty
                        // piece left by a trailing ";", since splitting "" on "," yields one
                        // element.
                        if (latLongList.size >= 2) {
                            //坐标按增量存放，逐点累加
                            m += latLongList[0].toLong()
                            n += latLongList[1].toLong()
                            val pairMap = CoordinateConverter2.toGCJ02Point(m / 100000000.0, n / 100000000.0)
                            val point = Point(rid)
                            DatabaseOpenHelper.getInstance().use { insert(PointTable.TABLE_NAME, PointTable.LAT to pairMap.latitude, PointTable.LNG to pairMap.longitude, PointTable.STATE to point.state, PointTable.ALT to point.alt, PointTable.PREALT to point.prealt, PointTable.PRETIME to point.prealt, PointTable.BPM to point.bpm, PointTable.PREDIST to point.predist, PointTable.PREENERGY to point.preenergy, PointTable.PRESP to point.presp, PointTable.TIME to point.time, PointTable.DIST to point.dist, PointTable.STEPS to point.steps, PointTable.PRESTEPS to point.presteps, PointTable.PRESTEPF to point.prestepf, PointTable.RID to point.rid) }
                        }
                    }
                    uiThread { uploadMiDongRecord(rid) }
                }
            }
        }
    }

    class HuMiSportsDetailTypeToken : TypeToken<HuMiSportsDetail>()

    class BannerListCacheTypeToken : TypeToken<ArrayList<BannerBean>>()

    class BannerListTypeToken : TypeToken<ArrayList<BannerBean>>()

    class DuplicateListTypeToken : TypeToken<List<Duplicate>>()

    class DayTaskSubscriber(var date: String, private val fragment: ActionFramgent, context: Context?) : BaseNetSubscriber<JsonObject>(context) {
        override fun onNext(t: JsonObject) {
            super.onNext(t)
            var list = arrayListOf<TaskBean>()
            val bean: DayBean = GsonUtils.fromJson(t.toString(), DayBean::class.java)
            if (bean.code == 0) {
                // The else binds to the inner if. When isDateOneBigger(date, today) is true, no
                // check-in task is added at all. Otherwise the task counts as done only if rate
                // parses to a float above 0.
                if (!DateUtils2.isDateOneBigger(date, TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))))
                    if (!bean.info.target_info.rate.isNullOrEmpty() && bean.info.target_info.rate.toFloat() > 0)
                        list.add(TaskBean(1, true, "每日运动打卡"))
                    else
                        list.add(TaskBean(1, false, "每日运动打卡"))
                bean.info.index_run_list?.let { it ->
                    it.forEach {
                        // Status 3 marks the run task as done.
                        if (it.status == 3) list.add(TaskBean(2, true, it.run_id, it.run_title))
                        else list.add(TaskBean(2, false, it.run_id, it.run_title))
                    }
                }
            }
            // Runs even when code is not 0, in which case the adapter gets an empty list.
            fragment.tasktAdapter.setList(list)
        }
    }

}
