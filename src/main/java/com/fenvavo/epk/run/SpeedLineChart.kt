package com.fenvavo.epk.run

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.highlight.Highlight

/**
 * The speed curve under a track replay: setIndex marks the point the replay has reached with the
 * data set's highlight line.
 */
class SpeedLineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LineChart(context, attrs) {

    fun setIndex(index: Int) {
        val entry = mData?.getDataSetByIndex(0)?.values?.getOrNull(index)
        highlighted = Highlight(index.toFloat(), entry?.y ?: 0f, 0)
        invalidate()
    }
}
