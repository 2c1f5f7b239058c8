/*
 * RunningEngine turns timer ticks, location fixes, step-counter readings, barometer heights and
 * external device updates into one recorded workout kept in RecordManagerImp's runningInfo and
 * liveInfo. GPS fixes and sensor step points go into two small ring buffers. When a buffer is
 * full, or is flushed, the engine derives deltas for one point, appends it to
 * runningInfo.pointList and the database, then checks for new per-kilometre milestone entries and
 * five-kilometre mark points. RunStatusEvent values posted on AppEventBus reach
 * changeRunningStatus, which drives pause, resume, metronome and music. stop() must be called at
 * the end to unregister the screen receiver, stop the recorders and dispose the bus subscriptions.
 */
package com.fenvavo.epk.pk.run

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import climb.ClimbRecorder
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.action.ProblemInfoHolder
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.device.KsDevice
import com.fenvavo.epk.pk.entity.MarkPoint
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.CalorieUtils
import com.fenvavo.epk.pk.utils.ClickRecorder
import com.fenvavo.epk.pk.utils.Logger
import com.fenvavo.epk.pk.utils.MileStoneGenerator
import com.fenvavo.epk.pk.utils.NumberFormatUtils
import com.fenvavo.epk.pk.utils.StepCounterState
import com.fenvavo.epk.pk.utils.TimeUtils
import com.fenvavo.epk.pk.utils.byId
import com.fenvavo.epk.utils.AppEventBus
import com.fenvavo.epk.utils.AutoPauseEvent
import com.fenvavo.epk.utils.DataRefreshEvent
import com.fenvavo.epk.utils.JiePaiToggleEvent
import com.fenvavo.epk.utils.MobileTypeUtils
import com.fenvavo.epk.utils.RunStatusEvent
import com.fenvavo.epk.utils.RunTargetReachedEvent
import com.fenvavo.epk.utils.SpUtils
import com.fenvavo.epk.utils.StepDistanceUtils
import com.fenvavo.epk.utils.UserPauseEvent
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import org.jetbrains.anko.db.RowParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update
import voice.VoiceSettings as VoicePromptSettings

/**
 * Acts as the listener for the pedometer timer and location, the system step counter, the climb
 * recorder and an external device. Every callback mutates the same shared runningInfo, so status,
 * distance and step totals are read and written from all of these paths.
 */
class RunningEngine(private val ctx: Context, var controller: NotificationController) : PedometerManager.PedometerListener, StepRecorder.StepRecorderListener, ClimbRecorder.ClimbRecorderListener, DeviceEngine.DeviceListener {
    private var deviceEngine: DeviceEngine? = null
    private lateinit var lockReceiver: LockReceiver
    /**
     * Set on resume and cleared on pause. While true, the next GPS point from createPoint is
     * stored at once with zero distance, so the gap across the pause adds no metres.
     */
    private var needResumeRecord = false
    /**
     * Elapsed-seconds baseline of the last accepted step point or flushed GPS point. createPoint2
     * subtracts it to get a step point's pretime.
     */
    private var totalTime = 0
    var jiePaiDisBle: Disposable? = null
    /**
     * Last location status reported; 0 means a network fix or an error, 1 is checked as a GPS fix
     * in onTimeTick.
     */
    private var signal = 0
    /**
     * runningInfo.second at the moment the signal status last changed; the step fallback only
     * starts once 5 seconds have passed since then.
     */
    private var changeSecond = 0
    /**
     * Counts step callbacks received while paused; checkAutoResume posts AutoPauseEvent on the
     * fourth one and resets it.
     */
    private var pauseCount = 0
    /**
     * Step total seen by the previous on5TimeAction call; an unchanged total while running
     * triggers UserPauseEvent.
     */
    private var tpCount = 0
    var isPlayBobao = false
    /**
     * Raw points in arrival order, both GPS and step based. recordPoint and onGenerateNewPoint
     * rebuild it from pointList, and createPoint2 takes its step and distance deltas from its last
     * entry.
     */
    private val oriPoint = mutableListOf<Point>()
    /**
     * Holds up to four GPS points; when full, handleLocation records availablePoint() and
     * revisePoint or flushGpsQueue record lastPoint().
     */
    private val linkedQueue = PointRingBuffer(4)

    /**
     * 从传感器部分获取的Point信号对队列
     * 如果队列里面的对象大于4个，就将队列里面的数据统一记录到数据库里面
     * 第5个对象加入执行 recordPoint() 方法，在此之前会做计算
     */
    private val dummyQueue = SensorRingBuffer(5)
    /**
     * Starts true and is set again on pause, so that onTimeTick posts one extra DataRefreshEvent
     * even when the running-state test fails; compareAndSet(true, false) consumes it.
     */
    private val refreshListTag = AtomicBoolean(true)
    /**
     * The -1 start keeps the first handleSteps check from matching a step total of zero, so the
     * first step point is not skipped.
     */
    private var totalSteps = -1
    /**
     * Gates the automatic pause and resume logic in checkAutoResume and on5TimeAction; read once
     * when the engine is built.
     */
    private var isMetronome = SpUtils.getNoClearBoolean("automatic", false)
    /**
     * Targets read from preferences; a value of 0 means that target is unset. is_tager becomes 1
     * once a target is reached, so TagerRun acts only once.
     */
    var mRundistanceTager = SpUtils.get("RundistanceTager", 0)
    var mRunTimeTager = SpUtils.get("RunTimeTager", 0L)
    var suspended = SpUtils.get("isRundistanceTager", 0)
    var is_tager = SpUtils.get("for_the_time_being", 0)
    var skip_count_tager = SpUtils.get("RunSkipTager", 0)
    /**
     * User height in centimetres becomes metres, capped at 1.77 and used for step length. "170"
     * gives 1.70, while "185" or an empty value gives 1.77.
     */
    private val mHeight: Double = if (!TextUtils.isEmpty(EpkApp.get().userInfo.height) && EpkApp.get().userInfo.height.toDouble() / 100 < 1.77) {
        EpkApp.get().userInfo.height.toDouble() / 100
    } else {
        1.77
    }
    /**
     * Weight string passed to CalorieUtils; values of 60 or less, or an empty value, become "60".
     * "72" stays "72" and "55" becomes "60".
     */
    private val personWeight: String = if (!TextUtils.isEmpty(EpkApp.get().userInfo.weight) && EpkApp.get().userInfo.weight.toInt() > 60) {
        EpkApp.get().userInfo.weight
    } else {
        "60"
    }
    /**
     * Collects the first GPS fixes so that onLocationChanged can skip the first one and check the
     * second against it before any fix is processed.
     */
    var startLocaiton = mutableListOf<AMapLocation>()
    /**
     * Prompt indices already announced by opt7. Index 0 is seeded so that nothing is spoken before
     * the first full prompt distance.
     */
    private val displayList = hashSetOf(0)
    var times = 1
    private var runningStatus = 0
    private var isScreenOn = true
    /**
     * Voice switches spInRun and spOutRun decide which speech prompts play, depending on the run
     * type.
     */
    private val voiceSettings = VoicePromptSettings()
    private val pedometerManager: PedometerManager
    private var stepRecorder: StepRecorder? = null
    private var climbRecorder: ClimbRecorder? = null
    private val statusSubscription: Disposable
    private val jiePaiEventSubscription: Disposable
    /**
     * Last point used as the origin for the next GPS distance. When init leaves it unset,
     * createPoint assigns it while no start point is saved, so handleLocation can read it.
     */
    private lateinit var previousPoint: Point
    /**
     * True once a start point is saved or a run is restored with points or seconds. Until then,
     * GPS points are kept out of linkedQueue.
     */
    private var bSaveStartPoint = false
    /**
     * Records that pausing the run paused music, so that resuming restores only music this engine
     * paused.
     */
    private var musicPausedByRun = false

    /**
     * Resolves the singleton on every access instead of caching it.
     */
    val recordManager: RecordManagerImp
        get() = RecordManagerImp.getInstance(ctx)

