/*
 * Keeps the local run-summary table (SummaryTable, reached through DatabaseOpenHelper's use
 * blocks) in step with the server. Downloads go through getAllRecords and getJiaMingRecords, which
 * apply a full snapshot or delete/update/insert deltas and then save the server's timestamp for
 * the next call. Uploads go through uploadRecord: it reads a RunRecord with RunRecordQuery and
 * sends it with an optional route id. On success it writes the server's detailid onto every row of
 * that rid, then reloads the day list and refreshes RecordsManager. Shared state sits in
 * per-account preference keys that begin with the account's ksid: sync timestamps, and monthly
 * targets keyed by year and month.
 */
package com.fenvavo.epk.pk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SPStaticUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.RecordsManager
import com.fenvavo.epk.bean.DaysBean
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.MonthNet
import com.fenvavo.epk.bean.RecordNet
import com.fenvavo.epk.bean.RouteUpBean
import com.fenvavo.epk.bean.TimeStamp
import com.fenvavo.epk.bean.UpBanUserBean
import com.fenvavo.epk.bean.YuepaoLocallBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.DeleteRecord
import com.fenvavo.epk.pk.entity.RecordMini2
import com.fenvavo.epk.pk.entity.RecordPoint
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.entity.RunRecord
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.run.DeleteCacheAction
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.result.RunRecordQuery
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.DaysDao
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.utils.AppUtil
import rx.android.schedulers.AndroidSchedulers
import app.net.convert.RxHelper
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.db.*
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import rx.Observable

object RunRecordDao {

    /**
     * Gives Java callers a static field, RunRecordDao.instance, that points back at this object.
     */
    @JvmField
    val instance = this

