/*
 * Saves and reads run records through two access paths: a greenDAO session that holds summaries,
 * track points, milestone points, mark points, ban-info rows and day entries keyed by detail id,
 * and a helper read with Anko selects keyed by rid. A record is saved by writing its four parts in
 * one transaction under one detail id. It is read back by assembling the same four parts into a
 * KSOldRecord with visible set to "0". The rid readers map each column by hand and fall back to
 * zero or empty defaults when a value is missing or of another type. Ban lists are kept as a JSON
 * row per run, and updateRunDataPic joins both paths by looking up a detail id by rid before
 * updating day rows.
 */
package com.fenvavo.epk.newchat.db

import android.database.sqlite.SQLiteException
import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.bean.BanInfoDataBean
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.MarkPoint
import com.fenvavo.epk.bean.MileStonePoint
import com.fenvavo.epk.bean.Point
import com.fenvavo.epk.bean.Summary
import com.fenvavo.epk.bean.UpBanUserBean
import com.fenvavo.epk.db.gen.BanInfoDataBeanDao
import com.fenvavo.epk.db.gen.DaysBeanDao
import com.fenvavo.epk.db.gen.MarkPointDao
import com.fenvavo.epk.db.gen.MileStonePointDao
import com.fenvavo.epk.db.gen.PointDao
import com.fenvavo.epk.db.gen.SummaryDao
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.parseList
import com.fenvavo.epk.pk.utils.parseOpt
import org.greenrobot.greendao.AbstractDao
import org.jetbrains.anko.db.select
import java.util.concurrent.Callable

class RunDataManager : AbstractDaoManager<Summary, String>() {

    /**
     * Returns the session's summary DAO. saveSummary and getSummary unwrap it with !!, so they
     * throw if it is null.
     */
    override fun getAbstractDao(): AbstractDao<Summary, String>? = daoSession.summaryDao