    init {
        // Stored statuses 2 and 3 become 0 (running), so a restored record resumes in the running
        // state. The status is read again after createRecord() and that second value is kept.
        var runStatus = recordManager.liveInfo.runningStatus
        if (runStatus == 3 || runStatus == 2)
            runStatus = 0
        runningStatus = runStatus

        /**
         * 注册智能运动锁屏广播
         */
        registerLockReceiver()
        recordManager.createRecord()

        runStatus = recordManager.liveInfo.runningStatus
        if (runStatus == 3 || runStatus == 2)
            runStatus = 0
        runningStatus = runStatus
        // One diagnostic line with the user id, record id, mock flags, run type, kill flag and the
        // height used for step length.
        AppLogger.logger("^r^", EpkApp.get().userInfo.ksid + "#rid:" + recordManager.liveInfo.getRid() + "#debug:" + recordManager.isMockAble() + "#source:" + recordManager.mockSource() + "#type:" + recordManager.runningInfo.type + "#kill:" + recordManager.liveInfo.kill + "#height:" + mHeight)
        Logger.setFlag(false)
        pedometerManager = PedometerManager(ctx, recordManager, this)
        // Run type "5" reads its distance target and its stop-at-target flag from the bike
        // preference keys instead.
        if (recordManager.runningInfo.type == "5") {
            mRundistanceTager = SpUtils.get("BikedistanceTager", 0)
            suspended = SpUtils.get("isBikedistanceTager", 0)
        }

        val type = recordManager.runningInfo.type

        /**
         * 系统计步数
         */
        if (type == "1" || type == "4" || type == "5" || type == "7" || type == "8") {
            stepRecorder = StepRecorder(ctx, recordManager, this)
        }

        /**
         * 海拔计步数
         */
        climbRecorder = ClimbRecorder(ctx, recordManager, this)
        // Both subscriptions live until stop() disposes them. A RunStatusEvent posted from
        // TagerRun comes back here and runs changeRunningStatus.
        statusSubscription = AppEventBus.getDefault().register(RunStatusEvent::class.java) { changeRunningStatus(it.status) }
        jiePaiEventSubscription = AppEventBus.getDefault().register(JiePaiToggleEvent::class.java) {
            if (it.startOrStop) {
                jiepai()
            } else {
                stopPlayJiepai()
                jiePaiDisBle?.dispose()
            }
        }
        // When a record is restored, the last saved point becomes the distance origin and raw
        // history is rebuilt from pointList. Otherwise, if seconds have elapsed, a zero-coordinate
        // origin is used. Either way the start point counts as saved.
        if (recordManager.runningInfo.pointList.size > 0) {
            previousPoint = recordManager.runningInfo.pointList.last()
            oriPoint.addAll(recordManager.runningInfo.pointList)
            bSaveStartPoint = true
        } else if (recordManager.runningInfo.second > 0) {
            previousPoint = Point(0L, 0.0, 0.0)
            bSaveStartPoint = true
        }
    }

    /**
     * 注册智能运动锁屏广播
     */
    private fun registerLockReceiver() {
        // Screen broadcasts can only be registered at runtime, so the receiver is registered here
        // and unregistered in stop().
        lockReceiver = LockReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        ctx.registerReceiver(lockReceiver, filter)
    }

