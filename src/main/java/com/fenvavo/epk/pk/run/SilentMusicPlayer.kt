/*
 * Singleton that loops an asset track through one MediaPlayer. The first access prepares the
 * player asynchronously. If start is called before preparation finishes, pendingStart defers it
 * until onPrepared, and stop cancels that deferral and pauses playback. The stored speed is
 * applied again on every start.
 */
package com.fenvavo.epk.pk.run

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import com.blankj.utilcode.util.Utils
import java.io.IOException

object SilentMusicPlayer {

    lateinit var mediaPlayer: MediaPlayer
    private var init=false
    private var pendingStart=false


    init {
        mediaPlayer =  MediaPlayer()
        try {
            // If opening the asset throws IOException, the player is never prepared, so start only
            // ever sets pendingStart.
            val fileDescriptor = Utils.getApp().resources.assets.openFd("dot180.mp3")
            try {
                mediaPlayer!!.setDataSource(
                    fileDescriptor.fileDescriptor,
                    fileDescriptor.startOffset,
                    fileDescriptor.length
                )
            } finally {
                fileDescriptor.close()
            }
            mediaPlayer.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mediaPlayer.setOnPreparedListener { mediaPlayer: MediaPlayer ->

            onPrepared(
                mediaPlayer
            )
        }
        mediaPlayer.setOnCompletionListener { mediaPlayer: MediaPlayer -> onCompletion(mediaPlayer) }
        mediaPlayer.setOnErrorListener { mediaPlayer: MediaPlayer, i: Int, i1: Int ->
            onError(
                mediaPlayer,
                i,
                i1
            )
        }
    }



    /**
     * 准备完成
     */
    private fun onPrepared(mediaPlayer: MediaPlayer) {
        init=true
        if (pendingStart) {
            pendingStart = false
            start()
        }


    }

    private fun onCompletion(mediaPlayer: MediaPlayer) {

    }

    /**
     * 返回 true，表示错误已处理
     */
    private fun onError(mediaPlayer: MediaPlayer, i: Int, i1: Int): Boolean {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true
    }

    var speed=1.0f

    /**
     * Works only on API 23 and above. It returns false on older versions or when the player
     * rejects the change, such as before preparation. The speed is stored in either case, so start
     * applies it again.
     */
    fun setPlaySpeed(speed: Float): Boolean {
        this.speed=speed
        var result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val playbackParams: PlaybackParams = mediaPlayer.playbackParams
                playbackParams.speed = speed
                mediaPlayer.playbackParams = playbackParams
                result = true
            } catch (e: Exception) {

            }
        }
        return result
    }

    fun start(){
        setPlaySpeed(speed)
        mediaPlayer.isLooping = true
        mediaPlayer.setOnPreparedListener {
            mediaPlayer1 ->

            onPrepared(mediaPlayer1)
        }
        if (!init) {
            pendingStart = true
            return
        }
        // Skips start when the player is already playing, so repeated start calls have no effect.
        if (!mediaPlayer!!.isPlaying) {
            mediaPlayer.start()
        }
    }

    fun stop(){
        pendingStart = false
        if(mediaPlayer.isPlaying){
            // pause, unlike stop, keeps the player prepared, so a later start can resume without
            // preparing again.
            mediaPlayer.pause()
        }
    }


}
