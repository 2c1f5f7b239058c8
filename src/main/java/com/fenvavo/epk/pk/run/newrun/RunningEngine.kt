/*
 * Runs one workout session as a lazily created singleton. On start it builds a timer, a
 * step-sensor engine and, for every type except "6" and "2", a location engine, and their
 * callbacks update the running info of RecordManagerImp.instance2. Timer ticks count active and
 * paused seconds, check distance, time or step targets, speak mileage prompts and keep the screen
 * awake; five-second ticks drive automatic pause, and step callbacks drive automatic resume.
 * onRunningStatusChange is the one switch for resume, pause, start and stop, and it also drives
 * the metronome and music. Timer and location work is posted to runingThread, so those record
 * updates run one at a time.
 */
package com.fenvavo.epk.pk.run.newrun

import android.content.Intent
import android.os.Handler
import voice.VoiceSettings
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonObject
import com.igexin.sdk.PushManager
import com.fenvavo.epk.bean.UserCapacityBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.LockActivity
import com.fenvavo.epk.pk.run.notificationController
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.RunningService
import com.fenvavo.epk.pk.run.RunningTimer
import com.fenvavo.epk.pk.run.SilentMusicPlayer
import com.fenvavo.epk.pk.run.TextToSpeecher
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.FileCopier
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.BrandUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.IntStatusHolder
import com.fenvavo.epk.utils.TargetReachedEvent
import com.fenvavo.epk.utils.RxBus
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import rx.Subscriber
import locatehelper.PowerManagerUtil
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 跑步引擎
 */
class RunningEngine : RunEngine() {
    /**
     * Guards startRunning against a second start of the same run; only onStop sets it back to
     * false.
     */
    var isRunning = false
    /**
     * The three engines are created for each run in startRunning, then stopped and set to null in
     * onStop.
     */
    var locationEngine: LocationEngine? = null

    var timeEngine: RunningTimer? = null

    var sensorEngine: SensorEngine? = null

    // 网络定位/室内 定位计数
    var NET_GPSCOUNT = 0

    /**
     * Rebuilt at each start so that settings changed between runs take effect. spOutRun and
     * spInRun decide whether prompts are spoken.
     */
    var voiceSwitch = VoiceSettings()

    //单线程
    var runingThread: ExecutorService = Executors.newSingleThreadExecutor()

    /***定时任务的tag判断**/
    var isOpen = DataCache.getNoClearBoolean("automatic", false)
    // 自动暂停：上个 5 秒的步数，暂停中的步数回调次数
    private var tpCount = 0
    private var pauseCount = 0
    /**
     * These target settings are read once here and read again in startRunning, because the
     * singleton outlives single runs. Once is_tager becomes 1, TagerRun ignores every target for
     * the rest of the run.
     */
    var mRundistanceTager = DataCache.get<Int>("RundistanceTager", 0)
    var mRunTimeTager = DataCache.get<Long>("RunTimeTager", 0)
    var suspended = DataCache.get<Int>("isRundistanceTager", 0)
    var is_tager = DataCache.get<Int>("for_the_time_being", 0)
    var skip_count_tager = DataCache.get<Int>("RunSkipTager", 0)
    /**
     * Set only when a pause actually stopped playing music. Resume then restores music only if the
     * run paused it.
     */
    private var musicPausedByRun = false

    //用户画像哪里的数据
    var userCapacityBean: UserCapacityBean? = null
    // Fetches made so far; an answer is kept only from the latest, so an earlier start's late answer does not replace it.
    private var capacityFetches = 0