    /**
     * Runs on every pause or resume. It records the newest buffered GPS point so that no buffered
     * movement is lost, then reseeds the buffer with that point.
     */
    @Synchronized private fun revisePoint(state: Int) {
        val point = linkedQueue.lastPoint()
        if (point != null) {
            Log.e("TAG state", state.toString() + "\t" + point.toString())
            // On resume the point never carries distance. On pause it carries distance unless the
            // last saved point is already paused, so a second pause adds nothing.
            if (state == 0) {
                point.predist = 0.0
            } else {
                if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().state == 1) {
                    point.predist = 0.0
                }
            }
            generateDerivePoint(point)
            recordPoint(point, 1)
            linkedQueue.resetWithState(point)

            onGenerateMilePoint()
            lookForMilePoint()
        } else {
            // With no buffered GPS point, only the buffer is emptied and nothing is recorded.
            linkedQueue.clear()
        }
    }

    /**
     * 保存Point点数据
     */
    private fun savePoint2Db(point: Point) {
        // insertPoint returns the new row id; -1 is SQLite's failure result, which is logged
        // together with the current point list.
        val id = DatabaseOpenHelper.getInstance().use {
            insertPoint(this, point)
        }
        if (id == -1L) {
            AppLogger.logger("db error" + "_坐标点存储失败")
            AppLogger.logger(point.toString() + "保存错误坐标点:")
            AppLogger.logger(recordManager.runningInfo.pointList.toString())
        }
    }

    private fun saveStartPoint(location: AMapLocation) {
        // The start point takes the current elapsed seconds and step total. Deltas are derived
        // only when earlier points exist, so a fresh start point keeps zero deltas.
        val point = Point(recordManager.liveInfo.getRid(), location.latitude, location.longitude)
        point.time = recordManager.runningInfo.second
        point.steps = recordManager.runningInfo.steps
        if (recordManager.runningInfo.pointList.isNotEmpty()) {
            generateDerivePoint(point)
        }
        recordManager.runningInfo.pointList.add(point)
        AppLogger.e("-------------------" + location.time)
        // Location times below the threshold fall back to the device clock; this value feeds only
        // the log line further down.
        var time = location.time
        if (time < 1575191221000)
            time = System.currentTimeMillis()
        DatabaseOpenHelper.getInstance().use {
            // Reads the summary row's EXTRA JSON text; a null or empty column stays as it is, and
            // any other value gets sysSteps added before it is written back.
            var extra = select(SummaryTable.TABLE_NAME, SummaryTable.EXTRA).byId(recordManager.liveInfo.getRid()).parseOpt(object : RowParser<String> {
                override fun parseRow(columns: Array<Any?>): String = columns[0] as? String ?: ""
            })
            AppLogger.e("extra$extra")
            if (extra != null && extra.isNotEmpty()) {
                val jsonObject = JSONObject(extra)
                jsonObject.put("sysSteps", recordManager.runningInfo.systemSteps)
                extra = jsonObject.toString()
                AppLogger.e("extra2$extra")
            }
            AppLogger.e("保存SummaryTable" + recordManager.runningInfo.infoPresp)
            // Writes the start coordinates, climb figures, top speed and GPS time into this
            // record's summary row.
            update(SummaryTable.TABLE_NAME, SummaryTable.LAT to point.lat, SummaryTable.LNG to point.lng,
                    SummaryTable.CLIMB to recordManager.runningInfo.climb,
                    SummaryTable.MOSTCLIMB to recordManager.runningInfo.mostClimb, SummaryTable.NOWCLIM to recordManager.runningInfo.nowClim,
                    SummaryTable.MAXSP to recordManager.runningInfo.infoPresp,
                    SummaryTable.SUBCLIMB to recordManager.runningInfo.subclimb, SummaryTable.GPSTIME to TimeUtils.stampToDate(location.time), SummaryTable.EXTRA to extra).whereSimple("rid = ?", recordManager.liveInfo.getRid().toString()).exec()
        }
        AppLogger.logger("gps获取时间戳" + time + "开始时间" + (time - recordManager.runningInfo.second * 1000) + "获取手机时间：" + System.currentTimeMillis())
        savePoint2Db(point)
        // Marks the start as saved, so that later GPS points go into linkedQueue and this point
        // becomes the next distance origin.
        bSaveStartPoint = true
        previousPoint = point
        Log.e("^r^", "save start point")
    }

    /**
     * 生产衍生Point点的数据
     */
    private fun generateDerivePoint(point: Point) {
        // Every delta is taken against the last saved point; with no saved point the totals are
        // used as they are. pretime and time are in seconds.
        point.pretime = if (recordManager.runningInfo.pointList.isEmpty()) {
            point.time
        } else {
            point.time - recordManager.runningInfo.pointList.last().time
        }
        // Energy for this segment only, from its distance in kilometres.
        val energy = CalorieUtils.calculateCalories(personWeight, point.predist.toFloat() / 1000)
        point.alt = recordManager.runningInfo.nowClim
        point.prealt = if (recordManager.runningInfo.pointList.isEmpty()) {
            0.0
        } else {
            if (recordManager.runningInfo.pointList.last().alt != 0.0) {
                point.alt - recordManager.runningInfo.pointList.last().alt
            } else {
                0.0
            }
        }
        point.pressure = recordManager.runningInfo.mpa
        point.height = recordManager.runningInfo.sensorNclimb
        point.preheight = if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().height != 0.0) {
            point.height - recordManager.runningInfo.pointList.last().height
        } else {
            0.0
        }
        point.preenergy = energy
        // Metres per second times 3.6 gives km/h: 25 m over 10 s gives 9.0. infoPresp keeps the
        // highest value seen.
        point.presp = if (point.pretime == 0) {
            0.0
        } else {
            point.predist * 3.6 / point.pretime
        }
        if (point.presp > recordManager.runningInfo.infoPresp) {
            recordManager.runningInfo.infoPresp = point.presp
        }
        point.presteps = if (recordManager.runningInfo.pointList.isEmpty()) {
            point.steps
        } else {
            point.steps - recordManager.runningInfo.pointList.last().steps
        }
        // Steps per minute: 30 steps over 10 s gives 180. A zero pretime gives 0 instead of
        // dividing.
        point.prestepf = if (point.pretime == 0) {
            0
        } else {
            point.presteps * 60 / point.pretime
        }
        // With no saved points, dist keeps the total set by createPoint; otherwise it becomes the
        // previous total plus this segment.
        point.dist = if (recordManager.runningInfo.pointList.isEmpty()) {
            point.dist
        } else {
            recordManager.runningInfo.pointList.last().dist + point.predist
        }
    }

    /**
     * 半程/全程马拉松时间点、卡路里计算并保存
     */
    private fun updateMarathonAndCalorie(point: Point) {
        // When meter first crosses 21097.5, hm stores the interpolated crossing second. If meter
        // is 21105.5, predist 16, pretime 4 and second 7200, the ratio is 0.5 and hm is 7198. A
        // non-zero hm blocks a repeat.
        if (recordManager.runningInfo.meter >= 21097.5 && point.predist != 0.0 && recordManager.runningInfo.hm == 0) {
            val ratio = (recordManager.runningInfo.meter - 21097.5f) / point.predist
            recordManager.runningInfo.hm = (recordManager.runningInfo.second - point.pretime * ratio).toInt()

            // Type "1" speaks only when spOutRun is on; every other type needs spInRun.
            if (recordManager.runningInfo.type == "1") {
                if (voiceSettings.spOutRun)
                    TextToSpeecher.getInstance(ctx).speechSportHalfMarathon()
            } else if (voiceSettings.spInRun) {
                TextToSpeecher.getInstance(ctx).speechSportHalfMarathon()
            }
        }
        // The same interpolation at 42195 metres fills fm once.
        if (recordManager.runningInfo.meter >= 42195.0 && recordManager.runningInfo.fm == 0 && point.predist != 0.0) {
            val ratio = (recordManager.runningInfo.meter - 42195.0f) / point.predist
            recordManager.runningInfo.fm = (recordManager.runningInfo.second - point.pretime * ratio).toInt()

            if (recordManager.runningInfo.type == "1") {
                if (voiceSettings.spOutRun)
                    TextToSpeecher.getInstance(ctx).speechSportFullMarathon()
            } else if (voiceSettings.spInRun) {
                TextToSpeecher.getInstance(ctx).speechSportFullMarathon()
            }
        }
        // Calories are recomputed from total distance each time and stored multiplied by 1000 as
        // an integer, then the record is persisted.
        recordManager.runningInfo.calorie = (CalorieUtils.calculateCalories(personWeight, recordManager.runningInfo.meter.toFloat() / 1000f) * 1000f).toInt()
        recordManager.doDBAction()
    }

    /**
     * 保存手机定位距离
     */
    private fun recordPoint(point: Point, dataSource: Int) {
        // Appends one point to the saved track, persists it and updates totals. dataSource 1 (GPS)
        // adds predist to meter; source 6 (steps) does not, because createPoint2 already set
        // meter.
        if (recordManager.runningInfo.pointList.isNotEmpty()) {
            AppLogger.logger("^r^", "last()" + recordManager.runningInfo.pointList.last())
        }
        // A point that follows a paused point carries the paused total distance and energy forward
        // with zero predist, and meter is reset to that total, so movement during a pause is never
        // counted.
        if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().state == 1) {
            point.dist = recordManager.runningInfo.pointList.last().dist
            point.preenergy = recordManager.runningInfo.pointList.last().preenergy
            point.predist = 0.0
            recordManager.runningInfo.meter = point.dist
        }
        point.presp = if (point.pretime == 0) {
            0.0
        } else {
            point.predist * 3.6 / point.pretime
        }
        if (point.presp > recordManager.runningInfo.infoPresp) {
            recordManager.runningInfo.infoPresp = point.presp
        }
        recordManager.runningInfo.pointList.add(point)
        previousPoint = point
        totalSteps = recordManager.runningInfo.steps
        savePoint2Db(point)
        // Raw history is replaced by the saved track, so later step deltas start from saved
        // points.
        oriPoint.clear()
        oriPoint.addAll(recordManager.runningInfo.pointList)
        if (dataSource == 1)
            recordManager.runningInfo.meter += point.predist
        // Zero-distance points are still saved, but skip climb accumulation and the marathon and
        // calorie update.
        if (point.predist == 0.0) {
            AppLogger.logger("距离相等,不记录")
            return
        }
        // Height change counts toward climb only if steps increased, a climb sensor exists, the
        // vertical rate is under 0.3 m/s and the horizontal speed in m/s is below the type's
        // limit. 2 m up over 10 s is 0.2 m/s and is accepted.
        if (point.presteps > 0 && climbRecorder?.hasClimb() == true) {
            if (point.pretime != 0 && Math.abs(point.preheight / point.pretime) < 0.3) {
                val rate = point.predist / point.pretime
                val type = recordManager.runningInfo.type
                // Limits in m/s: type 4 below 2, type 7 below 4, type 1 below 6, type 5 below 33.
                // Any other type never accumulates climb here.
                if (type == "4" && rate < 2 || type == "7" && rate < 4 || type == "1" && rate < 6 || type == "5" && rate < 33) {
                    if (point.preheight > 0) {
                        recordManager.runningInfo.climb += point.preheight
                    } else {
                        recordManager.runningInfo.subclimb += Math.abs(point.preheight)
                    }
                    AppLogger.logger("海拔记录，爬升：" + recordManager.runningInfo.climb + "下降：" + recordManager.runningInfo.subclimb)
                } else {
                    AppLogger.logger("速度不匹配，不记录" + rate)
                }
            } else if (point.pretime == 0) {
                AppLogger.logger("时间为0，不记录")
            } else {
                AppLogger.logger("爬升过大，不记录" + point.preheight)
            }
        } else if (point.presteps <= 0) {
            AppLogger.logger("步数相等，不记录" + point.presteps)
        } else {
            AppLogger.logger("没有传感器，不记录")
        }
        updateMarathonAndCalorie(point)
    }

    /**
     * Only in the automatic mode and after the run has started. While paused, each step callback
     * counts, and the fourth one posts AutoPauseEvent. Running resets the count, so steps must
     * keep arriving during the pause.
     */
    private fun checkAutoResume() {
        if (!isMetronome) {
            return
        }
        if (recordManager.runningInfo.isRunStart == false) {
            return
        }
        if (runningStatus == 1) {
            pauseCount++
            if (pauseCount > 3) {
                pauseCount = 0
                AppEventBus.getDefault().post(AutoPauseEvent())
                AppLogger.logger("自动暂停后，用户开始运动，回复运动状态")
            }
        } else if (runningStatus == 0)
            pauseCount = 0
    }

    /**
     * Also makes the point the next distance origin before it enters the GPS buffer.
     */
    private fun add(point: Point) {
        oriPoint.add(point)
        previousPoint = point
        linkedQueue.addPoint(point)
    }

    /**
     * Builds the running total mark for (num + 1) * 5 km from the first 5 * (num + 1) milestone
     * entries; num 1 uses entries 0 to 9 and marks km 10.
     */
    private fun addFullMarkPoint(num: Int) {
        val missionPoint = MarkPoint()
        missionPoint.rid = recordManager.liveInfo.getRid()
        missionPoint.km = ((num + 1) * 5).toDouble()
        var steps = 0
        var avgbpm = 0
        var energy = 0.0
        var climb = 0.0
        var i = 0
        while (i < 5 * (num + 1)) {
            steps += recordManager.runningInfo.mps[i].steps
            avgbpm += recordManager.runningInfo.mps[i].avgbpm
            // climb is read from each entry in turn, so it ends with the last entry's value, while
            // steps, bpm and energy are summed.
            climb = recordManager.runningInfo.mps[i].climb
            energy += recordManager.runningInfo.mps[i].energy

            ++i
        }
        // Time and position come from the last covered entry; dur is the total elapsed time, not
        // the block's time.
        missionPoint.time = recordManager.runningInfo.mps[5 * (num + 1) - 1].time
        missionPoint.lat = recordManager.runningInfo.mps[5 * (num + 1) - 1].lat
        missionPoint.lng = recordManager.runningInfo.mps[5 * (num + 1) - 1].lng
        missionPoint.dur = missionPoint.time
        missionPoint.steps = steps
        if (missionPoint.dur == 0) {
            missionPoint.sp = 0.0
            missionPoint.stepf = 0
            AppLogger.logger("signal: " + recordManager.runningInfo.locationSignal + "\tsensor que:" + dummyQueue.getBufferSize() + "\t gps que:" + linkedQueue.size())
        } else {
            // km/h from total km and seconds: 10 km in 3000 s gives 12.0. stepf divides steps per
            // minute by the same elapsed time.
            missionPoint.sp = NumberFormatUtils.numberFormat(missionPoint.km / missionPoint.dur * 3600, 2).toDouble()
            missionPoint.stepf = missionPoint.steps * 60 / missionPoint.time
        }
        missionPoint.avgbpm = avgbpm / (5 * (num + 1))
        missionPoint.climb = NumberFormatUtils.numberFormat(climb, 1).toDouble()
        missionPoint.energy = NumberFormatUtils.numberFormat(energy, 1).toDouble()
        missionPoint.type = 2
        DatabaseOpenHelper.getInstance().use {
            insertFullMarkPoint(this, missionPoint)
        }
        recordManager.runningInfo.lmps.add(missionPoint)
    }

    /**
     * Builds the mark for a single 5 km block, entries num * 5 to num * 5 + 4, summing duration as
     * well. num 1 covers km 5 to 10.
     */
    private fun addSegmentMarkPoint(num: Int) {
        val missionPoint = MarkPoint()
        missionPoint.rid = recordManager.liveInfo.getRid()
        missionPoint.km = ((num + 1) * 5).toDouble()
        var dur = 0
        var steps = 0
        var avgbpm = 0
        var energy = 0.0
        var climb = 0.0
        for (i in 0..4) {
            steps += recordManager.runningInfo.mps[num * 5 + i].steps
            avgbpm += recordManager.runningInfo.mps[num * 5 + i].avgbpm
            dur += recordManager.runningInfo.mps[num * 5 + i].dur
            climb += recordManager.runningInfo.mps[num * 5 + i].climb
            energy += recordManager.runningInfo.mps[num * 5 + i].energy
        }
        missionPoint.time = recordManager.runningInfo.mps[(num + 1) * 5 - 1].time
        missionPoint.lat = recordManager.runningInfo.mps[(num + 1) * 5 - 1].lat
        missionPoint.lng = recordManager.runningInfo.mps[(num + 1) * 5 - 1].lng
        missionPoint.dur = dur
        missionPoint.steps = steps
        if (missionPoint.dur == 0) {
            missionPoint.sp = 0.0
            missionPoint.stepf = 0
            AppLogger.logger("signal: " + recordManager.runningInfo.locationSignal + "\tsensor que:" + dummyQueue.getBufferSize() + "\t gps que:" + linkedQueue.size())
        } else {
            // Speed over the fixed 5 km: a dur of 1500 s gives 12.0 km/h, and pace is 300 s per
            // km.
            missionPoint.sp = NumberFormatUtils.numberFormat(5.0 / missionPoint.dur * 3600, 2).toDouble()
            missionPoint.stepf = missionPoint.steps * 60 / dur
        }
        missionPoint.avgbpm = avgbpm / 5
        missionPoint.climb = NumberFormatUtils.numberFormat(climb, 1).toDouble()
        missionPoint.energy = NumberFormatUtils.numberFormat(energy, 1).toDouble()
        missionPoint.type = 1
        missionPoint.pace = dur / 5.0
        DatabaseOpenHelper.getInstance().use {
            insertSegmentMarkPoint(this, missionPoint)
        }
        recordManager.runningInfo.lmps.add(missionPoint)
    }

    /**
     * 将GPS队列中最后一个点记录下来并清空队列
     */
    private fun flushGpsQueue() {
        // Called when the fix source drops to network or errors. It records the newest buffered
        // GPS point and then resets the step baselines, so createPoint2's pretime and step deltas
        // count from the last saved point.
        val point = linkedQueue.lastPoint()
        if (point != null) {
            generateDerivePoint(point)
            recordPoint(point, 1)
            linkedQueue.clear()
            onGenerateMilePoint()
            lookForMilePoint()
        } else {
            linkedQueue.clear()
        }
        if (recordManager.runningInfo.pointList.isNotEmpty()) {
            totalTime = recordManager.runningInfo.pointList.last().time
            totalSteps = recordManager.runningInfo.pointList.last().steps
        } else {
            totalTime = recordManager.runningInfo.second
        }
    }

    /**
     * 将传感器队列中最后一个点记录下来并清空队列
     */
    private fun flushSensorQueue() {
        // Runs before each GPS fix is used. Any buffered step point is recorded first with steps
        // re-measured against the last saved point, so the two sources do not overlap.
        val point = dummyQueue.lastPoint()
        if (point != null) {
            if (recordManager.runningInfo.pointList.isNotEmpty()) {
                point.presteps = point.steps - recordManager.runningInfo.pointList.last().steps
                point.prestepf = if (point.pretime == 0) 0 else point.presteps * 60 / point.pretime
            }
            // A point without distance is discarded along with the buffer.
            if (point.predist == 0.0) {
                dummyQueue.clear()
                return
            }
            recordManager.runningInfo.meter = point.dist
            recordPoint(point, 6)
            dummyQueue.clear()
            onGenerateMilePoint()
            lookForMilePoint()
        } else {
            // With nothing buffered, no saved points but raw history present, the origin goes back
            // to zero coordinates, so checkStartPoint saves the next fix as the start.
            if (oriPoint.isNotEmpty() && recordManager.runningInfo.pointList.isEmpty()) {
                previousPoint = Point(0L, 0.0, 0.0)
            }
            dummyQueue.clear()
        }
    }

    /**
     * 处理GPS定位结果
     */
    private fun handleGpsLocation(location: AMapLocation) {
        flushSensorQueue()
        // Fixes at 0,0 coordinates are ignored. The start check applies only once raw points exist
        // and the run is not paused.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            if (oriPoint.isNotEmpty() && runningStatus != 1) {
                if (!checkStartPoint(previousPoint, location)) {
                    return
                }
            }
            handleLocation(location)
        }
    }

    /**
     * 未保存起点时保存起点，起点附近GPS漂移过大时丢弃
     */
    private fun checkStartPoint(prePoint: Point, location: AMapLocation): Boolean {
        // A zero-coordinate origin with no saved start makes this fix the start point.
        if (prePoint.lat == 0.0 && prePoint.lng == 0.0 && !bSaveStartPoint) {
            saveStartPoint(location)
            return true
        }
        val distance = AMapUtils.calculateLineDistance(LatLng(prePoint.lat, prePoint.lng), LatLng(location.latitude, location.longitude))
        // When only one raw point exists and the fix jumps more than 11.11 m before a start is
        // saved, the raw point is dropped and no start is saved for this fix.
        if (oriPoint.size == 1 && distance > 11.11f && !bSaveStartPoint) {
            oriPoint.clear()
            AppLogger.logger("检测到GPS很飘，离上点的GPS距离为" + distance)
            return true
        }
        if (!bSaveStartPoint) {
            saveStartPoint(location)
        }
        return true
    }

    private fun lookForMilePoint() {
        // Each full 5 milestone entries should have one pair of marks, full and segment, and
        // lmps.size / 2 counts the pairs written. With 10 entries and 2 marks, one pair is added
        // at index 1, for km 10.
        var realSegment = recordManager.runningInfo.mps.size / 5
        realSegment -= recordManager.runningInfo.lmps.size / 2
        val marks = recordManager.runningInfo.lmps.size / 2
        if (realSegment > 0) {
            for (j in 0 until realSegment) {
                addFullMarkPoint(marks)
                addSegmentMarkPoint(marks)
            }

        }
    }

    private fun onGenerateMilePoint() {
        // A milestone is due when the last saved distance in whole kilometres exceeds the
        // milestones already made; 2050 m with one milestone creates the second.
        if ((recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().dist >= 1000 && recordManager.runningInfo.mps.size == 0) || (recordManager.runningInfo.pointList.isNotEmpty() && (recordManager.runningInfo.pointList.last().dist / 1000).toInt() > recordManager.runningInfo.mps.size)) {
            AppLogger.logger("每公里检测：  ori size: ${oriPoint.size},rel size: ${recordManager.runningInfo.pointList.size}")
            // The generator reads whichever list has the larger last distance: the saved track
            // when raw history is empty or behind it, otherwise the raw points.
            val mileStonePoint = if (oriPoint.isEmpty() || oriPoint.last().dist < recordManager.runningInfo.pointList.last().dist) {
                MileStoneGenerator.generate(recordManager.runningInfo.pointList, recordManager.runningInfo.mps, personWeight)
            } else {
                MileStoneGenerator.generate(oriPoint, recordManager.runningInfo.mps, personWeight)
            }
            mileStonePoint.climb = recordManager.runningInfo.climb
            recordManager.runningInfo.mps.add(mileStonePoint)
            DatabaseOpenHelper.getInstance().use {
                insertMileStonePoint(this, mileStonePoint)
            }
            val runType = recordManager.runningInfo.type
            //根据公里数据生产异常点
            if (runType == "1" || runType == "7" || runType == "4") {
                if (mileStonePoint.time <= 0 || mileStonePoint.steps <= 0)
                    return
                // pace is the seconds spent on this kilometre: the time difference from the
                // previous milestone, or time divided by km for the first one.
                val pace = if (recordManager.runningInfo.mps.size > 1) {
                    val oldPoint = recordManager.runningInfo.mps[recordManager.runningInfo.mps.size - 2]
                    (mileStonePoint.time - oldPoint.time) / 1
                } else {
                    if (mileStonePoint.km == 0) {
                        0
                    } else {
                        mileStonePoint.time / mileStonePoint.km
                    }
                }
                if (pace <= 0)
                    return
                // A pace below the configured minimum, 150 s per km by default, appends code "2,"
                // to runningInfo.problem.
                if (pace < (ProblemInfoHolder.getProblemInfo()?.pace_min ?: 150)) {//异常数据配速
                    AppLogger.logger("配速不符合标准，当前配速——" + pace + "——系统配置配速——")
                    if (!TextUtils.isEmpty(recordManager.runningInfo.problem) && recordManager.runningInfo.problem != "0") {
                        recordManager.runningInfo.problem = recordManager.runningInfo.problem + "2,"
                    } else {
                        recordManager.runningInfo.problem = "2,"
                    }
                }
                if (mileStonePoint.steps != 0) {
                    // 100000 cm over the kilometre's steps gives stride in cm: 800 steps gives
                    // 125.00. The default limit is 130, raised to 140 when system steps exceed
                    // sensor steps; anything over the limit appends code "1,".
                    val strides = div(100000.0, mileStonePoint.steps.toDouble()).toDouble()
                    var i = ProblemInfoHolder.getProblemInfo()?.stride_max ?: 130
                    if (recordManager.runningInfo.systemSteps > recordManager.runningInfo.sensorSteps)
                        i = 140
                    if (strides > i) {//异常数据步长
                        AppLogger.logger("步幅不符合标准，当前步幅——" + strides + "——系统配置步幅——")
                        if (!TextUtils.isEmpty(recordManager.runningInfo.problem) && recordManager.runningInfo.problem != "0") {
                            recordManager.runningInfo.problem = recordManager.runningInfo.problem + "1,"
                        } else {
                            recordManager.runningInfo.problem = "1,"
                        }
                    }
                } else {
                    AppLogger.logger("步数为0")
                    recordManager.runningInfo.problem = "1"
                }
            }
            val type = recordManager.runningInfo.type
            // For type "5", integer 3600 / dur above 60, which means a kilometre in under 60 s,
            // sets problem to "1,", replacing earlier codes.
            if (type == "5") {
                if (3600 / mileStonePoint.dur > 60) {
                    recordManager.runningInfo.problem = "1,"
                }
            }
        }
    }

    /**
     *  预创立Point对象
     *
     *  不要在此方法之前做初始化distPre或者steps等属性
     *  因此方法会改变distPre等属性
     */
    private fun createPoint(distPre: Double, lat: Double, lng: Double): Point {
        val point = Point(recordManager.liveInfo.getRid(), lat, lng)

        // Points made while paused carry state 1, which recordPoint and revisePoint use to stop
        // distance crossing the pause.
        if (runningStatus == 1) {
            point.state = 1
        }
        point.predist = distPre
        // dist holds the total before this segment; generateDerivePoint later adds predist once
        // points exist.
        point.dist = recordManager.runningInfo.meter
        point.steps = recordManager.runningInfo.steps
        point.alt = recordManager.runningInfo.nowClim
        point.prealt = if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().alt != 0.0)
            point.alt - recordManager.runningInfo.pointList.last().alt else 0.0
        point.height = recordManager.runningInfo.sensorNclimb
        point.preheight = if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().height != 0.0) {
            point.height - recordManager.runningInfo.pointList.last().height
        } else {
            0.0
        }
        point.pressure = recordManager.runningInfo.mpa
        totalSteps = point.steps
        point.time = recordManager.runningInfo.second
        // Before a start point is saved, the point is kept only as raw history and the next
        // distance origin.
        if (!bSaveStartPoint) {
            oriPoint.add(point)
            previousPoint = point
        }
        // 恢复运动后的第一个点不计距离和海拔变化
        if (needResumeRecord) {
            point.predist = 0.0
            point.prealt = 0.0
            recordManager.runningInfo.pointList.add(point)
            savePoint2Db(point)
            needResumeRecord = false
        }
        return point
    }

    private fun onGenerateNewPoint(device: KsDevice) {
        // Points from the device arrive about one per 10 m: they are added while the point count
        // is below meter / 10. At 253 m the limit is 25.3, so a 26th point is allowed.
        if (recordManager.runningInfo.meter / 10 > 0 && (recordManager.runningInfo.pointList.size == 0 || recordManager.runningInfo.pointList.size < recordManager.runningInfo.meter / 10)) {
            var point = Point(recordManager.liveInfo.getRid())
            point.dist = recordManager.runningInfo.meter
            point.steps = recordManager.runningInfo.steps
            point.time = recordManager.runningInfo.second
            point.predist = if (recordManager.runningInfo.pointList.size == 0) {
                0.0
            } else {
                point.dist - recordManager.runningInfo.pointList.last().dist
            }

            // Once more than one point exists, a device update with no new distance adds no point.
            if (recordManager.runningInfo.pointList.size > 1) {
                if (point.predist == 0.0)
                    return
            }
            point.pretime = if (recordManager.runningInfo.pointList.size == 0) {
                0
            } else {
                point.time - recordManager.runningInfo.pointList.last().time
            }
            // Speed comes from the device rather than being computed from distance and time.
            point.presp = device.speed
            if (point.presp > recordManager.runningInfo.infoPresp) {
                recordManager.runningInfo.infoPresp = point.presp
            }
            point.presteps = if (recordManager.runningInfo.pointList.size == 0) {
                0
            } else {
                recordManager.runningInfo.steps - recordManager.runningInfo.pointList.last().steps
            }
            point.prestepf = if (point.pretime == 0) {
                0
            } else {
                point.presteps * 60 / point.pretime
            }
            point.alt = recordManager.runningInfo.nowClim
            point.pressure = recordManager.runningInfo.mpa
            point.height = recordManager.runningInfo.sensorNclimb
            point.preheight = if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().height != 0.0) {
                point.height - recordManager.runningInfo.pointList.last().height
            } else {
                0.0
            }
            point.prealt = if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().alt != 0.0) {
                point.alt - recordManager.runningInfo.pointList.last().alt
            } else {
                0.0
            }
            recordManager.runningInfo.pointList.add(point)
            oriPoint.clear()
            oriPoint.addAll(recordManager.runningInfo.pointList)
            // Inserted directly, so a failed insert is not logged the way savePoint2Db logs it.
            DatabaseOpenHelper.getInstance().use {
                insertPoint(this, point)
            }
        }
    }

    /**
     * 创立是计步Point 的对象
     */
    private fun createPoint2(): Point {
        val point = Point(recordManager.liveInfo.getRid())
        point.steps = recordManager.runningInfo.steps
        // Step delta is measured from the last raw point and turned into metres with the capped
        // height; the cumulative total becomes the run's meter.
        point.presteps = if (oriPoint.isEmpty()) 0 else recordManager.runningInfo.steps - oriPoint.last().steps
        point.predist = StepDistanceUtils.stepToDist(point.presteps, mHeight)
        point.dist = if (oriPoint.size == 0) 0.0 else (oriPoint.last().dist + point.predist)
        recordManager.runningInfo.meter = point.dist
        // cachemeter grows by each step distance but is never allowed above meter.
        recordManager.runningInfo.cachemeter += point.predist
        if (recordManager.runningInfo.cachemeter > recordManager.runningInfo.meter)
            recordManager.runningInfo.cachemeter = recordManager.runningInfo.meter
        point.time = recordManager.runningInfo.second
        // Elapsed seconds since totalTime; 30 steps over 10 s gives prestepf 180 and 12 m gives
        // presp 4.32.
        point.pretime = if (oriPoint.isEmpty()) 0 else (point.time - totalTime)
        point.prestepf = if (point.pretime == 0) 0 else point.presteps * 60 / point.pretime
        point.preenergy = CalorieUtils.calculateCalories(personWeight, point.predist.toFloat() * 0.001f)
        point.presp = if (point.pretime == 0) 0.0 else {
            point.predist * 3.6 / point.pretime
        }
        if (point.presp > recordManager.runningInfo.infoPresp) {
            recordManager.runningInfo.infoPresp = point.presp
        }
        point.alt = recordManager.runningInfo.nowClim
        point.pressure = recordManager.runningInfo.mpa
        point.height = recordManager.runningInfo.sensorNclimb

        point.preheight = if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().height != 0.0) {
            point.height - recordManager.runningInfo.pointList.last().height
        } else {
            0.0
        }
        point.prealt = if (recordManager.runningInfo.pointList.isNotEmpty() && recordManager.runningInfo.pointList.last().alt != 0.0)
            point.alt - recordManager.runningInfo.pointList.last().alt else 0.0
        println(point.toString())
        return point
    }

    @Synchronized private fun handleLocation(location: Location) {
        var predist = 0.0
        // Distance is the straight line from the previous point. It stays 0 when there is no raw
        // history, the origin has zero coordinates, or the run has just been manually resumed.
        if (oriPoint.isNotEmpty()) {
            if (!(previousPoint.lat == 0.0 && previousPoint.lng == 0.0)) {
                if (!recordManager.runningInfo.isManualResume) {
                    predist = AMapUtils.calculateLineDistance(LatLng(previousPoint.lat, previousPoint.lng), LatLng(location.latitude, location.longitude)).toDouble()
                }
            }
        }

        // On one device brand reported by MobileTypeUtils, the GPS metres are also added to the
        // step total.
        if (MobileTypeUtils.getMobileType().equals("Meizu") || MobileTypeUtils.getMobileType().equals("meizu")) {
            recordManager.runningInfo.steps += predist.toInt()
            AppLogger.logger("^r^", "--------- 魅族 " + recordManager.runningInfo.steps)
        }
        val point = createPoint(predist, location.latitude, location.longitude)

        // Fixes implying more than 20 m/s since the previous point are dropped: 250 m in 10 s is
        // rejected. Zero elapsed time skips this check.
        if (predist > 20 * (point.time - previousPoint.time) && point.time - previousPoint.time > 0) {
            return
        }

        // After a manual resume the first fix is recorded at once, as a zero-distance point, and
        // the flag is cleared.
        if (recordManager.runningInfo.isManualResume) {
            recordManager.runningInfo.isManualResume = false
            recordPoint(point, 1)
        }
        //如果算法点满了 队列没满追加到队列尾部，如果队列满了，就把队列取出来再加到队列中
        if (bSaveStartPoint)
            add(point)
        // A full buffer is collapsed into availablePoint(), recorded as a GPS point, and followed
        // by milestone checks.
        if (linkedQueue.isFull()) {
            val avgPoint = linkedQueue.availablePoint()
            linkedQueue.reset()
            recordPoint(avgPoint, 1)
            onGenerateMilePoint()
            lookForMilePoint()
        }
        oriPoint.add(point)
    }

    /**
     * 保存计步Point信息到数据库
     *
     *
     * 正常运动下记录
     */
    @Synchronized private fun handleSteps() {
        // Builds a step-based point when GPS is not in use: on a network fix or an error after 5
        // s, or every even second for type "6". Nothing happens while paused or when the step
        // total is unchanged.
        if (runningStatus == 1) {
            AppLogger.logger("^r^", "in pause_ 运行状态暂停")
            return
        }
        AppLogger.d("^r^", "second:${recordManager.second}\tdist:${recordManager.runningInfo.meter}")
        recordManager.runningInfo.openSensor = true
        if (totalSteps == recordManager.runningInfo.steps) {
            AppLogger.logger("^r^", ("steps is not changed" + "_跑步步数： " + recordManager.steps + "，和上次相比没有改变"))
            return
        }
        val point = createPoint2()

        // After the first raw point, a point without new steps is ignored.
        if (oriPoint.size > 0 && point.presteps == 0) {
            AppLogger.logger("^r^", ("return" + recordManager.steps))
            return
        }

        // Baselines move only for accepted points, so the next pretime spans any skipped calls.
        totalTime = point.time
        totalSteps = point.steps
        oriPoint.add(point)
        dummyQueue.addPoint(point)
        // When five step points are buffered, the averaged point is recorded with source 6 and
        // milestones are checked.
        if (dummyQueue.isFull()) {
            val avgPoint = dummyQueue.availablePoint()
            Log.e("^r^", "meter" + recordManager.runningInfo.meter)

            dummyQueue.clear()
            recordPoint(avgPoint, 6)
            onGenerateMilePoint()
            lookForMilePoint()
        }
    }

    /**
     * 0 正常运动（继续）
     * 1 自动暂停或用户主动暂停
     * 2 开始运动
     * 3 结束运动
     */
    @Synchronized private fun changeRunningStatus(isStatus: Int) {
        // Live info is saved and the metronome stopped before the status changes, so each branch
        // starts from a silent metronome.
        recordManager.saveLiveInfo()
        jiePaiDisBle?.dispose()
        stopPlayJiepai()
        runningStatus = isStatus
        recordManager.liveInfo.runningStatus = isStatus
        AppLogger.logger("^r^", "运行状态     * 0: 正常跑步 * 1: 暂停跑步  2: 开始跑步  3: 结束跑步——————$isStatus")
        when (isStatus) {
            0 -> {
                TextToSpeecher.getInstance(ctx).speechSportContinue()
                jiepai()
                // Resume: needResumeRecord is set before revisePoint(0), so the next GPS point is
                // stored with no distance.
                needResumeRecord = true
                revisePoint(0)
                recordManager.liveInfo.action += "#" + isStatus
                val songInfo = StarrySky.with().getNowPlayingSongInfo()
                // Music resumes only if this engine paused it and the current song id is not "-1",
                // the id stop() plays.
                if (songInfo?.songId != "-1" && musicPausedByRun) {
                    StarrySky.with().restoreMusic()
                }
                musicPausedByRun = false
            }
            1 -> {
                if (voiceSettings.spInRun) {
                    // Auto pause speaks nothing and clears isAutoPause; a user pause speaks only
                    // when spOutRun is on as well.
                    if (!recordManager.runningInfo.isAutoPause) {
                        recordManager.runningInfo.isAutoPause = false
                        if (voiceSettings.spOutRun) {
                            TextToSpeecher.getInstance(ctx).speechSportPause()
                        }
                    } else {
                        recordManager.runningInfo.isAutoPause = false
                    }
                }
                // Sets the refresh flag so that onTimeTick posts one refresh while paused.
                refreshListTag.compareAndSet(false, true)
                needResumeRecord = false
                revisePoint(1)
                recordManager.liveInfo.action += "#" + isStatus
                if (StarrySky.with().isPlaying()) {
                    StarrySky.with().pauseMusic()
                    musicPausedByRun = true
                }
            }
            2 -> {
                jiepai()
                val songInfo = StarrySky.with().getNowPlayingSongInfo()
                if (songInfo?.songId != "-1") {
                    StarrySky.with().restoreMusic()
                }
            }
        }
    }

    /**
     * 正常跑每次运动完成播报
     */
    private fun opt7() {
        // Announces once for each completed prompt distance, default 1000 m or the bike setting
        // for type "5". At 2350 m with 1000 m the index is 2; each new index is spoken once.
        if (RecordManagerImp.getInstance(ctx).runningInfo.second > 0) {
            val distance = RecordManagerImp.getInstance(ctx).meter
            val point_distance = if (recordManager.runningInfo.type == "5") {
                SpUtils.get("voice_prompt_value_bike", 1000)
            } else {
                SpUtils.get("voice_prompt_value", 1000)
            }
            val time = (distance / point_distance).toInt()
            if (!displayList.contains(time)) {
                displayList.add(time)
                val currentSpeed = NumberFormatUtils.paceFormatByTime(RecordManagerImp.getInstance(ctx).currentPace.toDouble())
                val totalTile = NumberFormatUtils.numberFormat1((RecordManagerImp.getInstance(ctx).meter * 0.001).toString(), 2)
                val elapseTime = TimeUtils.formatTime(RecordManagerImp.getInstance(ctx).runningInfo.second)
                val averageSpeed = NumberFormatUtils.paceFormatByTime(RecordManagerImp.getInstance(ctx).averagePace.toDouble())
                // isPlayBobao stays true until the speech callback clears it.
                isPlayBobao = true
                TextToSpeecher.getInstance(ctx).speechRunPrompt(displayList.size, point_distance, currentSpeed, totalTile, elapseTime, averageSpeed) {
                    isPlayBobao = false
                }
            }
        }
    }

    /**
     * Checks the run targets once per tick until one is reached, in order: distance, then time,
     * then step count. true means a target was reached in this call, and the caller then skips the
     * regular prompt.
     */
    fun TagerRun(): Boolean {
        if (is_tager == 0) {
            if (mRunTimeTager == 0L && mRundistanceTager == 0 && skip_count_tager == 0) {
                return false
            }
            if (mRundistanceTager != 0) {
                if (recordManager.runningInfo.meter >= mRundistanceTager) {
                    is_tager = 1
                    // With the stop-at-target flag, distance and the last point are clamped to the
                    // target. For the listed types the run is paused through RunStatusEvent(1) and
                    // RunTargetReachedEvent is posted.
                    if (suspended == 1) {
                        recordManager.runningInfo.meter = mRundistanceTager.toDouble()

                        if (recordManager.runningInfo.pointList?.size!! > 0) {
                            recordManager.runningInfo.pointList.last().dist = mRundistanceTager.toDouble()
                        }

                        val type = recordManager.runningInfo.type
                        if (type == "1" || type == "7" || type == "4" || type == "5" || type == "6") {
                            recordManager.doDBAction()
                            recordManager.runningInfo.meter = mRundistanceTager.toDouble()
                            recordManager.runningInfo.runTagerStart = 1
                            recordManager.runningInfo.isAutoPause = true
                            AppEventBus.getDefault().post(RunStatusEvent(1))
                            recordManager.runningInfo.isRunStart = false
                            AppLogger.logger("达到目标，自动暂停" + "dis:" + recordManager.runningInfo.meter +
                                    "time:" + recordManager.runningInfo.second)
                            AppEventBus.getDefault().post(RunTargetReachedEvent())
                            if (voiceSettings.spOutRun) {
                                TextToSpeecher.getInstance(ctx).speechSportTager(true, true, true)
                            }

                        }

                    } else {
                        // Without that flag, only runTagerStart is set and the run continues.
                        recordManager.runningInfo.runTagerStart = 1
                        if (voiceSettings.spOutRun) {
                            TextToSpeecher.getInstance(ctx).speechSportTager(true, true, false)
                        }
                    }
                    return true
                }
            } else if (mRunTimeTager != 0L) {
                if (recordManager.runningInfo.second >= mRunTimeTager) {
                    is_tager = 1
                    recordManager.runningInfo.runTagerStart = 1
                    if (voiceSettings.spOutRun) {
                        TextToSpeecher.getInstance(ctx).speechSportTager(true, false, false)
                    }
                    return true
                }
            } else {
                // A step target pauses the run only for type "8"; other types just mark it
                // reached.
                if (skip_count_tager != 0 && recordManager.runningInfo.steps >= skip_count_tager) {
                    is_tager = 1
                    if (recordManager.runningInfo.type == "8") {
                        recordManager.runningInfo.runTagerStart = 1
                        recordManager.doDBAction()
                        if (mRundistanceTager != 0) recordManager.runningInfo.meter = mRundistanceTager.toDouble()
                        recordManager.runningInfo.runTagerStart = 1
                        recordManager.runningInfo.isAutoPause = true
                        AppEventBus.getDefault().post(RunStatusEvent(1))
                        recordManager.runningInfo.isRunStart = false
                        AppLogger.logger("室外跑目标模式，达到目标，自动暂停" + "dis:" + recordManager.runningInfo.meter +
                                "time:" + recordManager.runningInfo.second)
                        AppEventBus.getDefault().post(RunTargetReachedEvent())
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Stores the latest pressure and sensor height; later points read them as pressure and height.
     */
    override fun clicmChange(height2: Double, mpa: Double) {
        recordManager.runningInfo.mpa = mpa
        recordManager.runningInfo.sensorNclimb = height2
    }

    /**
     * GPS altitude updates the peak, the low mark and the current height; paused runs and zero
     * heights are ignored. The low mark updates only when the height is not a new peak.
     */
    fun clicmChanges(height: Double) {
        if (runningStatus == 1 || Math.abs(height) <= 0) {
            AppLogger.e("^r^", "in pause_ 运行状态暂停")
            return
        }

        if (height > recordManager.runningInfo.mostClimb) {
            recordManager.runningInfo.mostClimb = height
        } else if (height < recordManager.runningInfo.lastClimb) {
            recordManager.runningInfo.lastClimb = height
        }

        recordManager.runningInfo.nowClim = height

        // The sensor height range widens from the value stored by clicmChange.
        if (recordManager.runningInfo.sensorNclimb > recordManager.runningInfo.sensorHclimb) {
            recordManager.runningInfo.sensorHclimb = recordManager.runningInfo.sensorNclimb
        } else if (recordManager.runningInfo.sensorNclimb < recordManager.runningInfo.sensorLclimb) {
            recordManager.runningInfo.sensorLclimb = recordManager.runningInfo.sensorNclimb
        }
    }

    /**
     * Converting through toString keeps decimal digits exact; the quotient is rounded half-up to
     * 10 places, then formatted with two decimals. 100000 and 800 give "125.00".
     */
    fun div(v1: Double, v2: Double): String {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        val df = DecimalFormat("######0.00")
        return df.format(b1.divide(b2, 10, BigDecimal.ROUND_HALF_UP).toDouble())
    }

    override fun on5TimeAction(second: Long) {
        // In automatic mode, a running workout whose step total is unchanged since the previous
        // call posts UserPauseEvent.
        if (isMetronome && recordManager.runningInfo.isRunStart && runningStatus == 0) {
            if (tpCount == recordManager.runningInfo.steps) {
                AppEventBus.getDefault().post(UserPauseEvent())
                AppLogger.logger("用户自动暂停")
            }
            tpCount = recordManager.runningInfo.steps
        }
        // Live info is saved on calls whose second is a multiple of 12.
        if (second % 12 == 0L) {
            recordManager.saveLiveInfo()
            AppLogger.logger("^r^", "time:" + recordManager.runningInfo.second + "#dist:" + recordManager.runningInfo.meter + "#steps:" + recordManager.runningInfo.steps)

        }
    }

    override fun onConnectStateChanged(isConnected: Int) {
        recordManager.runningInfo.deviceStatus = isConnected
        if (isScreenOn)
            AppEventBus.getDefault().post(DataRefreshEvent())
    }

    override fun onLocationChanged(status: Int, location: AMapLocation) {
        // A change between network and GPS status stamps changeSecond, which starts the 5 s delay
        // before step fallback.
        if (status != signal) {
            changeSecond = recordManager.runningInfo.second
        }
        signal = status
        if (location.adCode != null && location.adCode.isNotEmpty()) {
            SpUtils.set("adCode", location.adCode.toInt())
        }
        recordManager.runningInfo.locationSignal = signal
        // Status 0 is a network fix: GPS buffering stops and steps take over after 5 s.
        if (status == 0) {
            recordManager.runningInfo.netLatLng = LatLng(location.latitude, location.longitude)
            flushGpsQueue()
            if (recordManager.runningInfo.second - changeSecond >= 5) {//切换为网络定位5秒后，打开传感器计步
                handleSteps()
            }
            AppLogger.e("网络定位")
        } else {
            if (climbRecorder?.hasClimb() == true) {
                clicmChanges(location.getAltitude())
            }
            recordManager.runningInfo.openSensor = false
            // The first GPS fix is only stored. The second is used only if it lies within 10 m of
            // the first; otherwise the list stays at two and the next fix is used unconditionally.
            if (startLocaiton.size == 0) {
                startLocaiton.add(location)
            } else if (startLocaiton.size == 1) {
                startLocaiton.add(location)
                if (AMapUtils.calculateLineDistance(LatLng(startLocaiton[0].latitude, startLocaiton[0].longitude),
                                LatLng(startLocaiton[1].latitude, startLocaiton[1].longitude)) < 10) {
                    handleGpsLocation(location)
                    startLocaiton.add(location)
                }
            } else if (startLocaiton.size == 2) {
                startLocaiton.add(location)
                AMapUtils.calculateLineDistance(LatLng(startLocaiton[2].latitude, startLocaiton[2].longitude),
                        LatLng(startLocaiton[1].latitude, startLocaiton[1].longitude))
                handleGpsLocation(location)
            } else
                handleGpsLocation(location)
            AppLogger.e("gps定位")
        }
    }

    override fun onLocationError() {
        AppLogger.logger("1：强 ，0：弱" + "Gps返回信号：（" + 0 + "），" + "目前步数" + recordManager.runningInfo.steps)
        // An error acts like a network fix: buffered GPS is flushed and steps take over after 5 s
        // at signal 0.
        flushGpsQueue()
        if (signal != 0) {
            changeSecond = recordManager.runningInfo.second
        }
        signal = 0
        recordManager.runningInfo.locationSignal = signal
        if (recordManager.runningInfo.second - changeSecond >= 5) {
            handleSteps()
        }
    }

    override fun onSensorChanged(count: Int, readCache: Boolean) {
        // Sensor steps count only while running, and copy straight into the run's step total.
        if (runningStatus == 0) {
            recordManager.runningInfo.sensorSteps += count
            setRealStesps()
        }
        AppLogger.e("传感器步数")
        checkAutoResume()
    }

    override fun onTimeTick(second: Long) {
        // Targets are checked first, so a reached target can pause the run before this tick's
        // counters change.
        val isTager = TagerRun()
        if (runningStatus == 1) {
            recordManager.runningInfo.pauseSecond += 1
            recordManager.doPauseDBAction()
            if (isScreenOn) {
                AppEventBus.getDefault().post(DataRefreshEvent(sportType = 1))
            }
        }
        // Seconds advance only while running and for every type except "2".
        if (runningStatus == 0 && recordManager.runningInfo.type != "2") {
            recordManager.runningInfo.second += 1
            // In mock mode, 3 steps are added per second when the source is "1", or for type "1"
            // with source "0".
            if (recordManager.isMockAble()) {
                if (recordManager.mockSource() == "1") {
                    recordManager.runningInfo.steps += 3
                } else if (recordManager.runningInfo.type == "1" && recordManager.mockSource() == "0") {
                    recordManager.runningInfo.steps += 3
                }
            }
            if (recordManager.runningInfo.second % 2 == 0) {
                if (recordManager.runningInfo.type == "6") {
                    handleSteps()
                } else {
                    if (signal != 1) {//Gps未获取到定位
                        recordManager.runningInfo.second
                    }
                }
            }
            recordManager.doDBAction()
        }

        // Because of short-circuit evaluation, the refresh flag is consumed only on ticks where
        // the screen-on running test fails; the event is still posted only with the screen on.
        if (isScreenOn && runningStatus == 0 && recordManager.runningInfo.type != "2" || refreshListTag.compareAndSet(true, false)) {
            if (isScreenOn)
                AppEventBus.getDefault().post(DataRefreshEvent())
        }


        if (runningStatus == 0) {
            val type = recordManager.runningInfo.type
            if (type == "1" || type == "7" || type == "4" || type == "5" || type == "8") {
                if (voiceSettings.spOutRun) {
                    if (!isTager) {
                        opt7()
                    }
                }
            } else if (type == "2" || type == "6") {
                if (voiceSettings.spInRun) {
                    if (!isTager) {
                        opt7()
                    }
                }
            }
        }

        // With the screen off, LockActivity is relaunched every 30 s, at remainder 3, except when
        // ClickRecorder's device check returns true.
        if (!isScreenOn && second.toInt() % 30 == 3) {
            if (!ClickRecorder.isHuawei()) {
                AppLogger.logger("定时开启LockActivity")
                ctx.startActivity(Intent(ctx, LockActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

    }

    fun setRealStesps() {
        // Steps always mirror sensorSteps; systemSteps is kept separately for comparisons.
        recordManager.runningInfo.steps = recordManager.runningInfo.sensorSteps
    }

    /**
     * Device totals overwrite the run values: distance in km becomes metres, and energy is stored
     * multiplied by 1000, matching updateMarathonAndCalorie.
     */
    override fun onUpdate(ksDevice: KsDevice) {
        recordManager.runningInfo.second = ksDevice.getTotalTime()
        recordManager.runningInfo.meter = (ksDevice.getTotalDist() * 1000.0)
        recordManager.runningInfo.calorie = (ksDevice.getTotalEnergy() * 1000.0).toInt()
        recordManager.runningInfo.steps = ksDevice.getTotalSteps()
        recordManager.runningInfo.bluetooth = true
        onGenerateNewPoint(ksDevice)
        onGenerateMilePoint()
        lookForMilePoint()
        if (isScreenOn)
            AppEventBus.getDefault().post(DataRefreshEvent())
        recordManager.doDBAction()
    }

    fun stop() {
        // Everything is inside one try, so an exception stops the remaining cleanup; it is logged
        // and sent to the crash reporter.
        try {
            jiePaiDisBle?.dispose()
            stopPlayJiepai()
            ctx.unregisterReceiver(lockReceiver)
            // 播放一个空的占位歌曲后停止并清空播放列表
            val info = SongInfo()
            info.songUrl = "http://"
            // Song id "-1" is the id changeRunningStatus checks before restoring music.
            info.songId = "-1"
            AppLogger.e("StarrySky")
            StarrySky.with().playMusicByInfo(info)
            StarrySky.with().stopMusic()
            StarrySky.with().stopMusic()
            StarrySky.with().clearPlayList()
            pedometerManager.stop()
            stepRecorder?.stop()
            climbRecorder?.stop()
            deviceEngine?.stop()
            statusSubscription.dispose()
            jiePaiEventSubscription.dispose()

            recordManager.onGenerateMilePointProblem()
            if (recordManager.runningInfo.type != "2") {
                recordManager.liveInfo.action += "#" + 3
                recordManager.saveAction()
            }
            AppLogger.logger("^r^", "kill:${recordManager.liveInfo.kill}#second:${recordManager.second}#meter:${recordManager.meter}")
            recordManager.doDBAction()
            AppLogger.e("---------------结束之后在插入一次" + recordManager.meter)
            // Records under 100 metres have their cache deleted after the final save.
            if (recordManager.runningInfo.meter < 100) {
                recordManager.deleteCache()
            }
            oriPoint.clear()
            linkedQueue.reset()
            dummyQueue.clear()
        } catch (e: Exception) {
            AppLogger.logger("结束运动异常==${e.message}")
            CrashReport.postCatchedException(e)

        }
    }

    /**
     * 播放节拍节拍
     */
    fun playJiepai(speed: Float) {
        // No beat plays while paused or ended.
        if (recordManager.liveInfo.runningStatus == 1 || recordManager.liveInfo.runningStatus == 3) {
            return
        }
        MetronomePlayer.playSpeed = speed
        MetronomePlayer.start()
    }

    fun jiepai() {
        jiePaiDisBle?.dispose()
        stopPlayJiepai()
        jiePaiDisBle = null
        // Beat speed is the preferred step frequency over 180: 165 gives about 0.917. Playback
        // starts after 1200 ms unless it is already playing at that speed.
        if (SpUtils.get("Metronome", false)) {
            val frequency = SpUtils.get("stepFrequency", 180)

            if (!MetronomePlayer.mediaPlayer.isPlaying
                    || MetronomePlayer.speed != frequency / 180F) {
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one.
                Handler().postDelayed({
                    playJiepai(frequency / 180F)
                }, 1200)
            }
        }
    }

    /**
     * 停止播放节拍
     */
    fun stopPlayJiepai() {
        try {
            // Stopping may throw when nothing was started; the exception is ignored.
            MetronomePlayer.stop()
        } catch (e: Exception) {
        }
    }

    fun log() {
        TextToSpeecher.getInstance(EpkApp.ctx).playSoundPool(0)
    }

    /**
     * systemSteps is the counter's rise since the first reading, plus any offset kept from before
     * the counter dropped.
     */
    override fun sysCount(count: Int) {
        val startSystemSteps = StepCounterState.startSystemSteps
        val rebootPresteps = StepCounterState.rebootPresteps
        // The first reading becomes the baseline. With baseline 5000 and count 5200, systemSteps
        // is 200.
        if (startSystemSteps < 0) {
            recordManager.runningInfo.systemSteps = 0
            StepCounterState.startSystemSteps = count
        } else {
            val temp = count - startSystemSteps
            // A counter below the baseline, as after a device restart, makes the new count the
            // baseline and keeps the current systemSteps as the offset. A later count 50 above the
            // new baseline then gives 250.
            if (temp < 0) {
                StepCounterState.startSystemSteps = count
                StepCounterState.setRebootPreSteps(recordManager.runningInfo.systemSteps)
            } else {
                recordManager.runningInfo.systemSteps = temp + (if (rebootPresteps < 0) 0 else rebootPresteps)
            }
        }
        setRealStesps()
        AppLogger.e("系统步数:" + recordManager.runningInfo.systemSteps, "传感器步数：" + recordManager.runningInfo.sensorSteps)
        checkAutoResume()
    }

    override fun onSensorCountChanged(count: Int) {

    }

    inner class LockReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // isScreenOn gates DataRefreshEvent posting. Screen off starts the keep-alive service,
            // and screen on stops it; both bring LockActivity up.
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                isScreenOn = false
                recordManager.runningInfo.screenOn = false
                ctx.startActivity(Intent(ctx, LockActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                ctx.startService(Intent(ctx, KeepLuckService::class.java))
            } else if (Intent.ACTION_SCREEN_ON == intent.action) {
                isScreenOn = true
                recordManager.runningInfo.screenOn = true
                ctx.startActivity(Intent(ctx, LockActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                ctx.stopService(Intent(ctx, KeepLuckService::class.java))
            }
            AppLogger.logger("监听到屏幕变化，————" + intent.action)
        }
    }
}