    /**
     * 保存老版跑步记录
     */
    fun saveKOoldRecord(record: KSOldRecord, s1: String?) {
            // Any exception from the four saves or from callInTx is caught and only logged here,
            // so callers get no return value or exception to tell success from failure.
            try {
                // callInTx runs all four saves in one database transaction, in the order points,
                // milestone points, mark points, summary. If any of them throws, greenDAO rolls
                // the whole transaction back, so a partly written record is not kept.
                val result = daoSession.callInTx(Callable {
                    savePoints(record.points, s1)
                    //保存里程碑点
                    saveMaps(record.mps, s1)
                    //保存里程标记点
                    saveLMaps(record.lmps, s1)
                    //保存记录
                    saveSummary(record.summary, s1)
                    // The block has no path that returns false; a failure can only show up as an
                    // exception.
                    true
                })
                if (result) {
                    AppLogger.e("保存记录成功")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.logger("保存记录失败" + e.message)
            }


    }

    /**
     * Changes the caller's Summary by tagging it with the detail id, then inserts it as a new row.
     */
    fun saveSummary(summary: Summary, s1: String?) {
        summary.detailid = s1
        val summaryDao1 = getAbstractDao()!!
        summaryDao1.insert(summary)

    }

    /**
     * 保存点
     */
    fun savePoints(points: List<Point>?, s1: String?) {
        // The stored points for this detail id decide whether anything is written. When their
        // count equals the new list's size, the list is treated as already saved and nothing
        // changes, even if values differ. Example: 120 stored and 120 given leaves the table as
        // is; 80 stored and 120 given deletes the 80 and inserts the 120.
        val oldPoints = daoSession.getPointDao().queryBuilder().where(PointDao.Properties.Detailid.eq(s1)).list()
        if (oldPoints != null && oldPoints.size == points?.size) {

        } else {

            // This branch is also reached when points is null, because comparing a size with null
            // is false. In that case the stored points are deleted and none are inserted. An empty
            // list with no stored points matches 0 == 0 and is skipped.
            daoSession.getPointDao().deleteInTx(oldPoints)

            if (points != null) {
                var i = 0
                val len = points.size
                while (i < len) {
                    points[i].detailid = s1
                    // Clearing the id lets the insert assign fresh keys, so points taken from
                    // elsewhere do not collide with existing rows. The loop also rewrites the
                    // caller's objects.
                    points[i].setId(null)
                    i++
                }

                daoSession.getPointDao().insertInTx(points)
            }
        }
    }

    fun saveMaps(maps: List<MileStonePoint>?, s1: String?) {
        val oldMaps = daoSession.getMileStonePointDao().queryBuilder().where(MileStonePointDao.Properties.Detailid.eq(s1)).list()
        // Follows the same count rule as savePoints. Equal sizes return without touching the
        // table; a null list falls through and deletes the stored milestone points.
        if (oldMaps != null && oldMaps.size == maps?.size) return

        daoSession.getMileStonePointDao().deleteInTx(oldMaps)
        if (maps != null) {
            var i = 0
            val len = maps.size
            while (i < len) {
                maps[i].detailid = s1
                maps[i].setId(null)
                i++
            }

            daoSession.getMileStonePointDao().insertInTx(maps)
        }
    }

    fun saveLMaps(maps: List<MarkPoint>?, s1: String?) {
        // Follows the same count rule again, for mark points.
        val oldMarkPoints = daoSession.getMarkPointDao().queryBuilder().where(MarkPointDao.Properties.Detailid.eq(s1)).list()
        if (oldMarkPoints != null && oldMarkPoints.size == maps?.size) return
        // Deletes rows one at a time rather than in a batch. When called from saveKOoldRecord,
        // they still share its transaction.
        for (markPoint in oldMarkPoints) {
            daoSession.getMarkPointDao().delete(markPoint)

        }

        if (maps != null) {
            var i = 0
            val len = maps.size
            while (i < len) {
                // Ids are cleared and the detail id is set before the batch insert, as in
                // savePoints.
                maps[i].id = null
                maps[i].detailid = s1
                i++
            }
            daoSession.markPointDao.insertInTx(maps)
        }
    }


    //---------------------查询------------------------------

    /**
     * 根据id查询summary
     * @param detailid     id
     * *
     * @return summary
     */
    fun getSummary(detailid: String?): Summary? {
        val summaryDao1 = getAbstractDao()!!
        // unique() returns null when no summary matches and throws if more than one summary has
        // the same detail id. getKOoldRecord relies on the null to detect a missing record.
        val infoQueryBuilder = summaryDao1.queryBuilder().where(SummaryDao.Properties.Detailid.eq(detailid))
        return infoQueryBuilder.unique()
    }

    fun getPoints(detailid: String?): List<Point> {

        // build().list() runs the query once; no matching rows yields an empty list.
        val points = daoSession.getPointDao().queryBuilder()
                .where(PointDao.Properties.Detailid.eq(detailid)).build().list()

        return points
    }


    fun getMaps(detailid: String?): List<MileStonePoint> {

        val maps = daoSession.getMileStonePointDao().queryBuilder()
                .where(MileStonePointDao.Properties.Detailid.eq(detailid)).build().list()


        return maps
    }

    fun getlmps(detailid: String?): List<MarkPoint> {
        return daoSession.getMarkPointDao().queryBuilder()
                .where(MarkPointDao.Properties.Detailid.eq(detailid)).build().list()
    }

    fun getKOoldRecord(detailid: String?): KSOldRecord? {
        // A missing summary means no record. The method returns null even if points exist under
        // that detail id.
        val summary = getSummary(detailid) ?: return null
        val record = KSOldRecord()
        // visible is set to "0" for each record rebuilt here, as in the rid-based reader below.
        record.visible = "0"
        record.summary = summary
        val points = getPoints(detailid)
        record.points = points
        val lmps = getlmps(detailid)
        record.lmps = lmps
        val mps = getMaps(detailid)
        record.mps = mps
        return record
    }

    fun getKOoldRecordWithRid(rid: String): KSOldRecord? {
        // Unlike getKOoldRecord, the summary is not checked for null. The record is built and
        // returned with whatever getSummaryWithRid and the three list readers yield.
        val summary = getSummaryWithRid(rid)
        val record = KSOldRecord()
        record.visible = "0"
        record.summary = summary
        val points = getPointsWithRid(rid)
        record.points = points
        val lmps = getlmpsWithRid(rid)
        record.lmps = lmps
        val mps = getMapsWithRid(rid)
        record.mps = mps
        return record
    }

    /**
     * Reads through DatabaseOpenHelper, not the greenDAO session. In whereArgs, the {rid}
     * placeholder is replaced by the escaped rid value.
     */
    fun getSummaryWithRid(rid: String): Summary? = DatabaseOpenHelper
            .getInstance()
            .use {
                select(SummaryTable.TABLE_NAME)
                        .whereArgs("rid = {rid}", "rid" to rid)
                        .parseOpt {
                            val summary = Summary()
                            // appver goes through toString(), so any stored type is kept as text,
                            // and a NULL column stays null rather than becoming empty.
                            summary.appver = it[SummaryTable.APPVER]?.toString()
                            // Each column is cast to the type the code expects rows to carry (Long
                            // for integers, Double for reals) and then narrowed. A NULL or
                            // differently typed value falls back to 0, 0.0 or an empty string.
                            // Example: AVGBPM stored as 150 arrives as Long 150 and becomes Int
                            // 150.
                            summary.avgbpm = (it[SummaryTable.AVGBPM] as? Long)?.toInt() ?: 0
                            summary.climb = it[SummaryTable.CLIMB] as? Double ?: 0.0
                            summary.time_pause = it[SummaryTable.TIMEPAUSE] as? Long ?: 0L
                            summary.date = it[SummaryTable.DATE] as? String ?: ""
                            summary.day = (it[SummaryTable.DAY] as? Long)?.toInt() ?: 0
                            summary.dist = it[SummaryTable.DIST] as? Double ?: 0.0
                            summary.endTime = it[SummaryTable.ENDTIME] as? String ?: ""
                            summary.extra = it[SummaryTable.EXTRA] as? String ?: ""
                            summary.gpstime = it[SummaryTable.GPSTIME] as? String ?: ""
                            summary.model = it[SummaryTable.MODEL] as? String ?: ""
                            summary.pos = it[SummaryTable.POS] as? String ?: ""
                            summary.tuuid = it[SummaryTable.TUUID] as? String ?: ""
                            summary.type = it[SummaryTable.TYPE] as? String ?: ""
                            summary.ver = it[SummaryTable.VER] as? String ?: ""
                            summary.weaInfo = it[SummaryTable.WEAINFO] as? String ?: ""
                            // ksid is not read from the row; it comes from the current ApiManager
                            // instance.
                            summary.ksid = ApiManager.getInstance().ksid
                            summary.energy = it[SummaryTable.ENERGY] as? Double ?: 0.0
                            // FM and HM are read as integers and widened to Double. A value stored
                            // as a real fails the Long cast and becomes 0.0.
                            summary.fm = (it[SummaryTable.FM] as? Long)?.toDouble() ?: 0.0
                            summary.nowClimb = it[SummaryTable.NOWCLIMB] as? Double ?: 0.0
                            summary.hm = (it[SummaryTable.HM] as? Long)?.toDouble() ?: 0.0
                            summary.lat = it[SummaryTable.LAT] as? Double ?: 0.0
                            summary.lng = it[SummaryTable.LNG] as? Double ?: 0.0
                            summary.maxsp = it[SummaryTable.MAXSP] as? Double ?: 0.0
                            summary.minsp = it[SummaryTable.MINSP] as? Double ?: 0.0
                            summary.mostClimb = it[SummaryTable.MOSTCLIMB] as? Double ?: 0.0
                            summary.sp = it[SummaryTable.SP] as? Double ?: 0.0
                            summary.subClimb = it[SummaryTable.SUBCLIMB] as? Double ?: 0.0

                            summary.mode = (it[SummaryTable.MODE] as? Long)?.toInt() ?: 0
                            summary.month = (it[SummaryTable.MONTH] as? Long)?.toInt() ?: 0
                            summary.pace = (it[SummaryTable.PACE] as? Long)?.toInt() ?: 0
                            summary.points = (it[SummaryTable.POINTS] as? Long)?.toInt() ?: 0
                            summary.stepf = (it[SummaryTable.STEPF] as? Long)?.toInt() ?: 0
                            summary.steps = (it[SummaryTable.STEPS] as? Long)?.toInt() ?: 0
                            summary.time = (it[SummaryTable.TIME] as? Long)?.toInt() ?: 0
                            summary.year = (it[SummaryTable.YEAR] as? Long)?.toInt() ?: 0
                            summary
                        }
            }


    /**
     * Each Point is built fresh from its row, and its id is not set from the row.
     */
    fun getPointsWithRid(rid: String): List<Point> = DatabaseOpenHelper
            .getInstance().use {
                select(PointTable.TABLE_NAME)
                        .whereArgs("rid = {rid}", "rid" to rid)
                        .parseList {
                            val point = Point()
                            point.detailid = it[PointTable.DETAILID] as? String ?: ""
                            point.lat = it[PointTable.LAT] as? Double ?: 0.0
                            point.lng = it[PointTable.LNG] as? Double ?: 0.0
                            point.alt = it[PointTable.ALT] as? Double ?: 0.0
                            point.prealt = it[PointTable.PREALT] as? Double ?: 0.0
                            // Fractional columns are read as Double and narrowed to Float, so
                            // precision beyond about seven significant digits is lost.
                            point.pretime = (it[PointTable.PRETIME] as? Double)?.toFloat() ?: 0.0f
                            point.predist = (it[PointTable.PREDIST] as? Double)?.toFloat() ?: 0.0f
                            point.preenergy = (it[PointTable.PREENERGY] as? Double)?.toFloat() ?: 0.0f
                            point.presp = (it[PointTable.PRESP] as? Double)?.toFloat() ?: 0.0f
                            // time is read as an integer column, unlike the other Float fields
                            // here, and then converted to Float.
                            point.time = (it[PointTable.TIME] as? Long)?.toFloat() ?: 0.0f
                            point.dist = (it[PointTable.DIST] as? Double)?.toFloat() ?: 0.0f
                            point.pressure = (it[PointTable.PRESSURE] as? Double)?.toFloat() ?: 0.0f
                            point.height = (it[PointTable.HEIGHT] as? Double)?.toFloat() ?: 0.0f
                            point.preheight = (it[PointTable.PREHEIGHT] as? Double)?.toFloat() ?: 0.0f
                            point.state = (it[PointTable.STATE] as? Long)?.toInt() ?: 0
                            point.bpm = (it[PointTable.BPM] as? Long)?.toInt() ?: 0
                            point.steps = (it[PointTable.STEPS] as? Long)?.toInt() ?: 0
                            point.presteps = (it[PointTable.PRESTEPS] as? Long)?.toInt() ?: 0
                            point.prestepf = (it[PointTable.PRESTEPF] as? Long)?.toInt() ?: 0
                            point.photo = it[PointTable.PHOTO] as? String ?: ""
                            point.sysSteps = (it[PointTable.SYS_STEPS] as? Long)?.toInt() ?: 0
                            point.sensorSteps = (it[PointTable.SEN_STEPS] as? Long)?.toInt() ?: 0
                            point.presyssteps = (it[PointTable.PRESYS_STEPS] as? Long)?.toInt() ?: 0
                            point.prepacesteps = (it[PointTable.PREPACE_STEPS] as? Long)?.toInt() ?: 0
                            point.pacesteps = (it[PointTable.PACE_STEPS] as? Long)?.toInt() ?: 0
                            point.presensorsteps = (it[PointTable.PRESENSOR_STEPS] as? Long)?.toInt() ?: 0
                            point
                        }
            }


    /**
     * Unlike the point reader, milestone rows copy the row id into the object.
     */
    fun getMapsWithRid(rid: String): List<MileStonePoint> = DatabaseOpenHelper
            .getInstance().use {
                select(MileStonePointTable.TABLE_NAME)
                        .whereArgs("rid = {rid}", "rid" to rid)
                        .parseList {
                            val point = MileStonePoint()
                            point.detailid = it[MileStonePointTable.DETAILID] as? String ?: ""
                            point.id = it[MileStonePointTable.ID] as? Long ?: 0L
                            point.time = it[MileStonePointTable.TIME] as? Long ?: 0L
                            point.dur = it[MileStonePointTable.DUR] as? Long ?: 0L
                            point.km = (it[MileStonePointTable.KM] as? Long)?.toInt() ?: 0
                            point.lat = it[MileStonePointTable.LAT] as? Double ?: 0.0
                            point.lng = it[MileStonePointTable.LNG] as? Double ?: 0.0
                            point.sp = it[MileStonePointTable.SP] as? Double ?: 0.0
                            point.climb = it[MileStonePointTable.CLIMB] as? Double ?: 0.0
                            point.energy = (it[MileStonePointTable.ENERGY] as? Double)?.toFloat() ?: 0.0f
                            point.steps = (it[MileStonePointTable.STEPS] as? Long)?.toInt() ?: 0
                            point.stepf = (it[MileStonePointTable.STEPF] as? Long)?.toInt() ?: 0
                            point.avgbpm = (it[MileStonePointTable.AVGBPM] as? Long)?.toInt() ?: 0
                            // pace and the step counts here are read as reals and truncated toward
                            // zero by toInt(); for example, 5.9 becomes 5.
                            point.pace = (it[MileStonePointTable.PACE] as? Double)?.toInt() ?: 0
                            point.sysSteps = (it[MileStonePointTable.SYSSTEPS] as? Double)?.toInt() ?: 0
                            point.sensorSteps = (it[MileStonePointTable.SENSORSTEPS] as? Double)?.toInt() ?: 0
                            point.pacesteps = (it[MileStonePointTable.PACE_STEPS] as? Double)?.toInt() ?: 0
                            point
                        }
            }

    fun getlmpsWithRid(rid: String): List<MarkPoint> = DatabaseOpenHelper
            .getInstance().use {
                select(MarkPointTable.TABLE_NAME)
                        .whereArgs("rid = {rid}", "rid" to rid)
                        .parseList {
                            val point = MarkPoint()
                            point.detailid = it[MarkPointTable.DETAILID] as? String ?: ""
                            point.time = it[MarkPointTable.TIME] as? Long ?: 0L
                            point.dur = it[MarkPointTable.DUR] as? Long ?: 0L
                            // km stays a Double for mark points, whereas milestone points read it
                            // as an integer.
                            point.km = it[MarkPointTable.KM] as? Double ?: 0.0
                            point.lat = it[MarkPointTable.LAT] as? Double ?: 0.0
                            point.lng = it[MarkPointTable.LNG] as? Double ?: 0.0
                            point.sp = it[MarkPointTable.SP] as? Double ?: 0.0
                            point.climb = it[MarkPointTable.CLIMB] as? Double ?: 0.0
                            point.energy = (it[MarkPointTable.ENERGY] as? Double)?.toFloat() ?: 0.0f
                            point.steps = (it[MarkPointTable.STEPS] as? Long)?.toInt() ?: 0
                            point.stepf = (it[MarkPointTable.STEPF] as? Long)?.toInt() ?: 0
                            point.avgbpm = (it[MarkPointTable.AVGBPM] as? Long)?.toInt() ?: 0
                            point.type = (it[MarkPointTable.TYPE] as? Long)?.toInt() ?: 0
                            point.pace = (it[MarkPointTable.PACE] as? Double)?.toInt() ?: 0
                            point
                        }
            }

    /**
     * ensureDaoSession is called before the DAO is used. Only SQLiteException is turned into
     * false; other exceptions, including one from the !! on a null DAO, propagate to the caller.
     */
    fun insertOrReplaceBanInfoDataBean(f: BanInfoDataBean): Boolean {
        try {
            ensureDaoSession()
            daoSession.getBanInfoDataBeanDao()!!.insertOrReplace(f)
            return true
        } catch (s: SQLiteException) {
            return false
        }

    }


    /**
     * Rows matching the detail id (when it is non-empty) and rows matching the rid (when it is
     * positive) are deleted before the new row is written. Example: rid 0 with detail id "d1"
     * clears only the rows for "d1"; rid 7 with an empty detail id clears only the rows for rid 7.
     */
    fun saveBanUserListInfo(rid: Long, detailid: String, pb_id: String, list: List<UpBanUserBean>) {
        if (detailid.isNotEmpty()) {
            val res = daoSession.getBanInfoDataBeanDao().queryBuilder()
                    .where(BanInfoDataBeanDao.Properties.Detailid.eq(detailid))
                    .list()
            if (!res.isEmpty()) {
                daoSession.getBanInfoDataBeanDao().deleteInTx(res)
            }
        }
        if (rid > 0) {
            val res = daoSession.getBanInfoDataBeanDao().queryBuilder()
                    .where(BanInfoDataBeanDao.Properties.Rid.eq(rid))
                    .list()
            if (!res.isEmpty()) {
                daoSession.getBanInfoDataBeanDao().deleteInTx(res)
            }
        }
        val banInfoDataBeanDao = daoSession.getBanInfoDataBeanDao()
        val b = BanInfoDataBean()
        b.detailid = detailid
        b.rid = rid
        b.pb_id = pb_id
        // The whole ban list is stored as one JSON string in listJson, not as separate rows.
        b.listJson = GsonUtils.toJson(list)
        // insertOrReplace overwrites any remaining row with the same primary key instead of
        // failing.
        banInfoDataBeanDao.insertOrReplace(b)

    }

    /**
     * Matches the Detailid column. When several rows match, the first one the query returns is
     * used; when none match, the result is null.
     */
    fun getBanInfoWithDetails(rid: String?): BanInfoDataBean? {
        val resList = daoSession.getBanInfoDataBeanDao().queryBuilder()
                .where(BanInfoDataBeanDao.Properties.Detailid.eq(rid))
                .list()
        if (resList != null && !resList.isEmpty()) {
            return resList[0]
        }
        return null
    }

    /**
     * Performs the same first-match lookup on the Rid column.
     */
    fun getBanInfoWithRid(rid: Long?): BanInfoDataBean? {
        val resList = daoSession.getBanInfoDataBeanDao().queryBuilder()
                .where(BanInfoDataBeanDao.Properties.Rid.eq(rid))
                .list()
        if (resList != null && !resList.isEmpty()) {
            return resList[0]
        }
        return null
    }

    /**
     * Puts the route thumbnail of a run on its row of the record list: the row of its rid, or of
     * the detail id its upload gave it (the list refresh from the server rewrites rows with rid 0).
     */
    fun updateRunDataPic(rid: Int, pic: String) {
        // ensureDaoSession runs before the Anko read and the greenDAO update that follow.
        ensureDaoSession()
        // Reads only the DETAILID column of the summary whose rid matches. The cursor block
        // returns the first row's value, or an empty string when there is no row or the column is
        // NULL.
        val detailid = DatabaseOpenHelper.getInstance().use {
            select(SummaryTable.TABLE_NAME, SummaryTable.DETAILID).whereArgs("rid = {rid}", "rid" to rid)
                    .exec { if (moveToFirst() && !isNull(0)) getString(0) else "" }
        }
        val qb = daoSession.getDaysBeanDao().queryBuilder()
        // With a detail id, day rows match by rid or by that detail id; without one, only the rid
        // is matched. Example: rid 42 whose summary has detail id "a1" updates day rows with rid
        // 42 and those with detail id "a1".
        val days = (if (detailid.isNullOrEmpty()) qb.where(DaysBeanDao.Properties.Rid.eq(rid.toLong()))
                else qb.whereOr(DaysBeanDao.Properties.Rid.eq(rid.toLong()), DaysBeanDao.Properties.Detailid.eq(detailid)))
                .list()
        for (day in days) {
            day.image = pic
        }
        // updateInTx writes all matched rows in one transaction; when nothing matched, it writes
        // nothing.
        daoSession.getDaysBeanDao().updateInTx(days)
    }
}
