/*
 * Drives the now-playing screen for the shared StarrySky player. onCreate sets a progress listener
 * that updates the time labels and the SeekBar. It also adds a player event listener, tagged
 * "mmmhhh", that refreshes the song text and controls on every stage change, and debounced buttons
 * for previous, next, pause, repeat mode and the list. setState runs or pauses the cover spin and
 * the tonearm swing and updates the icons. While a song plays, checkNums asks the server for the
 * team's remaining play count and pauses playback at zero.
 */
package com.fenvavo.epk.pk.music

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import java.lang.ref.WeakReference

import androidx.appcompat.widget.SwitchCompat

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.newchat.db.ListenSongRecordDao
import com.fenvavo.epk.pk.run.BaseActivity2
import com.lzx.starrysky.SongInfo

import com.lzx.starrysky.OnPlayProgressListener
import com.lzx.starrysky.OnPlayerEventListener
import com.lzx.starrysky.StarrySky

import toast.ToastUtils

class SongDetailsActivity : BaseActivity2() {
    var songDbManger: ListenSongRecordDao = ListenSongRecordDao()
    /**
     * Holds the last song drawn by setData2, so a repeated call with an equal SongInfo skips
     * redrawing the views.
     */
    var nosong:SongInfo? = null

    /**
     * An endless 10-second cover spin created in onCreate; setState dereferences it with !!, so it
     * must be assigned first.
     */
    private var rotationAnimator: ObjectAnimator? = null

    override fun getContentView(): Int {
        return R.layout.activity_song_details
    }

    /**
     * cmd is not read. A null, empty or "0" team id returns before any request, so songs without a
     * team are never checked.
     */
    fun checkNums(cmd: Int, team_id: String?) {
        val jsonObject = ApiManager.getJsonObj("SongList.getLatestTeamSong")
        jsonObject.put("team_id", team_id)
        if (team_id == null || team_id?.length == 0 || team_id == "0") {
            return
        }
        ApiManager.getInstance().getInfo(jsonObject).subscribe(object :
            BaseNetSubscriber<JSONObject>(this) {

            override fun onNext(t: JSONObject?) {
                // A count of zero or below pauses playback and shows the "not enough plays left"
                // toast.
                if (t?.getIntValue("cnt")!! <= 0) {
                    ToastUtils.show("剩余播放次数不足")
                    StarrySky.with().pauseMusic()
                }
            }

        })
    }


    override fun finish() {
        super.finish()
        // Removing the tagged listener stops stage changes from calling setData2 and setState on a
        // closed screen.
        StarrySky.with().removePlayerEventListener("mmmhhh")

    }

