/*
 * Keeps a run going in the background. On creation it registers a screen-off receiver and holds a
 * partial wake lock. It also shows the run notification through the shared notificationController
 * and, unless runningStatus is 3, starts the engine and keep-alive helpers. It listens for song
 * switches in StarrySky and asks the server how many plays the song's team still has, pausing
 * playback when none remain. onDestroy branches on the same status 3, and onStartCommand returns
 * START_STICKY so the system may recreate the service after killing it.
 */
package com.fenvavo.epk.pk.run

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.newchat.db.ListenSongRecordDao
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.aidl.LocationService
import com.fenvavo.epk.pk.run.newrun.RunningEngine
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.utils.Logger
import com.fenvavo.epk.receiver.PowerButtonReceiver
import com.fenvavo.epk.utils.RunningKeeper
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.OnPlayerEventListener
import com.lzx.starrysky.manager.PlaybackStage
import toast.ToastUtils

/**
 *
 * 运动服务
 */
class RunningService : LocationService() {
    /**
     * Created 1200 ms after startRunning and stopped in onDestroy; it stays null until then, so
     * earlier stop calls do nothing.
     */
    private var keepAliveMusic: KeepAliveMusic? = null

    var tag = "RunningService"


    private fun startRunning(){

        isRun = true
        Logger.flag = true
        RunningEngine.sIntance.onStart()
        //开启播放音乐
        Handler().postDelayed({
            keepAliveMusic=KeepAliveMusic(this)
        }, 1200)
        RunningKeeper.keepAlive(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        // Each bind returns a new LocalBinder, which declares no methods of its own.
        return LocalBinder()
    }
    inner class LocalBinder : Binder()

    var mWakeLock:PowerManager.WakeLock?=null
    override fun onCreate() {
        super.onCreate()


        //注册锁屏广播
        val intentFilter = IntentFilter("android.intent.action.SCREEN_OFF")
        // receiver is a property initializer, so it already exists when onCreate registers it.
        registerReceiver(receiver, intentFilter)

        //申请唤醒锁，保持 CPU 运行
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // ON_AFTER_RELEASE is combined with PARTIAL_WAKE_LOCK, and the lock is acquired with no
        // timeout, so it is held until onDestroy releases it.
        mWakeLock = powerManager!!.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, tag)
        if (null != mWakeLock) {
            this.mWakeLock!!.acquire()
        }

        // The controller is stored in the package-level notificationController variable and also
        // given a reference to this service.
        notificationController=
            NotificationController(this)
        notificationController?.service = this
        notificationController?.showNotification()

        // Status 3 is the value that onDestroy treats as a finished run, so any other status
        // starts the run here.
        if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus != 3) {
            val status=RunningLiveInfo.sIntance.runningInfoBean.runningStatus
            AppLogger.logger("=====startRun===="+status)
            //开启运动
            startRunning()
        }



        initMusicListener()
    }


    override fun onDestroy() {

        //注销广播
        unregisterReceiver(receiver)
        if (mWakeLock != null) {
            mWakeLock!!.release()
        }

        AppLogger.d("^r^", RunningLiveInfo.sIntance.runningInfoBean.runningStatus)

        RunningEngine.sIntance?.stopPlayJiepai()
        keepAliveMusic?.stop()


        // A service destroyed with any other status only calls RunningKeeper.awake. Status 3
        // clears isRun, removes the notification and closes the keeper.
        if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus != 3) {
            RunningKeeper.awake(this)
        } else {

            keepAliveMusic?.stop()

            isRun = false
            Logger.flag = true
            notificationController?.removeNotification()
            RunningKeeper.close(this)
        }


        // Removes the listener added in initMusicListener, matched by the same tag.
        StarrySky.with().removePlayerEventListener(tag)


        // 释放通知和 MediaPlayer
        super.onDestroy()
        // Notification removal and keepAliveMusic.stop run again after super.onDestroy, so they
        // happen on both status branches.
        notificationController?.removeNotification()
        keepAliveMusic?.stop()
    }

    /**
     * 锁屏广播接收者
     */
    val receiver=
        PowerButtonReceiver()

    var songDbManger= ListenSongRecordDao()


    fun initMusicListener(){
        // Only the SWITCH and ERROR stages are handled: a switch checks the new song's team, and
        // an error shows a network toast.
        StarrySky.with().addPlayerEventListener(object :OnPlayerEventListener{
            override fun onPlaybackStageChange(stage: PlaybackStage) {
                if(stage.stage=="SWITCH"){
                    AppLogger.e("开始切歌")
                    stage.songInfo?.let {
                        checkNums(0,it)
                    }
                }else if(stage.stage=="ERROR"){
                    //出错管理
                    ToastUtils.show("当前网络不佳，请稍后再试")

                }

            }
        },tag)
    }


    /**
     * A song with no team_id, or with an empty or "0" one, is skipped without a request. On a
     * response, a cnt above 0 records the song and team in the local play database, while a cnt of
     * 0 or less shows a toast and pauses playback. Errors are only logged.
     */
    fun checkNums(times: Int, songInfo: SongInfo) {
        val paras: JSONObject = ApiManager.getJsonObj("SongList.getLatestTeamSong")
        val teamId = songInfo.headData?.get("team_id")
        if (teamId == null || teamId.length == 0 || teamId == "0") {
            return
        }
        paras["team_id"] = teamId
        val finalTeamId = teamId
        ApiManager.getInstance().getInfo(paras).subscribe(object : BaseNetSubscriber<JSONObject?>(this) {
            public override fun onError(e: Throwable?) {
                super.onError(e)
                AppLogger.e(e?.message)
            }

            public override fun onNext(t: JSONObject?) {
                if (t!!.getIntValue("cnt") > 0) {
                    // 添加到本地播放记录数据库
                    songDbManger.addAndUp(songInfo.songId, finalTeamId)

                } else {

                    ToastUtils.show("剩余播放次数不足")
                    StarrySky.with().pauseMusic()
                }
            }
        })
    }


    override fun onStartCommand( intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.d(RunningService::class.java.simpleName)

        return Service.START_STICKY
    }

    /**
     * isRun is set in startRunning and cleared only when the service is destroyed with status 3.
     */
    companion object RunFlag{
        var isRun=false
    }

}
