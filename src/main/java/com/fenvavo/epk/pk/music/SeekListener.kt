/*
 * Seeks the shared StarrySky player to the bar's position when the user releases the thumb;
 * changes during dragging are ignored.
 */
package com.fenvavo.epk.pk.music

import android.annotation.SuppressLint
import android.widget.SeekBar

import com.lzx.starrysky.StarrySky

@SuppressLint("AppCompatCustomView")
class SeekListener : SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (StarrySky.with().getDuration() > 0) {
            if (seekBar != null) {
                // Progress is passed straight to seekTo because SongDetailsActivity sets the bar's
                // max from the player's duration.
                StarrySky.with().seekTo(seekBar.progress.toLong())
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

}
