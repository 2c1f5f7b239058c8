/*
 * Restores the totals of an interrupted run from the first row of a SummaryTable cursor into
 * recordManager.runningInfo. The EXTRA column holds JSON: Gson maps it to SummaryExtra for the
 * killed-time fields, and JsonUtils reads the step totals from it by key. previousStatus then
 * decides how the time lost while the process was dead, recordManager.killedSecond, is counted:
 * added to paused killed time, or given back as running time.
 */
package com.fenvavo.epk.pk.run

import android.database.Cursor
import com.blankj.utilcode.util.JsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.SummaryExtra
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.DateTimeUtils

/**
 * Per the branches below, previousStatus 1 means the run was paused and 0 means it was running
 * when killed; any other value leaves the restored times as stored.
 */
internal class ResumeRunningInfoReader(private val recordManager: RecordManagerImp,private val previousStatus:Int) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        // Only the first row is used; an empty cursor leaves runningInfo unchanged.
        if (cursor.moveToFirst()) {
            recordManager.runningInfo.second = cursor.getInt(cursor.getColumnIndex(SummaryTable.TIME))//总跑步时间，秒
            recordManager.runningInfo.steps = cursor.getInt(cursor.getColumnIndex(SummaryTable.STEPS))//总步数
            // For example a stored DIST of 5.2 becomes 5200.0 metres.
            recordManager.runningInfo.meter = cursor.getDouble(cursor.getColumnIndex(SummaryTable.DIST)) * 1000.0//总公里数--》米
            // toInt truncates toward zero, so an ENERGY of 0.3456 gives 345.6 and then 345.
            recordManager.runningInfo.calorie = (cursor.getDouble(cursor.getColumnIndex(SummaryTable.ENERGY)) * 1000.0).toInt()//消耗,舍弃小数点后面的
            recordManager.runningInfo.hm = cursor.getInt(cursor.getColumnIndex(SummaryTable.HM))//总时长最大心率
            recordManager.runningInfo.fm = cursor.getInt(cursor.getColumnIndex(SummaryTable.FM))//平均步频
            recordManager.runningInfo.mostClimb = cursor.getDouble(cursor.getColumnIndex(SummaryTable.MOSTCLIMB)) //总爬升
            recordManager.runningInfo.climb = cursor.getDouble(cursor.getColumnIndex(SummaryTable.CLIMB))
            recordManager.runningInfo.subclimb = cursor.getDouble(cursor.getColumnIndex((SummaryTable.SUBCLIMB)))
            recordManager.runningInfo.nowClimb = cursor.getDouble(cursor.getColumnIndex(SummaryTable.NOWCLIMB))//最近连续爬升
            recordManager.runningInfo.lastClimb = cursor.getDouble(cursor.getColumnIndex(SummaryTable.LASTCLMB)) //上次爬升
            recordManager.runningInfo.startAlt = cursor.getDouble(cursor.getColumnIndex(SummaryTable.STARTALT)) //起点海拔
            recordManager.runningInfo.endAlt = cursor.getDouble(cursor.getColumnIndex(SummaryTable.ENDALT )) //终点
            recordManager.runningInfo.pauseSecond = cursor.getInt(cursor.getColumnIndex(SummaryTable.TIMEPAUSE))//暂停时间
            recordManager.runningInfo.startTimeMillis = DateTimeUtils.getTimeMillis(cursor.getString(cursor.getColumnIndex(SummaryTable.DATE)))
            recordManager.runningInfo.gpstime = cursor.getString(cursor.getColumnIndex(SummaryTable.GPSTIME))
            val gson = Gson()
            // The EXTRA string is parsed twice: here into SummaryExtra, and again by key below for
            // the step totals.
            val summary = gson.fromJson<SummaryExtra>(cursor.getString(cursor.getColumnIndex(SummaryTable.EXTRA)), object : TypeToken<SummaryExtra>() {
            }.type)
            recordManager.runningInfo.problem = summary.problem
            recordManager.runningInfo.pauseKilledSecond = summary.pauseKilledTime
            // These stored values are the base that the previousStatus branches below add to or
            // replace.
            recordManager.runningInfo.runningKilledSecond = summary.runningKilledTime

            // Accumulates across kills: stored pauseKilledSecond 30 plus killedSecond 12 gives 42,
            // while running time is left untouched.
            if (previousStatus == 1) {//暂停中被杀死了，则累加到暂停被杀死时间
                val killSecond = recordManager.killedSecond
                recordManager.runningInfo.pauseKilledSecond += killSecond
                AppLogger.logger("暂停中被杀死，累计暂停中被杀死时间：${recordManager.runningInfo.pauseKilledSecond}秒，本次被杀死时间：${killSecond}秒")
            }
            // Unlike the paused case, runningKilledSecond is overwritten, not added to, while
            // second grows: killedSecond 20 with second 600 gives runningKilledSecond 20 and
            // second 620.
            if (previousStatus == 0) {//运动中被杀死了，则设置被杀死时间为运动被杀死时间，并补回运动时间
                val killSecond = recordManager.killedSecond
                // A zero or negative killedSecond is clamped to 0, which skips the block below and
                // leaves the stored times as read.
                val validKillSecond = if (killSecond > 0) killSecond else 0
                if (validKillSecond > 0){
                    recordManager.runningInfo.runningKilledSecond = validKillSecond
                    recordManager.runningInfo.second += validKillSecond
                    AppLogger.logger("运动中被杀死，补回运动时间：${validKillSecond}秒，当前总运动中被杀死时间：${recordManager.runningInfo.runningKilledSecond}秒")
                }
            }
            recordManager.runningInfo.systemSteps = JsonUtils.getInt(cursor.getString(cursor.getColumnIndex(SummaryTable.EXTRA)), "sysSteps")//1系统总步数
            recordManager.runningInfo.sysDetector = JsonUtils.getInt(cursor.getString(cursor.getColumnIndex(SummaryTable.EXTRA)), "sysDetector")//2系统总步数
            recordManager.runningInfo.sensorSteps = JsonUtils.getInt(cursor.getString(cursor.getColumnIndex(SummaryTable.EXTRA)), "sensorSteps")//1传感器总步数

            // The MAXSP column is restored into infoPresp.
            recordManager.runningInfo.infoPresp = cursor.getDouble(cursor.getColumnIndex(SummaryTable.MAXSP))
            AppLogger.e("=========runningInfo.pauseSecond==========="+ recordManager.runningInfo)
        }
        // Closed whether or not a row was found.
        cursor.close()
    }
}