    override fun onBackPressed() {
        super.onBackPressed()
        StarrySky.with().removePlayerEventListener("mmmhhh")
        // Also closes both list screens, so back returns past them rather than to the playlist.
        ActivityUtils.finishActivity(SonglistActivity::class.java)
        ActivityUtils.finishActivity(SongActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .init()

        // The progress callback holds only a weak reference, so the player does not keep this
        // activity alive; once it is collected, the callback returns early.
        val activityRef = WeakReference(this)
        StarrySky.with().setOnPlayProgressListener(object : OnPlayProgressListener {
            override fun onPlayProgress(currPos: Long, duration: Long) {
                val activity = activityRef.get() ?: return
                activity.findViewById<TextView>(R.id.tvTime).text = TimeUtils.stringForTime(currPos.toInt())
                activity.findViewById<TextView>(R.id.tvTime2).text = TimeUtils.stringForTime(duration.toInt())
                // Max is set from duration, so progress and the SeekListener's seekTo share the
                // player's position units.
                activity.findViewById<SeekBar>(R.id.progress).max = duration.toInt()
                activity.findViewById<SeekBar>(R.id.progress).progress = currPos.toInt()
            }
        })
        // Spins the cover image from 0 to 360 degrees. It is created stopped, and only setState
        // starts or resumes it.
        rotationAnimator =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivConver), "rotation", 0f, 360f)
        // 设置动画对象的属性
        rotationAnimator?.apply {
            repeatMode = ObjectAnimator.RESTART // 设置循环模式
            repeatCount = ObjectAnimator.INFINITE // 设置循环次数
            interpolator = LinearInterpolator() // 设置动画插值器
            duration = 10000 // 设置动画持续时间（毫秒）
        }
        ClickUtils.applyGlobalDebouncing(
            arrayOf(
                findViewById(R.id.tvPre), findViewById(R.id.tvNext),
                findViewById(R.id.ivPause), findViewById(R.id.ivBack), findViewById(R.id.tvList),
                findViewById(R.id.layoutXUnhuan)
            )
        ) {
            // The clicked view is compared with each looked-up view in turn to pick the action.
            if (it == findViewById<LinearLayout>(R.id.tvPre)) {
                StarrySky.with().skipToPrevious()
            } else if (it == findViewById<LinearLayout>(R.id.tvNext)) {
                StarrySky.with().skipToNext()
            } else if (it == findViewById<ImageView>(R.id.ivBack)) {
                onBackPressed()
            } else if (it == findViewById<ImageView>(R.id.ivPause)) {
                // Toggles based on the player's current state; setState then syncs the icon and
                // the animations.
                if (StarrySky.with().isPlaying()) {
                    StarrySky.with().pauseMusic()
                } else {
                    StarrySky.with().restoreMusic()
                }
                setState()
            } else if (it == findViewById<LinearLayout>(R.id.tvList)) {
                startActivity(Intent(this@SongDetailsActivity, SongActivity::class.java))
            } else if (it == findViewById<LinearLayout>(R.id.layoutXUnhuan)) {
                // 在单曲循环（200）与列表循环（100）之间切换
                val repeatMode = StarrySky.with().getRepeatMode()
                // A mode other than 200 or 100 is left unchanged, but setState still runs.
                if (repeatMode.repeatMode == 200) {
                    StarrySky.with().setRepeatMode(100, true)
                } else if (repeatMode.repeatMode == 100) {
                    StarrySky.with().setRepeatMode(200, true)
                }
                setState()
            }
        }
        // Every stage change, including track changes from previous and next, refreshes the text
        // and controls; finish and onBackPressed remove the listener by the "mmmhhh" tag.
        StarrySky.with().addPlayerEventListener(object : OnPlayerEventListener {
            override fun onPlaybackStageChange(stage: com.lzx.starrysky.manager.PlaybackStage) {
                val songInfo = stage.songInfo
                setData2(songInfo)
                setState()
            }
        }, "mmmhhh")
        findViewById<SeekBar>(R.id.progress).setOnSeekBarChangeListener(SeekListener())

        // Fills in the text at once when a song is already playing as the screen opens.
        setData2(StarrySky.with().getNowPlayingSongInfo())

