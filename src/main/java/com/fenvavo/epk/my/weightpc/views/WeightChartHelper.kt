/*
 * Styles MPAndroidChart charts and fills them with data: a ring-shaped pie chart, a weekly or
 * monthly weight line chart, and a smoothed filled speed chart. setWeekChats and setMonthChats
 * first put an x-axis label formatter on the chart and then call setData. setData styles the axes,
 * turns each item's average weight into one point per list index, and sets the data. setSpeedChart
 * does the same through setData2, using each item's presp value. The only shared state is
 * labelName, which WeekLabelFormatter reads by index.
 */
package com.fenvavo.epk.my.weightpc.views

import android.graphics.Color
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.fenvavo.epk.bean.WeekItemBean
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.run.SpeedLineChart
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import java.util.ArrayList

object WeightChartHelper {

    /**
     * Seven labels indexed by x position, so index 0 to 6 maps to the first to seventh label. It
     * is a var, so assigning a new array changes what every WeekLabelFormatter shows.
     */
    var labelName = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    /**
     * Shows the entries as a hollow ring with a 60 percent hole. Values, entry labels, centre text
     * and legend are all turned off, so the slices are told apart only by colour. Rotation is
     * allowed, but taps do not highlight slices.
     */
    fun showPieChart(pieChart: PieChart, pieList: List<PieEntry>) {
        val dataSet = PieDataSet(pieList, "")
        // The slice colours repeat by index, so a fifth entry takes the first colour again.
        dataSet.colors = mutableListOf<Int>(
            Color.parseColor("#9966CC"),
            Color.parseColor("#B189D9"),
            Color.parseColor("#C9A8EA"),
            Color.parseColor("#E2C5FF")
        )
        val data = PieData(dataSet)
        pieChart.setDescription("")
        pieChart.isClickable = false
        pieChart.setTransparentCircleRadius(0f)
        pieChart.rotationAngle = 0f
        dataSet.valueLineColor = Color.LTGRAY
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pieChart.isDrawHoleEnabled = true
        pieChart.holeRadius = 60f
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = false
        val l = pieChart.legend
        l.isEnabled = false
        pieChart.isRotationEnabled = true
        pieChart.isHighlightPerTapEnabled = false
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad)
        pieChart.setDrawEntryLabels(false)
        pieChart.setDrawCenterText(false)
        data.setDrawValues(false)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(10f)
        data.setValueTextColor(Color.DKGRAY)
        pieChart.data = data
        pieChart.postInvalidate()// 刷新
    }

    /**
     * Styles the chart before any data is added: the left axis is hidden, the right axis starts at
     * zero, x labels sit at the bottom, and highlighting works on tap but not on drag. It then
     * adds one point per list item at x = index and sets a single purple line with circles.
     * notifyDataSetChanged at the end makes the chart recompute its ranges from the new data.
     */
    fun setData(lineChart: LineChart, list: List<WeekItemBean>) {
        lineChart.setDescription("")
        lineChart.isClickable = false
        lineChart.setScaleEnabled(false)
        val x = lineChart.xAxis
        lineChart.isHighlightPerTapEnabled = true
        lineChart.maxHighlightDistance = 10f//设置柱体的最大高光距离
        val leftAxis = lineChart.axisLeft
        leftAxis.setDrawAxisLine(false)
        val rightAxis = lineChart.axisRight
        rightAxis.setDrawAxisLine(false)
        lineChart.setDrawBorders(false)
        lineChart.isDragEnabled = false
        lineChart.setTouchEnabled(true)
        lineChart.animateY(2500)
        lineChart.animateX(1500)
        val right = lineChart.axisRight
        val left = lineChart.axisLeft
        left.setEnabled(false)
        x.position = XAxis.XAxisPosition.BOTTOM
        x.setAxisMinValue(0f)
        x.granularity = 1f
        x.setEnabled(true)
        x.setDrawGridLines(false)
        x.setDrawAxisLine(true)
        x.setDrawLabels(true)
        x.setTextColor(Color.parseColor("#DCDCDC"))
        left.setAxisMinValue(0f)
        left.setDrawGridLines(false)
        right.setAxisLineColor(Color.parseColor("#DCDCDC"))
        lineChart.setTouchEnabled(true)
        lineChart.isHighlightPerDragEnabled = false
        right.setAxisMinValue(0f)
        right.setEnabled(true)
        val l = lineChart.legend
        l.setDrawInside(false)
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.formSize = 1f
        l.setEnabled(false)
        lineChart.invalidate()
        val yVals1: MutableList<Entry> = ArrayList()
        // Points are placed by list position, not by any date in the item, so the list order sets
        // the order along the x axis.
        for ((i, weekItemBean) in list.withIndex()) {
            val item = weekItemBean.data
            val aver = item.avg_weight
            // A missing average weight is drawn as zero
            val w = if (aver == null || aver.isEmpty())
                0.0f
            else
                aver.toFloat()
            yVals1.add(BarEntry(i.toFloat(), w))
        }
        val dataSet = LineDataSet(yVals1, "")
        val data = LineData(dataSet)
        dataSet.setDrawCircleHole(true)
        dataSet.setDrawCircles(true)
        dataSet.color = Color.parseColor("#9966CC")
        dataSet.setCircleColor(Color.parseColor("#9966CC"))
        dataSet.lineWidth = 1f
        dataSet.setDrawFilled(false)
        // This replaces the minimum of 0 set earlier and pads half a slot on each side. Seven
        // items give xMax 6, so the axis runs from -0.5 to 6.5 and the first and last points are
        // not drawn on the edge.
        x.setAxisMinValue(-0.5f)
        x.setAxisMaxValue(data.xMax + 0.5f)
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = true
        dataSet.setDrawHighlightIndicators(true)
        // Only the vertical highlight line is drawn at the selected point.
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setHighLightColor(Color.parseColor("#9966CC"))
        lineChart.setData(data)
        lineChart.notifyDataSetChanged()
    }

    /**
     * Speed variant: both y axes and the x labels are hidden, so only the curve shows. Each item's
     * presp becomes a point at its list index, drawn as a cubic Bézier with a grey fill under it.
     * Unlike setData, highlighting also follows dragging.
     */
    fun setData2(lineChart: LineChart, list: List<ResultLatLng>) {
        lineChart.setDescription("")
        lineChart.isClickable = false
        lineChart.setScaleEnabled(false)
        val x = lineChart.xAxis
        val leftAxis = lineChart.axisLeft
        leftAxis.setDrawAxisLine(false)
        val rightAxis = lineChart.axisRight
        rightAxis.setDrawAxisLine(false)
        lineChart.setDrawBorders(false)
        lineChart.isDragEnabled = false
        lineChart.setTouchEnabled(true)
        val right = lineChart.axisRight
        val left = lineChart.axisLeft
        left.setEnabled(false)
        right.setEnabled(false)
        x.granularity = 1f
        x.setEnabled(true)
        x.setDrawGridLines(false)
        x.setDrawAxisLine(false)
        x.setDrawLabels(false)
        left.setAxisMinValue(0f)
        left.setDrawGridLines(false)
        lineChart.setTouchEnabled(true)
        val l = lineChart.legend
        l.setEnabled(false)
        lineChart.invalidate()
        val yVals1: MutableList<Entry> = ArrayList()
        for ((i, weekItemBean) in list.withIndex()) {
            yVals1.add(BarEntry(i.toFloat(), weekItemBean.presp.toFloat()))
        }
        val dataSet = LineDataSet(yVals1, "")
        val data = LineData(dataSet)
        dataSet.setDrawCircleHole(true)
        dataSet.setDrawCircles(true)
        dataSet.color = Color.parseColor("#999999")
        dataSet.setCircleColor(Color.parseColor("#9370DB"))
        dataSet.lineWidth = 1f
        // This later call wins over the setDrawCircles(true) above, so no circles are drawn.
        dataSet.setDrawCircles(false)
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        x.setAxisMinValue(-0.5f)
        x.setAxisMaxValue(data.xMax + 0.5f)
        dataSet.setFillColor(Color.parseColor("#999999"))
        dataSet.setDrawFilled(true)
        // Alpha uses the 0 to 255 scale, so 150 makes the fill about 59 percent opaque.
        dataSet.fillAlpha = 150
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = true
        dataSet.setDrawHighlightIndicators(true)
        dataSet.setDrawHorizontalHighlightIndicator(false)
        lineChart.isHighlightPerDragEnabled = true
        dataSet.setHighLightColor(Color.parseColor("#8A2BE2"))
        lineChart.setData(data)
    }


    class WeekLabelFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            // Truncates the axis value to an index. For example, 3f gives labelName[3], 6.5f gives
            // labelName[6], and 7f or above gives an empty string.
            return if (value < labelName.size) labelName[value.toInt()] else ""
        }

        override fun getDecimalDigits(): Int {
            return 0
        }
    }

    class MonthLabelFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            // Shows a one-based position. Value 0 shows "1" and value 29 shows "30".
            return (value.toInt() + 1).toString()
        }

        override fun getDecimalDigits(): Int {
            return 0
        }
    }


    fun setMonthChats(barChart: LineChart, list: List<WeekItemBean>) {
        val xAxis = barChart.xAxis
        xAxis.valueFormatter = MonthLabelFormatter()

        // With 12 or fewer points, each gets its own label. For 30 points, six forced labels are
        // spread evenly over the -0.5 to 29.5 range, 6 apart, at -0.5, 5.5 … 29.5, which
        // MonthLabelFormatter shows as 1, 6, 12, 18, 24 and 30. Any other size gets seven forced
        // labels.
        if (list.size <= 12) {
            xAxis.setLabelCount(list.size)
        } else if (list.size == 30) {
            xAxis.setLabelCount(6, true)
        } else {
            xAxis.setLabelCount(7, true)
        }
        setData(barChart, list)

    }

    /**
     * Sets the weekday formatter before setData, so the labels follow point indices 0 to 6.
     */
    fun setWeekChats(barChart: LineChart, list: List<WeekItemBean>) {
        val xAxis = barChart.xAxis
        xAxis.valueFormatter = WeekLabelFormatter()
        setData(barChart, list)
    }

    /**
     * A SpeedLineChart can be passed to setData2 because it is a LineChart subtype.
     */
    fun setSpeedChart(barChart: SpeedLineChart, list: List<ResultLatLng>) {
        setData2(barChart, list)
    }
}
