/*
 * Scans the recorded points on an Anko background thread to find the fastest pace, then writes it,
 * formatted, into the tvfastPace label on the main thread. The fragment's view must still exist
 * when the UI block runs, because requireView throws otherwise.
 */
package com.fenvavo.epk.action

import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Point
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.view.NoTopBottomSpaceTextView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class MinPaceTask(
    private val points: MutableList<Point>,
    private val fragment: ShareFragment
) : Function1<AnkoAsyncContext<ShareFragment>, Unit> {
    override fun invoke(task: AnkoAsyncContext<ShareFragment>) {
        // Starts very high so the first valid point replaces it; if no point has positive pretime
        // and predist, this sentinel is what gets formatted.
        var minPace = 1E13f
        var maxPace = 0f
        var fastStep = 0
        //最快配速
        points.forEach {
            if (it.pretime > 0 && it.predist > 0) {
                if (it.pretime * 1000 / it.predist > maxPace)
                    maxPace = it.pretime * 1000 / it.predist
            }
            // Pace is time per 1000 distance units, so pretime 300 over predist 1000 gives 300,
            // and the smallest value is the fastest.
            if (it.pretime > 0 && it.predist > 0) {
                if (it.pretime * 1000 / it.predist < minPace)
                    minPace = it.pretime * 1000 / it.predist
            }
            if (it.prestepf > fastStep) {
                fastStep = it.prestepf
            }
        }
        // Views may only be changed on the main thread, so the label is set inside uiThread.
        task.uiThread {
            fragment.requireView().findViewById<NoTopBottomSpaceTextView>(R.id.tvfastPace).text =
                "${FormatUtils.paceFormatByTime(minPace)}"
        }
    }

}
