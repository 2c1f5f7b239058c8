/*
 * Plays a silent raw audio clip with a partial wake lock and, each time it finishes, reloads the
 * same clip and plays it again, so playback repeats until stop is called. Playback starts in the
 * constructor; on completion the player is reset and prepared asynchronously, the prepared
 * callback starts it again, and an error goes to stop. stop releases the player and sets it to
 * null, after which the null checks skip every later call.
 */
package com.fenvavo.epk.pk.run

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.PowerManager
import com.blankj.utilcode.util.AppUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.AppLogger

/**
 * 播放无声音乐以保持进程存活
 */
class KeepAliveMusic(context: Context) {


    private var player: MediaPlayer? = null
    var context:Context = context
    init {
        player = MediaPlayer.create(context.applicationContext, R.raw.silent)
        player!!.let {
            // Looping stays off so the completion listener fires and drives the reload cycle; the
            // wake mode keeps the CPU awake only while the player is playing.
            it.isLooping = false
            it.setWakeMode(this.context, PowerManager.PARTIAL_WAKE_LOCK)
            it.setOnPreparedListener { player -> onPlayerPrepared(player) }
            it.setOnCompletionListener { player -> onPlayerCompletion(player) }
            it.setOnErrorListener { mediaPlayer, i, i2 -> onPlayerError(mediaPlayer, i, i2) }
        }
        // create returns an already prepared player, so the first playback starts here.
        startPlayback()

    }

    private fun onPlayerPrepared(player: MediaPlayer?) {
         AppLogger.d(TAG, "play  ready ")
        startPlayback()
    }

    private fun onPlayerError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        stop()
        return false
    }

    /**
     * 播放完成后重新加载，准备好后再次播放
     *
     * @param player
     */
    private fun onPlayerCompletion(player: MediaPlayer?) {
        // The clip is addressed as an android.resource URI built from the package name and the raw
        // resource id, because setDataSource after reset needs a source again.
        val uri: Uri = AppUtils.getAppPackageName().let {
            Uri.parse("android.resource://$it/" + R.raw.silent)
        }
        // reset returns the player to the idle state, which setDataSource requires.
        this.player?.reset()
        this.player?.setDataSource(this.context, uri)
        this.player?.setWakeMode(this.context, PowerManager.PARTIAL_WAKE_LOCK)
        // Asynchronous prepare ends in onPlayerPrepared, which restarts playback.
        this.player?.prepareAsync()
    }

    private fun startPlayback() {
        player?.start()
         AppLogger.d(TAG, "player start...")
    }

    fun stop() {
        player?.let {
            it.stop()
            it.release()
            player=null
        }
        AppLogger.d(TAG, "player stop...")
    }

    companion object {
        private val TAG = KeepAliveMusic::class.java.simpleName
    }

}