    companion object {
        /**
         * The lock makes every caller share one engine, even when the first access happens on
         * several threads at once.
         */
        val sIntance: RunningEngine by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RunningEngine()
        }

    }

    /**
     * 得到用户相关的实体类
     */
    fun getUserCapacity() {
        val jsonObject = ApiManager.getJsonObj("user.getUserCapacity")
        val fetch = ++capacityFetches
        ApiManager.getInstance().getInfoList(jsonObject).subscribe(object :
            Subscriber<JsonObject>() {
            override fun onCompleted() {
            }

            override fun onNext(jsonObject: JsonObject?) {
                var returnCode = false
                AppLogger.e("运动数据", jsonObject.toString())
                val code = jsonObject?.get("code")
                if (code != null) {
                    returnCode = code.asInt == 0
                }
                // The bean is replaced only when the reply has code 0 and comes from the newest
                // fetch. If there is no code, returnCode stays false and the previous bean is
                // kept.
                if (returnCode && fetch == capacityFetches) {
                    userCapacityBean = GsonUtils.fromJson<UserCapacityBean>(jsonObject.toString(), UserCapacityBean::class.java)
                }

            }

            // Errors are ignored, so a failed fetch leaves userCapacityBean as it was.
            override  fun onError(e: Throwable) {

            }


        })

    }

    /**
     * 节拍器：按设定步频播放，步频 180 对应 1 倍速
     */
    fun jiepai() {
        // Any playing metronome is stopped first, so a disabled "Metronome" setting leaves it
        // silent.
        stopPlayJiepai()
        if (DataCache.get("Metronome", false)) {
            val stepFrequency = DataCache.get<Int>("stepFrequency", 180)
            // If the player already runs at the wanted speed, it is not restarted. For example,
            // step frequency 180 gives 1.0 and 165 gives about 0.917.
            if (SilentMusicPlayer.mediaPlayer.isPlaying && SilentMusicPlayer.speed == stepFrequency / 180f) {
                return
            }
            // Playback starts 1200 ms later. playJiepai checks the status again, so a pause or
            // stop in between keeps the metronome off.
            Handler().postDelayed({ playJiepai(stepFrequency / 180f) }, 1200)

        }

    }

    /**
     * 模拟数据类
     */
    fun mock(i: Int): AMapLocation {
        // The angle grows by about 2.67 degrees per index, so 135 indexes make one full turn. x is
        // derived from y so that x² + y² stays at 6332.57, which places the points on a circle.
        val angle = i * 2.6666666666666665   // 当前角度
        val y = Math.cos(Math.toRadians(angle)) * 79.57747154594767
        val sqrt = Math.sqrt(6332.573977646111 - y * y)
        // Past 180 degrees x takes the negative root, so the second half of the turn lies on the
        // other side of the circle.
        val x = if (angle % 360 > 180) -sqrt else sqrt
        val location = AMapLocation("gps")

        // The offsets are scaled by 100 millionths of a degree, plus random jitter of 0 to 99
        // millionths. A new Random is made for each value.
        location.latitude = (y * 100 + 39821031 + Random().nextInt(100)) / 1000000.0
        location.longitude = (x * 100 + 116290898 + Random().nextInt(100)) / 1000000.0
        location.time = System.currentTimeMillis()
        location.altitude =Random().nextInt(15).toDouble()
        return location

    }

    /**
     * 运行状态改变 * 0: 正常跑步 * 1: 暂停跑步  2: 开始跑步  3: 结束跑步
     * @param status 运行状态  * 0: 正常跑步 * 1: 暂停跑步  2: 开始跑步  3: 结束跑步
     */
    @Synchronized
    fun onRunningStatusChange(status: Int, nomusic: Boolean = false) {
        // The metronome is stopped for every status, and only the resume and start branches turn
        // it on again. @Synchronized keeps calls from the timer, sensor and UI threads from
        // overlapping.
        stopPlayJiepai()
        RunningLiveInfo.sIntance.setRuningStatus(status)
        AppLogger.logger("^r^", "运行状态     * 0: 正常跑步 * 1: 暂停跑步  2: 开始跑步  3: 结束跑步——————" + status)
        when (status) {
            0 -> {
                RecordManagerImp.instance2?.onResume()
                if (!nomusic) {
                    // Every type, including unknown ones, speaks the same continue prompt unless
                    // nomusic is set.
                    when (RecordManagerImp.instance2!!.runningInfo.type) {
                        "1", "7", "4" -> TextToSpeecher.getInstance().speechSportContinue()
                        "5" -> TextToSpeecher.getInstance().speechSportContinue()
                        "8" -> TextToSpeecher.getInstance().speechSportContinue()
                        else -> TextToSpeecher.getInstance().speechSportContinue()
                    }
                }
                jiepai()
                RunningLiveInfo.sIntance.runningInfoBean.action += "#$status"
                // "-1" is the placeholder song that onStop loads. Music is restored only if a real
                // song is loaded and this engine paused it.
                if (StarrySky.with().nowPlayingSongInfo?.songId != "-1" && musicPausedByRun) {
                    StarrySky.with().restoreMusic()
                }
                musicPausedByRun = false
            }
            1 -> {
                RecordManagerImp.instance2?.onPause()
                if (voiceSwitch.spInRun) {
                    // A pause set off by a reached target sets autoPause, and the target prompt
                    // has already been spoken. The flag is used up here, so that pause speaks no
                    // pause prompt. The prompt needs both spInRun and spOutRun.
                    if ( RecordManagerImp.instance2!!.runningInfo.autoPause){
                        RecordManagerImp.instance2!!.runningInfo.autoPause =false
                    }else{
                        RecordManagerImp.instance2!!.runningInfo.autoPause =false
                        when (RecordManagerImp.instance2!!.runningInfo.type) {
                            "1", "7", "4" -> if (voiceSwitch.spOutRun) TextToSpeecher.getInstance().speechSportPause()
                            "5" -> if (voiceSwitch.spOutRun)  TextToSpeecher.getInstance().speechSportPause()
                            "8" -> if (voiceSwitch.spOutRun)  TextToSpeecher.getInstance().speechSportPause()
                            else -> if (voiceSwitch.spOutRun)  TextToSpeecher.getInstance().speechSportPause()
                        }
                    }
                }
                RunningLiveInfo.sIntance.runningInfoBean.action += "#$status"
                // The flag is recorded so that status 0 knows the music was stopped by this pause
                // and not by the user.
                if (StarrySky.with().isPlaying) {
                    StarrySky.with().pauseMusic()
                    musicPausedByRun = true
                }
            }
            // Unlike resume, start restores any loaded real song, whether or not the run paused
            // it.
            2 -> {
                jiepai()
                if (StarrySky.with().nowPlayingSongInfo?.songId != "-1") {
                    StarrySky.with().restoreMusic()
                }
            }
            3 -> {
                // The service is stopped here and again at the end of onStop.
                ServiceUtils.stopService(RunningService::class.java)
                onStop()
            }
        }
    }

    override fun onStart() {
        // startRunning runs on runingThread, and its isRunning check makes repeated onStart calls
        // harmless. The capacity fetch runs alongside it.
        runingThread.execute(this::startRunning)
        getUserCapacity()

    }


    override fun onStop() {

        // Runs on the calling thread. isRunning is cleared first so a later onStart can begin a
        // new run, and the mileage prompts are reset so the next run announces from the first
        // interval again.
        isRunning = false
        announcedIndexes.clear()
        PushManager.getInstance().turnOnPush(Utils.getApp())
        stopPlayJiepai() //停止节拍器
        // Loading and then stopping the "-1" song leaves that placeholder as the current song,
        // which the status 0 and status 2 checks use to skip restoring music.
        SongInfo().apply {
            songUrl = "http://"
            songId = "-1"
            AppLogger.e("StarrySky")
            StarrySky.with().playMusicByInfo(this)
            StarrySky.with().stopMusic()
            StarrySky.with().stopMusic()
            StarrySky.with().clearPlayList()
        }
        RecordManagerImp.instance2!!.onGenerateMilePointProblem()
        if (RunningLiveInfo.sIntance.runningInfoBean.type != "2") {
            RunningLiveInfo.sIntance.runningInfoBean.action += "#3"
        }
        // The final state is saved before the engines stop and before clear() empties the record.
        RecordManagerImp.instance2!!.doDBAction(SPStaticUtils.getBoolean("isWhiteUser", false), true)
        locationEngine?.onStop()
        timeEngine?.onStop()
        sensorEngine?.onStop()
        locationEngine = null
        timeEngine = null
        sensorEngine = null
        RecordManagerImp.instance2!!.clear()
        ServiceUtils.stopService(RunningService::class.java)

    }

    /**
     * 播放节拍器
     */
    fun playJiepai(speedfloat: Float) {

        // Status 1 (pause) and 3 (stop) skip playback, because the 1200 ms delay in jiepai can
        // overlap a pause or stop.
        if (!(RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 1 || RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 3)) {
            SilentMusicPlayer.setPlaySpeed(speedfloat)
            SilentMusicPlayer.start()
        }

    }

    /**
     * 停止节拍器
     */
    fun stopPlayJiepai() {
        // Any exception from stopping is swallowed, so callers may stop the metronome without
        // knowing whether it plays.
        try {
            SilentMusicPlayer.stop()
        } catch (e: Exception) {
        }

    }

    fun stopLocation() {

    }

    // 已播报过的里程段
    private val announcedIndexes = HashSet<Int>()

    // 每达到设定里程后语音提示
    private fun speakDistanceProgress() {

        // Prompts start only after at least one running second. Bike type "5" reads its own
        // interval key; both keys default to 1000 m.
        val instance = RecordManagerImp.instance2!!
        if (instance.runningInfo.second > 0) {
            val currentMileage = instance.meter

            val spValue =
                if (RunningLiveInfo.sIntance.runningInfoBean.type == "5")
                    DataCache.get<Int>("voice_prompt_value_bike", 1000)
                else
                    DataCache.get<Int>("voice_prompt_value", 1000)

            if (currentMileage < spValue) return

            // The index is the number of whole intervals covered, so 2350 m with 1000 gives 2.
            // Each index is announced once per run.
            val index = (currentMileage / spValue).toInt()
            if (!announcedIndexes.contains(index)) {
                announcedIndexes.add(index)
                val jiubiao = FormatUtils.paceFormatByTime(instance.currentPace.toDouble())
                val totalMeter = FormatUtils.numberFormat1((instance.meter * 0.001).toString(), 2)
                val time = DateTimeUtils.formatTime(instance.runningInfo.second)
                val averagePace = FormatUtils.paceFormatByTime(instance.averagePace.toDouble())
                ThreadUtils.runOnUiThread { wakeScreenForTimer() }
                // The count passed on is the number of prompts made, not the index. If one tick
                // jumps from 900 m to 2100 m, index 2 is spoken with count 1.
                TextToSpeecher.getInstance().speechRunPrompt(
                    announcedIndexes.size,
                    spValue,
                    jiubiao,
                    totalMeter,
                    time,
                    averagePace
                )
            }
        }
    }

    private fun wakeScreenForTimer() {
        AppLogger.logger("定时唤醒语音")
        PowerManagerUtil.getInstance().wakeUpScreen(Utils.getApp())
    }



    /**
     * Receives RunningTimer ticks and moves the real work onto runingThread. It reads and writes
     * the engine's target and pause fields.
     */
    inner class TimeTickListener : RunningTimer.TimerCallback {
        /**
         * Time of the last screen wake. A new wake happens after more than three minutes.
         */
        var lastTime = System.currentTimeMillis()
        /**
         * While paused, the record is saved at most once every two seconds instead of on every
         * tick.
         */
        var lastPauseUpdateTime = 0L

        // 类型 6、2 时补一个空定位点并保存
        private fun recordPlaceholderPoint() {
            // Types "6" and "2" run without a location engine, because startRunning skips it for
            // them. The timer therefore supplies their points.
            try {
                if (RunningLiveInfo.sIntance.runningInfoBean.type == "6"
                        || RunningLiveInfo.sIntance.runningInfoBean.type == "2") {
                    RecordManagerImp.instance2?.addPoint(AMapLocation("gps"))
                    RecordManagerImp.instance2?.doDBAction()
                }
            } catch (e: Exception) {
                AppLogger.logger(e.message.toString())
            }
        }

        private fun wakeScreenTimed() {
            AppLogger.logger("定时唤醒")
            PowerManagerUtil.getInstance().wakeUpScreen(Utils.getApp())
        }

        private fun tickRunningState(time: Long) {

            // 3 * 60 * 1000 = 180000 ms. Waking the screen must happen on the UI thread.
            if (System.currentTimeMillis() - lastTime > 3 * 60 * 1000) {
                lastTime = System.currentTimeMillis()
                ThreadUtils.runOnUiThread { wakeScreenTimed() }
            }

            try {
                // With no record, the tick does nothing. The status event is posted only while the
                // screen is unlocked.
                if (RecordManagerImp.instance2 == null) return
                if (!ScreenUtils.isScreenLock()) RxBus.getDefault().post(IntStatusHolder())
                // Status 0 adds a running second and status 1 adds a paused second. Other statuses
                // add neither.
                if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) {
                    RecordManagerImp.instance2?.runningInfo?.second = RecordManagerImp.instance2?.runningInfo?.second!! + 1
                } else if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 1) {
                    RecordManagerImp.instance2?.runningInfo?.pauseSecond =
                        RecordManagerImp.instance2?.runningInfo?.pauseSecond!! + 1
                    val now = System.currentTimeMillis()
                    if (now - lastPauseUpdateTime > 2000) {
                        lastPauseUpdateTime = now
                        RecordManagerImp.instance2?.doDBAction()
                    }
                }

                // Called on every tick, whatever the status. It returns true only on the tick a
                // target is reached, so that tick's mileage prompt is skipped and later ticks
                // speak prompts again.
                val tagerOver = TagerRun()

                // 语音报里程
                if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) {
                    when (RunningLiveInfo.sIntance.runningInfoBean.type) {
                        "1", "7", "4", "5", "8" -> {
                            if (voiceSwitch.spOutRun && !tagerOver) speakDistanceProgress()
                        }
                        "2", "6" -> {
                            if (voiceSwitch.spInRun && !tagerOver) speakDistanceProgress()
                        }
                    }
                }

                // When the screen is locked, LockActivity opens every 30 ticks, at ticks 3, 33, 63
                // and so on. Devices that DeviceAppUtils reports as Huawei are skipped.
                if (ScreenUtils.isScreenLock() && time.toInt() % 30 == 3 && !DeviceAppUtils.isHuawei()) {
                    AppLogger.logger("定时开启LockActivity")
                    ActivityUtils.startActivity(Intent(Utils.getApp(), LockActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            } catch (e: Exception) {
                AppLogger.logger(e.message.toString())
            }

        }

         fun TagerRun():Boolean {
            // Only the first non-zero target is checked, in the order distance, time, steps. For
            // example, a distance target hides a time target in the same run.
            if (is_tager == 0) {
                if (mRunTimeTager != 0L || mRundistanceTager != 0 || skip_count_tager != 0) {
                    if (mRundistanceTager != 0) {
                        //大于跑量目标
                        if (RecordManagerImp.instance2!!.runningInfo.meter >= mRundistanceTager) {
                            is_tager = 1
                            // With suspended == 1 the distance is cut back to the target, so 5012
                            // m with a 5000 m target becomes 5000 m, and the last point's distance
                            // is cut back too. Only types 1, 7, 4, 5 and 6 then pause the run.
                            if (suspended == 1) {
                                RecordManagerImp.instance2!!.runningInfo.meter = mRundistanceTager * 1.0
                                if (RecordManagerImp.instance2!!.runningInfo.pointList?.size!! > 0) RecordManagerImp.instance2!!.runningInfo.pointList!!.last().dist = mRundistanceTager * 1.0
                                if (RunningLiveInfo.sIntance.runningInfoBean.type == "1" || RunningLiveInfo.sIntance.runningInfoBean.type == "7" ||
                                        RunningLiveInfo.sIntance.runningInfoBean.type == "4"|| RunningLiveInfo.sIntance.runningInfoBean.type == "5" ||
                                        RunningLiveInfo.sIntance.runningInfoBean.type == "6") {
                                    RecordManagerImp.instance2!!.runningInfo.meter = mRundistanceTager * 1.0
                                    RecordManagerImp.instance2!!.runningInfo.runTagerStart = 1
                                    // autoPause makes the pause in onRunningStatusChange skip its
                                    // own prompt, since the target prompt was just spoken.
                                    // runStart = false stops automatic pause and resume.
                                    RecordManagerImp.instance2!!.runningInfo.autoPause = true
                                    RecordManagerImp.instance2!!.runningInfo.runStart =false
                                    if (voiceSwitch.spOutRun) TextToSpeecher.getInstance().speechSportTager(true, true, true)
                                    onRunningStatusChange(1)
                                    RxBus.getDefault().post(TargetReachedEvent())
                                    AppLogger.logger("达到目标，自动暂停dis:${RecordManagerImp.instance2!!.runningInfo.meter}time:${RecordManagerImp.instance2!!.runningInfo.second}")
                                    RecordManagerImp.instance2!!.doDBAction()
                                }

                            } else {
                                // Without suspended == 1 the target is marked and announced, but
                                // the run goes on and the distance is not cut back.
                                RecordManagerImp.instance2!!.runningInfo.runTagerStart = 1
                                if (voiceSwitch.spOutRun) TextToSpeecher.getInstance().speechSportTager(true, true, false)
                            }
                            return true
                        }
                    } else if (mRunTimeTager != 0L) {
                        //大于跑步时间目标
                        if (RecordManagerImp.instance2!!.runningInfo.second >= mRunTimeTager) {
                            // A time target is marked and announced but never pauses the run.
                            is_tager = 1
                            RecordManagerImp.instance2!!.runningInfo.runTagerStart = 1
                            if (voiceSwitch.spOutRun) TextToSpeecher.getInstance().speechSportTager(true, false, false)
                            return true
                        }
                    } else if (skip_count_tager != 0) {
                        //大于steps 目标
                        if (RecordManagerImp.instance2!!.runningInfo.steps >= skip_count_tager) {
                            is_tager = 1
                            // A step target pauses only type "8". Other types just set is_tager
                            // and speak nothing.
                            if (RunningLiveInfo.sIntance.runningInfoBean.type == "8") {
                                RecordManagerImp.instance2!!.runningInfo.runTagerStart = 1
                                RecordManagerImp.instance2!!.runningInfo.runTagerStart = 1
                                RecordManagerImp.instance2!!.runningInfo.autoPause = true
                                onRunningStatusChange(1)
                                RecordManagerImp.instance2!!.runningInfo.runStart =false
                                AppLogger.logger("室外跑目标模式，达到目标，自动暂停dis:${RecordManagerImp.instance2!!.runningInfo.meter}time:${RecordManagerImp.instance2!!.runningInfo.second}")
                                RxBus.getDefault().post(TargetReachedEvent())
                                RecordManagerImp.instance2!!.doDBAction()
                            }
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * The notification is updated on the timer's own thread, not on runingThread.
         */
        override fun onTimeTick(time: Long) {
            runingThread.execute { tickRunningState(time) }
            if (notificationController != null) notificationController?.update()
        }

        override fun on5TimeAction(time: Long) {
            // Both run on runingThread after any earlier ticks, so they see the latest step and
            // second counts.
            runingThread.execute { recordPlaceholderPoint(); autoPause() }
        }

        // In the automatic mode, a started run whose step total is unchanged since the last
        // 5-second tick pauses.
        private fun autoPause() {
            // Needs automatic mode on, a started run and status 0. tpCount is reset to 0 at start,
            // so the first check compares against zero.
            if (!isOpen || !RecordManagerImp.instance2!!.runningInfo.runStart || RunningLiveInfo.sIntance.runningInfoBean.runningStatus != 0) return
            // For example, 420 steps at one check and 420 at the next pauses the run. Only
            // pauseCount in checkAutoResume can resume it automatically.
            if (tpCount == RecordManagerImp.instance2!!.runningInfo.steps) onRunningStatusChange(1)
            tpCount = RecordManagerImp.instance2!!.runningInfo.steps
        }
    }

    private fun startRunning() {
        try {
            // isRunning is set before any setup, so a second call made during setup returns at
            // once.
            if (isRunning) return
            isRunning = true
            RecordManagerImp.instance2!!.onStart()// 记录管理类   保存各种指数
            // The settings are read again for each run, together with the counters, because the
            // singleton keeps its field values from the last session.
            isOpen = DataCache.getNoClearBoolean("automatic", false)
            tpCount = 0
            pauseCount = 0
            mRundistanceTager = DataCache.get("RundistanceTager", 0)
            mRunTimeTager = DataCache.get("RunTimeTager", 0L)
            suspended = DataCache.get("isRundistanceTager", 0)
            is_tager = DataCache.get("for_the_time_being", 0)
            skip_count_tager = DataCache.get("RunSkipTager", 0)
            voiceSwitch = VoiceSettings()
            NET_GPSCOUNT = 0
            // A new listener is made for each run, so its wake and pause-save times start fresh.
            timeEngine = RunningTimer(TimeTickListener())
            sensorEngine = SensorEngine(stepCountListener)

            // Types "6" and "2" get no location engine. The sensor starts before the timer, so
            // steps are already counted when the first tick arrives.
            if (RunningLiveInfo.sIntance.runningInfoBean.type !="6" && RunningLiveInfo.sIntance.runningInfoBean.type !="2") {

                locationEngine = LocationEngine()//定位
                locationEngine!!.locationCallback = locationCallback
                locationEngine?.onStart()
            }
            sensorEngine?.onStart()

            timeEngine?.onStart()


        } catch (e: Exception) {
            AppLogger.logger(e.message.toString())
        }
    }

    var locationCallback: LocationEngine.LocationCallback = object : LocationEngine.LocationCallback {
        override fun onLocationChanged(status: Int, aLocation: AMapLocation) {
            // Each fix is handled on runingThread, so it never runs at the same time as tick
            // processing.
            runingThread.submit { handleGpsLocation(aLocation, status, this@RunningEngine) }
        }

        private fun saveRecordToDb() { RecordManagerImp.instance2?.doDBAction() }

        private fun handleGpsLocation(aLocation: AMapLocation, status: Int, engine: RunningEngine) {
            try {
                RecordManagerImp.instance2!!.setGpsStatus(aLocation.gpsAccuracyStatus)
                // The first altitude seeds sensorNclimb while that value is still 0.0. After that,
                // only nowClimb follows the fixes.
                if (RecordManagerImp.instance2?.runningInfo?.sensorNclimb == 0.0) RecordManagerImp.instance2?.runningInfo?.sensorNclimb = aLocation.altitude
                RecordManagerImp.instance2?.runningInfo?.nowClimb = aLocation.altitude

                when (status) {
                    // 网络定位
                    0 -> {
                        // Status 0 means a network fix. More than five network fixes in a row, so
                        // the sixth, turn on openSensor, and any GPS fix resets the count.
                        engine.NET_GPSCOUNT++
                        if (engine.NET_GPSCOUNT > 5) RecordManagerImp.instance2!!.runningInfo.openSensor = true
                    }
                    // GPS 定位
                    1 -> {
                        engine.NET_GPSCOUNT = 0
                        RecordManagerImp.instance2!!.runningInfo.openSensor = false
                    }
                }

                // Only GPS fixes (status 1) become track points.
                if (status == 1) {
                    RecordManagerImp.instance2?.addPoint(aLocation)
                } else if (RecordManagerImp.instance2!!.runningInfo.openSensor) {
                }
            } catch (e: Exception) {
                AppLogger.logger(e.message.toString())
            }
        }



        override fun onLocationError() {
            // -1 marks a failed fix in the record's GPS status.
            RecordManagerImp.instance2!!.setGpsStatus(-1)
            AppLogger.logger("GPS 定位失败")
        }

        override fun onLocationCallback() {
            // The save is queued on runingThread behind any pending fix handling.
            runingThread.execute(this::saveRecordToDb)
        }
    }

    /**
     * These callbacks are not moved to runingThread. They run on whatever thread SensorEngine
     * uses.
     */
    var stepCountListener: SensorEngine.StepListener = object : SensorEngine.StepListener {
        override fun sysDetector(steps: Int) {
            // Detector steps count only while running. systemSteps is raised to the detector total
            // whenever it falls behind, so it is never below sysDetector.
            if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) {
                RecordManagerImp.instance2!!.runningInfo.sysDetector= RecordManagerImp.instance2!!.runningInfo.sysDetector+ steps
                if (RecordManagerImp.instance2!!.runningInfo.systemSteps < RecordManagerImp.instance2!!.runningInfo.sysDetector) {
                    RecordManagerImp.instance2!!.runningInfo.systemSteps= RecordManagerImp.instance2!!.runningInfo.sysDetector
                    setRealSteps()
                }
            }
            checkAutoResume()
        }

        // steps is the system's running total. While running, the difference from the previous
        // reading is added, but only if the total has not gone backward and a previous reading
        // exists (above 0).
        override fun sysCount(steps: Int) {
            val latestSystemSteps = steps
            FileCopier.also {
                val startSystemSteps = it.startSystemSteps
                // 跑步过程中的步数差值
                if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) {
                    // For example, a previous reading of 1000 and a new one of 1012 adds 12. When
                    // the total drops, as after a reboot, nothing is added.
                    if (latestSystemSteps >= startSystemSteps && latestSystemSteps >= RecordManagerImp.instance2!!.runningInfo.systemSteps && startSystemSteps > 0) {
                        RecordManagerImp.instance2!!.runningInfo.systemSteps= RecordManagerImp.instance2!!.runningInfo.systemSteps+(latestSystemSteps - startSystemSteps)
                    }
                }
                // The baseline is updated in every status, so steps taken during a pause are never
                // counted later.
                it.startSystemSteps = latestSystemSteps
            }
            if (RecordManagerImp.instance2!!.runningInfo.systemSteps < RecordManagerImp.instance2!!.runningInfo.sysDetector) RecordManagerImp.instance2!!.runningInfo.systemSteps= RecordManagerImp.instance2!!.runningInfo.sysDetector
            setRealSteps()
            AppLogger.logger("系统步数:${RecordManagerImp.instance2!!.runningInfo.systemSteps}")
            checkAutoResume()
        }

        override fun sensorDetector(steps: Int) {
            if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) {
                RecordManagerImp.instance2!!.runningInfo.sensorSteps= RecordManagerImp.instance2!!.runningInfo.sensorSteps+ steps
                setRealSteps()
                AppLogger.logger("传感器步数：${RecordManagerImp.instance2!!.runningInfo.sensorSteps}")
            }
            checkAutoResume()
        }

        override fun clicmChange(nclimb: Double, mpa: Double) {
            RecordManagerImp.instance2!!.runningInfo.mpa = mpa
            RecordManagerImp.instance2!!.runningInfo.sensorNclimb = nclimb
        }

        // In the automatic mode, the fourth step callback while paused resumes a started run;
        // running resets the count.
        fun checkAutoResume() {
            // Each step callback during a pause counts once, so the fourth callback resumes the
            // run and resets the count. Any callback while running also resets it.
            if (!isOpen || !RecordManagerImp.instance2!!.runningInfo.runStart) return
            if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 1) {
                if (++pauseCount > 3) { pauseCount = 0; onRunningStatusChange(0) }
            } else if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) pauseCount = 0
        }

        fun setRealSteps() { //实时步数
            var sensorIsOpen = false
            var hasSteps = false
            var isMotion = false
            var isBikeRunning = false
            // Types 1, 7 and 4 always use systemSteps, and type 5 always uses sensorSteps. Types 2
            // and 6 use sensorSteps on the listed brands and systemSteps otherwise. Any other type
            // leaves steps unchanged.
            if (RomUtils.isHuawei() || RomUtils.isVivo() || RomUtils.isOppo() || RomUtils.isHuawei() || BrandUtils.isHonor()) sensorIsOpen = true
            if (RecordManagerImp.instance2!!.runningInfo.type == "1" || RecordManagerImp.instance2!!.runningInfo.type == "7" || RecordManagerImp.instance2!!.runningInfo.type == "4") hasSteps = true
            if (RecordManagerImp.instance2!!.runningInfo.type == "2" || RecordManagerImp.instance2!!.runningInfo.type == "6") isMotion = true
            if (RecordManagerImp.instance2!!.runningInfo.type == "5") isBikeRunning = true
            if (sensorIsOpen) {
                if (hasSteps) RecordManagerImp.instance2!!.runningInfo.steps= RecordManagerImp.instance2!!.runningInfo.systemSteps
                else if (isMotion) RecordManagerImp.instance2!!.runningInfo.steps= RecordManagerImp.instance2!!.runningInfo.sensorSteps
                else if (isBikeRunning) RecordManagerImp.instance2!!.runningInfo.steps= RecordManagerImp.instance2!!.runningInfo.sensorSteps
            } else {
                if (hasSteps) RecordManagerImp.instance2!!.runningInfo.steps= RecordManagerImp.instance2!!.runningInfo.systemSteps
                else if (isMotion) RecordManagerImp.instance2!!.runningInfo.steps= RecordManagerImp.instance2!!.runningInfo.systemSteps
                else if (isBikeRunning) RecordManagerImp.instance2!!.runningInfo.steps= RecordManagerImp.instance2!!.runningInfo.sensorSteps
            }
        }
    }

}