        findViewById<SwitchCompat>(R.id.switchView).setOnCheckedChangeListener { compoundButton, b ->
            if (!b) {
                // 关闭时用空歌曲停止播放并清空播放列表
                val songInfo = SongInfo()
                // Switching a SongInfo with id "-1" in as the current track comes before the stops
                // and the clear; afterwards both list screens and this one close.
                songInfo.songUrl = "http://"
                songInfo.songId = "-1"
                StarrySky.with().playMusicByInfo(songInfo)
                StarrySky.with().stopMusic()
                StarrySky.with().stopMusic()
                StarrySky.with().clearPlayList()
                ActivityUtils.finishActivity(SonglistActivity::class.java)
                ActivityUtils.finishActivity(SongActivity::class.java)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the text and controls from the player each time the screen returns to the
        // foreground.
        setData2(StarrySky.with().getNowPlayingSongInfo())
        setState()
    }

    fun playingAniam() {
        // Swings the tonearm from -16 to 0 degrees around its top-right corner (100% x, 0% y) over
        // 800 ms; fillAfter holds it in place.
        val rotateAnimation = RotateAnimation(
            -16f, 0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        rotateAnimation.setFillAfter(true)
        rotateAnimation.duration = 800
        findViewById<ImageView>(R.id.ivCitou).startAnimation(rotateAnimation)
    }
    fun setData2(songInfo: SongInfo?) {
        if (songInfo == null) {
            return
        }
        // Equality with the last drawn song skips redundant view updates.
        if (songInfo == nosong) {
            return
        }
        nosong = songInfo
        findViewById<TextView>(R.id.tvName).text = songInfo?.songName.toString()
        findViewById<TextView>(R.id.tvUser).text = songInfo?.artist.toString()
        // Reads the album from headData; a missing key is shown as the text "null" inside the
        // label.
        findViewById<TextView>(R.id.tvLaiyuan).text = "音乐来源：${songInfo?.headData?.get("album")}"

    }
    fun setState() {
        // Buffering is treated as playing, so the cover keeps spinning while audio loads.
        val playbackState = StarrySky.with().playbackState().value!!
        if (playbackState.stage === "BUFFERING" || StarrySky.with()
                .playbackState().value!!.stage === "PLAYING"
        ) {
            // Resumes if paused and starts if never started; an animator already running is left
            // alone, so repeated calls do not replay the tonearm swing.
            if (rotationAnimator!!.isPaused) {
                rotationAnimator!!.resume()
                playingAniam()
            } else if (!rotationAnimator!!.isStarted) {
                rotationAnimator!!.start()
                playingAniam()
            }
            findViewById<ImageView>(R.id.ivPause).setImageResource(R.mipmap.zanting)
            // Each setState call while playing sends one server request for the team's remaining
            // play count.
            checkNums(
                0,
                StarrySky.with().getNowPlayingSongInfo()?.headData?.get("team_id")
            )
        } else {
            // Any other stage freezes the spin at its current angle and tilts the tonearm away.
            rotationAnimator!!.pause()
            findViewById<ImageView>(R.id.ivPause).setImageResource(R.mipmap.icon_play_start)
            tiltCitou()
        }
        // The duration and position are truncated to Int for the labels and the SeekBar.
        val totalDuration = StarrySky.with().getDuration()
        val currentPosition = StarrySky.with().getPlayingPosition()
        findViewById<TextView>(R.id.tvTime).text = TimeUtils.stringForTime(currentPosition.toInt())
        findViewById<TextView>(R.id.tvTime2).text =
            TimeUtils.stringForTime(totalDuration.toInt())
        findViewById<SeekBar>(R.id.progress).max = totalDuration.toInt()
        findViewById<SeekBar>(R.id.progress).progress = currentPosition.toInt()

        // 200 为单曲循环，100 为列表循环
        val repeatMode = StarrySky.with().getRepeatMode()
        // Any other mode leaves the icon and label as they were.
        if (repeatMode.repeatMode == 200) {
            findViewById<ImageView>(R.id.ivXUnhuan).setImageResource(R.mipmap.one_xunhuan)
            findViewById<TextView>(R.id.tvXunhuan).text = "单曲"

        } else if (repeatMode.repeatMode == 100) {
            findViewById<ImageView>(R.id.ivXUnhuan).setImageResource(R.mipmap.list_xunhuan)
            findViewById<TextView>(R.id.tvXunhuan).text = "列表"
        }

    }
    /**
     * The reverse of playingAniam: swings the tonearm from 0 to -16 degrees around the same pivot
     * and holds it there.
     */
    private fun tiltCitou() {
        val rotateAnimation = RotateAnimation(
            0f, -16f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        rotateAnimation.setFillAfter(true)
        rotateAnimation.duration = 800
        findViewById<ImageView>(R.id.ivCitou).startAnimation(rotateAnimation)
    }


}