    fun checkResume(ctx: Context) {
        // The interrupted run's cache is cleared when the live run has type "2" or has not updated for 3
        // minutes (1000 * 60 * 3 = 180000 ms), but never while runningStatus is 3.
        if (RunningLiveInfo.sIntance.runningInfoBean.type == "2" || System.currentTimeMillis() - RunningLiveInfo.sIntance.runningInfoBean.updateTime > 1000 * 60 * 3) {
            if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus != 3) {
                // The cleanup runs on an anko background thread, and DeleteCacheAction gets the
                // open database as the receiver of the use block.
                doAsync {
                    val dbHelper = DatabaseOpenHelper.getInstance(ctx)
                    dbHelper.use {
                        DeleteCacheAction(this)
                    }
                }
            }
        }
    }

    /**
     * 删除指定记录的缓存数据
     */
    fun deleteCacheRecord(rid: Long) {
        DatabaseOpenHelper.getInstance().use {
            // This deletes every row of this rid, whether or not it already has a detailid.
            delete(SummaryTable.TABLE_NAME, "rid = {rid}", "rid" to rid)
        }
    }

    fun deleteRecord(rid: Long, subscriber: ProgressNetSubscriber<TimeStamp>) {
        // Reads only the detailid column for this rid; when no row matches, the result is null.
        var deleteRecord: DeleteRecord? = DatabaseOpenHelper.getInstance().use {
            select(SummaryTable.TABLE_NAME, SummaryTable.DETAILID)
                .whereArgs("rid = {rid}", "rid" to rid)
                .parseOpt(RunRecordTransaction.deleteStringParser)
        }
        // With no row, or a row that has no server detailid, nothing is sent to the server: the
        // local rows are removed and the subscriber gets one onNext(null) on the calling thread.
        if (deleteRecord?.detailid == null) {
            deleteCacheRecord(rid)
            subscriber.onNext(null)
        } else {
            // doOnNext sits before compose, so saveDeleteTimeStamp runs for each TimeStamp the
            // server returns before the subscriber sees it. Local rows therefore disappear only
            // after the server has deleted the record.
            ApiManager.getInstance().deleteRecord(deleteRecord.detailid.toString())
                .doOnNext { saveDeleteTimeStamp(rid, it) }
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(subscriber)
        }
    }

    private fun saveDeleteTimeStamp(rid: Long, it: TimeStamp) {
        // The key is the account's ksid followed by "timeStamp", the same key the upload success
        // and failure handlers assign. The download sync in getAllRecords uses "timeStamp2"
        // instead.
        var timeStamp by PreferenceDelegates.preference(
            EpkApp.ctx,
            "${EpkApp.get().authAccount?.ksid}timeStamp",
            ""
        )
        // The local rows are removed first, and only then does the server's timestamp replace the
        // stored one.
        deleteCacheRecord(rid)
        timeStamp = it.timestamp
    }

    /**
     * doOnNext is placed before observeOn, so saveOldRecord runs on the thread the API emits on,
     * and only the subscriber moves to the main thread. The detail is stored under detailId as a
     * string.
     */
    fun downloadRecord(rid: Long, detailId: Long, userId: String): Observable<KSOldRecord> {
        return ApiManager.getInstance()
            .getRecordDetail(detailId.toString(), userId)
            .doOnNext {
                saveOldRecord(detailId, it)
            }.observeOn(AndroidSchedulers.mainThread())
    }

    private fun saveOldRecord(detailid: Long, it: KSOldRecord) {
        var dda = RunDataManager()
        dda.saveKOoldRecord(it, detailid.toString())
    }

    @SuppressLint("SimpleDateFormat")
    fun getAllRecords(ctx: Context, action: () -> Unit): Observable<JsonObject> {
        // The default "" matters: an empty stored value selects the full-snapshot branch below,
        // and any other value asks the server for changes only.
        var timeStamp by PreferenceDelegates.preference(
            EpkApp.ctx,
            "${EpkApp.get().authAccount?.ksid}timeStamp2",
            ""
        )

        return ApiManager.getInstance().getAllRecords(timeStamp)
            .doOnNext {
                val dateParser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Dates are parsed with the same "yyyy-MM-dd HH:mm:ss" pattern that dateParser
                // later uses to write the DATE column, so a starttime round-trips unchanged.
                val gsonBuilder = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .serializeSpecialFloatingPointValues().create()
                if (TextUtils.isEmpty(timeStamp)) {
                    // Each JSON array is turned back into text and then parsed with a TypeToken,
                    // which yields a typed list under the date settings above.
                    val monthlist = gsonBuilder.toJson(it["months"].asJsonArray)
                    val months: ArrayList<MonthNet> =
                        gsonBuilder.fromJson(monthlist, object : TypeToken<ArrayList<MonthNet>>() {}.type)
                    months.forEach {
                        // One preference per month target, keyed by ksid, year, "-" and the month
                        // passed through toInt(). The default (-1 here, 0 in the delta branches)
                        // only affects reads, because the assignment overwrites it.
                        var sp by PreferenceDelegates.preference(
                            ctx,
                            "${EpkApp.get().authAccount?.ksid}${it.year}-${it.month.toInt()}",
                            -1
                        )
                        sp = it.target.toInt()
                    }


                    val recordList = gsonBuilder.toJson(it["days"].asJsonArray)
                    val days: ArrayList<RecordNet> =
                        gsonBuilder.fromJson(recordList, object : TypeToken<ArrayList<RecordNet>>() {}.type)
                    // A first sync inserts every day as it comes, with no selectDetailid check,
                    // each in its own use block. The rows are marked CACHE 0 and carry the
                    // server's detailid.
                    days.forEach {
                        DatabaseOpenHelper.getInstance().use {
                            insert(
                                SummaryTable.TABLE_NAME,
                                SummaryTable.DATE to dateParser.format(it.starttime),
                                SummaryTable.DIST to it.distance.toDouble(),
                                SummaryTable.TIME to it.time.toInt(),
                                SummaryTable.PACE to it.pace.toInt(),
                                SummaryTable.TYPE to it.type,
                                SummaryTable.DETAILID to it.detailid,
                                SummaryTable.CACHE to 0,
                                SummaryTable.TUUID to it.tuuid
                            )
                        }
                    }
                } else {
                    // "delete" holds detailid strings, and each one removes every local row with
                    // that detailid.
                    if (it.has("delete")) {
                        val deleteRecord = gsonBuilder.toJson(it["delete"].asJsonArray)
                        val days: ArrayList<String> =
                            gsonBuilder.fromJson(deleteRecord, object : TypeToken<ArrayList<String>>() {}.type)
                        days.forEach {
                            DatabaseOpenHelper.getInstance().use {
                                delete(SummaryTable.TABLE_NAME, "detailid = {detailid}", "detailid" to it)
                            }
                        }
                    }
                    // "update" carries changed month targets, written under the same key scheme as
                    // the full snapshot.
                    if (it.has("update")) {
                        val deleteRecord = gsonBuilder.toJson(it["update"].asJsonArray)
                        val months: ArrayList<MonthNet> =
                            gsonBuilder.fromJson(deleteRecord, object : TypeToken<ArrayList<MonthNet>>() {}.type)
                        months.forEach {
                            var sp by PreferenceDelegates.preference(
                                ctx,
                                "${EpkApp.get().authAccount?.ksid}${it.year}-${it.month.toInt()}",
                                0
                            )
                            sp = it.target.toInt()
                        }
                    }
                    // Inserted days are skipped when selectDetailid finds a local row with that
                    // detailid, so receiving the same delta again adds no duplicates.
                    if (it.has("insert")) {
                        val deleteRecord = gsonBuilder.toJson(it["insert"].asJsonArray)
                        val days: ArrayList<RecordNet> =
                            gsonBuilder.fromJson(deleteRecord, object : TypeToken<ArrayList<RecordNet>>() {}.type)
                        days.forEach {
                            if (selectDetailid(it.detailid.toString())) {
                                DatabaseOpenHelper.getInstance().use {
                                    insert(
                                        SummaryTable.TABLE_NAME,
                                        SummaryTable.DATE to dateParser.format(it.starttime),
                                        SummaryTable.DIST to it.distance.toDouble(),
                                        SummaryTable.TIME to it.time.toInt(),
                                        SummaryTable.PACE to it.pace.toInt(),
                                        SummaryTable.TYPE to it.type,
                                        SummaryTable.DETAILID to it.detailid,
                                        SummaryTable.CACHE to 0,
                                        SummaryTable.TUUID to it.tuuid
                                    )
                                }
                            }
                        }
                    }
                }
                // The timestamp is saved only after every change above has been applied. If the
                // response has no "timestamp", "" is stored, and the next call downloads the full
                // snapshot. An exception thrown earlier in this block leaves the old timestamp in
                // place and reaches the subscriber as an error.
                timeStamp = it.get("timestamp")?.asString ?: ""
                // action runs on the same thread as the database work, after the new timestamp is
                // stored.
                action()
            }
    }

    @SuppressLint("SimpleDateFormat")
    fun getJiaMingRecords(ctx: Context, type: String): Observable<JsonObject> {
        // 每种记录类型使用各自的时间戳键
        val stampKey = when (type) {
            "3" -> "timeSmithStamp"
            "901" -> "timeJiaStamp"
            "903" -> "timeEZonOutStamp"
            "904" -> "timeEZonInStamp"
            else -> ""
        }

        // An unlisted type gives an empty stampKey, so the key is just the ksid. The default here
        // is "0", not "", and this path never takes a full-snapshot branch.
        var timeJiaStamp by PreferenceDelegates.preference(
            EpkApp.ctx,
            "${EpkApp.get().authAccount?.ksid}$stampKey",
            "0"
        )

        return ApiManager.getInstance().getJiaRecords(timeJiaStamp, type)
            .doOnNext {
                val dateParser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                val gsonBuilder = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .serializeSpecialFloatingPointValues().create()
                // The same delete, update and insert handling as the delta branch of
                // getAllRecords, but without a caller callback.
                if (it.has("delete")) {
                    val deleteRecord = gsonBuilder.toJson(it["delete"].asJsonArray)
                    val days: ArrayList<String> =
                        gsonBuilder.fromJson(deleteRecord, object : TypeToken<ArrayList<String>>() {}.type)
                    days.forEach {
                        DatabaseOpenHelper.getInstance().use {
                            delete(SummaryTable.TABLE_NAME, "detailid = {detailid}", "detailid" to it)
                        }
                    }
                }
                if (it.has("update")) {
                    val deleteRecord = gsonBuilder.toJson(it["update"].asJsonArray)
                    val months: ArrayList<MonthNet> =
                        gsonBuilder.fromJson(deleteRecord, object : TypeToken<ArrayList<MonthNet>>() {}.type)
                    months.forEach {
                        var sp by PreferenceDelegates.preference(
                            ctx,
                            "${EpkApp.get().authAccount?.ksid}${it.year}-${it.month.toInt()}",
                            0
                        )
                        sp = it.target.toInt()
                    }
                }
                if (it.has("insert")) {
                    val deleteRecord = gsonBuilder.toJson(it["insert"].asJsonArray)
                    val days: ArrayList<RecordNet> =
                        gsonBuilder.fromJson(deleteRecord, object : TypeToken<ArrayList<RecordNet>>() {}.type)
                    days.forEach {
                        if (selectDetailid(it.detailid.toString())) {
                            DatabaseOpenHelper.getInstance().use {
                                insert(
                                    SummaryTable.TABLE_NAME,
                                    SummaryTable.DATE to dateParser.format(it.starttime),
                                    SummaryTable.DIST to it.distance.toDouble(),
                                    SummaryTable.TIME to it.time.toInt(),
                                    SummaryTable.PACE to it.pace.toInt(),
                                    SummaryTable.TYPE to it.type,
                                    SummaryTable.DETAILID to it.detailid,
                                    SummaryTable.CACHE to 0,
                                    SummaryTable.TUUID to it.tuuid
                                )
                            }
                        }
                    }
                }
                // A missing "timestamp" stores "", not the "0" default read above.
                timeJiaStamp = it.get("timestamp")?.asString ?: ""
            }
    }

    @SuppressLint("Range")
    fun getUnUpRecord(): List<DaysBean> {
        // Rows with a NULL detailid are the ones not uploaded yet.
        val days = Ref.ObjectRef<MutableList<DaysBean>>()
        days.element = ArrayList()
        DatabaseOpenHelper.getInstance().use(UnUpRecordBlock(days))
        return days.element
    }


    @SuppressLint("Range")
    fun reLoadAlldata(rid: Long, detailid: String) {
        val days = Ref.ObjectRef<MutableList<DaysBean>>()
        days.element = ArrayList()
        // ReloadAllDataBlock fills days for this rid and detailid, and DaysDao then saves the
        // whole list. The upload success handlers call this after the new detailid has been
        // written.
        DatabaseOpenHelper.getInstance().use(ReloadAllDataBlock(rid, days, detailid))

        val daysDao = DaysDao()
        daysDao.saveDayList(days.element)


    }

    fun selectPointList(rid: Long): List<RecordPoint> {
        // use returns whatever SelectPointListBlock produces, so the point list comes straight
        // from that block.
        return DatabaseOpenHelper.getInstance().use(SelectPointListBlock(rid))
    }

    /**
     * Each record is uploaded through the single-argument uploadRecord. count() emits how many
     * responses arrived once every upload completes; a failed upload no longer cancels the
     * others, its error comes once they have all finished.
     */
    fun uploadRecords(recordList: List<RecordMini2>): Observable<Int> {
        return Observable.mergeDelayError(Observable.from(recordList)
            .map {
                uploadMiniRecord(it)
            }).count()
    }

    private fun uploadMiniRecord(it: RecordMini2): Observable<RecordResponse?>? {
        // Goes to the non-null uploadRecord overload, so the result may be null when building the
        // request throws.
        return uploadRecord(it.rid)
    }


    fun uploadRecord(rids: Long?, iswhite: Boolean): Observable<RecordResponse?>? {
        try {
            val preference = PreferenceDelegates.preference(
                EpkApp.ctx,
                "${EpkApp.get().authAccount?.ksid}timeStamp",
                ""
            )
            var uploadRecord: RunRecord? = null
            var rid: Long? = rids
            // A null rid falls back to record 1; any given rid is used as is.
            if (rids == null) {
                rid = 1L
            }

            uploadRecord = DatabaseOpenHelper.getInstance().use(RunRecordQuery(rid!!))

            var routeid: String? = null
            try {
                // "route_line" holds a RouteUpBean as JSON. Its route_id is attached only when its
                // rid matches this record, and a missing or malformed value leaves routeid null
                // without an error.
                val routeUpBean = SPStaticUtils.getString("route_line")
                val json: RouteUpBean? = GsonUtils.fromJson(routeUpBean, RouteUpBean::class.java)
                if (json != null && json.rid == rid.toString()) routeid = json.route_id
            } catch (e: Exception) {
            }


            // doOnNext and doOnError only add side effects: the response or the error still
            // reaches the caller's subscriber.
            return ApiManager.getInstance().uploadRecord(uploadRecord, routeid)
                .doOnNext {
                    handleUploadSuccess(rid!!, preference, it)
                }.doOnError {
                    handleUploadFailure(uploadRecord, rid!!, preference, it)
                }

        } catch (e: Exception) {

            // Any exception while reading the record or preparing the call is logged, and the
            // method returns null, so callers must handle a null Observable.
            AppLogger.logger("数据上传异常", e)
        }
        return null
    }


    fun canUserPace(): Boolean {
        // Returns false on vivo, Huawei, OPPO and Honor devices, and true on all others.
        return if (RomUtils.isVivo()) {
            false
        } else if (RomUtils.isHuawei()) {
            false
        } else if (RomUtils.isOppo()) {
            false
        } else if (AppUtil.isHonor()) {
            false
        } else true
    }

    fun upBanData(rid: Long, detailid: String) {
        var manage: RunDataManager = RunDataManager()
        var banDataBean = manage.getBanInfoWithRid(rid)
        if (banDataBean != null) {
            // Runs only when ban info exists for this rid, has no detailid yet, and has a
            // non-empty listJson. Storing the detailid before sending makes a later call for the
            // same rid skip the upload.
            if (banDataBean.detailid == null || banDataBean.detailid == "") {
                if (!banDataBean.listJson.isNullOrEmpty()) {
                    banDataBean.detailid = detailid
                    var dd: List<UpBanUserBean> = GsonUtils.fromJson(
                        banDataBean.listJson,
                        GsonUtils.getListType(UpBanUserBean::class.java)
                    )
                    manage.insertOrReplaceBanInfoDataBean(banDataBean)

                    val newList = mutableListOf<UpBanUserBean>()
                    newList.addAll(dd)
                    val params = ApiManager.getJsonObj("runWith.uplaodRunWithRecord")
                    params.put("detail_id", detailid)
                    params.put("pb_id", banDataBean.pb_id)
                    // The first entry of the parsed list is left out. The remaining entries are
                    // gzip-compressed under "data", along with detail_id and pb_id.
                    newList.removeAt(0)
                    params.put("data", ApiManager.compressByGzip2(newList))
                    // The result is only logged, and errors are printed; nothing is retried.
                    ApiManager.getInstance().getInfoJson(params)
                        .subscribe({
                            AppLogger.e("伴跑保存成功" + it)
                        }, {
                            it.printStackTrace()
                        })
                }

            }
        }
    }

    /**
     * Unlike the nullable variant, this one has no rid fallback, and it never sends the group-run
     * record.
     */
    fun uploadRecord(rids: Long): Observable<RecordResponse?>? {
        try {
            val preference = PreferenceDelegates.preference(
                EpkApp.ctx,
                "${EpkApp.get().authAccount?.ksid}timeStamp",
                ""
            )
            var rid = rids

            // RunRecordQuery is given the rid exactly as passed.
            var uploadRecord = DatabaseOpenHelper.getInstance().use(RunRecordQuery(rid))
            var routeid: String? = null
            try {
                val routeUpBean = SPStaticUtils.getString("route_line")
                val json: RouteUpBean? = GsonUtils.fromJson(routeUpBean, RouteUpBean::class.java)
                // Route matching works as in the nullable overload: route_id is used only when the
                // stored rid equals this one.
                if (json != null && json.rid == rid.toString()) routeid = json.route_id
            } catch (e: Exception) {
            }

            return ApiManager.getInstance().uploadRecord(uploadRecord, routeid)
                .doOnNext {
                    handleLongUploadSuccess(rid, preference, it)
                }.doOnError {
                    handleLongUploadFailure(uploadRecord, rid, preference, it)
                }
        } catch (e: Exception) {
            // Only the message is logged here, and null is returned to the caller.
            AppLogger.logger("上传错误" + e.message)
        }
        return null
    }


    private fun handleUploadSuccess(rid: Long, preference: Preference<String>, it: RecordResponse) {
        var timeStamp by preference
        // The order matters. Ban data is sent with the new detailid, every row of the rid gets
        // that detailid, recordTransaction runs inside a database transaction, the timestamp is
        // saved, and reLoadAlldata reads the rows that were just updated. A detailid that is not
        // numeric throws at toLong, which makes the upload Observable fail, so handleUploadFailure
        // then runs.
        upBanData(rid, it.detailid)
        DatabaseOpenHelper.getInstance().use {
            update(SummaryTable.TABLE_NAME, SummaryTable.DETAILID to it.detailid.toLong())
                .whereArgs("rid = {rid}", "rid" to rid)
                .exec()
            transaction(recordTransaction(it, rid))
            timeStamp = it.timestamp
            reLoadAlldata(rid, it.detailid)
            // "yuepao" holds a YuepaoLocallBean. Only when its rid matches this record is the
            // group run tied to the new detail_id through run.uploadRunGroupRecord.
            val json = SPStaticUtils.getString("yuepao")
            if (!json.isNullOrEmpty()) {
                val fromList = GsonUtils.fromJson(
                    json,
                    YuepaoLocallBean::class.java
                )
                if (fromList.rid == rid.toString()) {
                    val params = ApiManager.getJsonObj("run.uploadRunGroupRecord")
                    params.put("run_id", fromList.run_id.toString())
                    params.put("detail_id", it.detailid)
                    ApiManager.getInstance().getDataJson(params)
                        .subscribe(object : ProgressNetSubscriber<JSONObject>(Utils.getApp()) {})
                }
            }
        }
        // Runs after the database block has finished, so the refreshed list already sees the new
        // detailid.
        RecordsManager.loadListData(0)


    }

    private fun handleLongUploadSuccess(rid: Long, preference: Preference<String>, it: RecordResponse) {
        var timeStamp by preference
        upBanData(rid, it.detailid)
        // Same steps as handleUploadSuccess, except that the group-run record is never sent.
        DatabaseOpenHelper.getInstance().use {
            update(SummaryTable.TABLE_NAME, SummaryTable.DETAILID to it.detailid.toLong())
                .whereArgs("rid = {rid}", "rid" to rid)
                .exec()
            transaction(recordTransaction(it, rid))
            timeStamp = it.timestamp
            reLoadAlldata(rid, it.detailid)
        }
        RecordsManager.loadListData(0)

    }

    private fun handleLongUploadFailure(uploadRecord: RunRecord, rid: Long, preference: Preference<String>, it: Throwable?) {
        var timeStamp by preference
        try {
            AppLogger.e("Record", Gson().toJson(uploadRecord))
            if (it is KsApiException) {
                // Codes "17" and "852" are handled as a record the server already holds. For
                // example, a msg of "57_9001" sets detailid 57 on every row of this rid and stores
                // "9001" as the timestamp. Unlike the success path, recordTransaction,
                // reLoadAlldata and upBanData are not run.
                if (it.code == "17" || it.code == "852") {
                    // 错误信息格式为 "detailid_timestamp"
                    val msgData: List<String> = it.msg.split("_")
                    DatabaseOpenHelper.getInstance().use {
                        update(
                            SummaryTable.TABLE_NAME,
                            SummaryTable.DETAILID to msgData[0].toLong()
                        )
                            .whereArgs("rid = {rid}", "rid" to rid)
                            .exec()
                        timeStamp = msgData[1]
                    }
                    ToastUtils.show("上传成功")

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun handleUploadFailure(uploadRecord: RunRecord?, rid: Long, preference: Preference<String>, it: Throwable?) {
        var timeStamp by preference
        try {
            AppLogger.e("Record", Gson().toJson(uploadRecord))
            if (it is KsApiException) {
                // Handled the same way as in handleLongUploadFailure; the only difference is that
                // uploadRecord may be null here, and it is logged as JSON.
                if (it.code == "17" || it.code == "852") {
                    // 错误信息格式为 "detailid_timestamp"
                    val msgData: List<String> = it.msg.split("_")
                    DatabaseOpenHelper.getInstance().use {
                        update(
                            SummaryTable.TABLE_NAME,
                            SummaryTable.DETAILID to msgData[0].toLong()
                        )
                            .whereArgs("rid = {rid}", "rid" to rid)
                            .exec()
                        timeStamp = msgData[1]
                    }

                    ToastUtils.show("上传成功")

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 本地尚无该 detailid 的记录时返回 true
     */
    fun selectDetailid(detailid: String): Boolean {
        var notFound = false
        try {
            DatabaseOpenHelper.getInstance().use {
                // notFound becomes true only when the query returns no DATE value for this
                // detailid.
                notFound = select(
                    SummaryTable.TABLE_NAME, SummaryTable.DATE
                )
                    .whereArgs("${SummaryTable.DETAILID} = {detailid}", "detailid" to detailid)
                    .parseList { it[SummaryTable.DATE] as String }
                    .isEmpty()
            }
        } catch (e: Exception) {
            // Of all exceptions, only the one whose text is exactly
            // "kotlin.KotlinNullPointerException" counts as not found. Any other error returns
            // false, so the sync code treats the record as already present and does not insert it.
            if (e.toString() == "kotlin.KotlinNullPointerException") {
                return true
            }
        }
        if (notFound) {
            return true
        }
        return false
    }


}
