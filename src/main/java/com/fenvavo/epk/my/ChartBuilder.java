/*
 * Configures MPAndroidChart bar and line charts and fills them from lists of records. Every method
 * is static and keeps no state beyond the chart it is handed. Each builder that sets data follows
 * the same path: it styles the chart, axes and legend, installs value formatters, and turns list
 * elements into entries whose x value is the element's index. It then wraps them in one data set,
 * gives that to the chart and calls notifyDataSetChanged. The bar-axis methods only install an
 * x-axis label formatter (and label count) and then delegate to setData or setDataBanpao2; the
 * formatter reads the list only when labels are drawn. The line builders need EpkApp.appContext to
 * be available for the fill drawable.
 */
package com.fenvavo.epk.my;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.Point;
import com.fenvavo.epk.bean.RecordDataStatisticsBean;
import com.fenvavo.epk.bean.UpBanUserBean;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.pk.entity.TongjiItem;
import com.fenvavo.epk.pk.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * Holds no fields; the line builders repeat one block of chart, axis and legend settings and
 * differ mainly in how each element becomes a y value and how the left axis labels it.
 */
public class ChartBuilder {

    /**
     * Labels the x axis of a bar chart with user nicknames, then fills the bars from each user's
     * steps through setDataBanpao2, so bar i and label i come from the same list element.
     */
    public static void setAxiBanpao2(BarChart lineChart, List<UpBanUserBean> list) {
        com.github.mikephil.charting.components.AxisBase xl = lineChart.getXAxis();
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // The axis value is truncated to an int and used as a list index. The anonymous
                // class keeps a reference to list, so it reads the list's current contents each
                // time labels are drawn. A null nickname becomes an empty label.
                String nickname = list.get((int)value).nickname;
                return nickname == null ? "" :nickname;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // setDataBanpao2 places element i at x = i and bounds the axis to -0.5..size-0.5, so
        // truncating any position in that range yields an index from 0 to size-1 for a non-empty
        // list.
        setDataBanpao2(lineChart,list);
    }

    /**
     * Labels the bars from the seven fixed strings in dayArray and delegates the bars themselves
     * to setData; element 0 gets dayArray[0].
     */
    public static void setAxis(BarChart barChart,List<RecordDataStatisticsBean.ColumnarDataBean> list){
        com.github.mikephil.charting.components.AxisBase xl = barChart.getXAxis();
        String[] dayArray = {"一","二","三","四","五","六","日"};
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                int i = (int) value;
                // Positions from 7 up get an empty label, so a list longer than seven still charts
                // every bar but leaves the extra bars unlabelled.
                if (i < dayArray.length) {
                    return dayArray[i];
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        setData(barChart,list);
    }

    /**
     * Labels bars by their 1-based position and chooses how many labels to draw from the list
     * size, then delegates the bars to setData.
     */
    public static void setAxisMonth(BarChart barChart,List<RecordDataStatisticsBean.ColumnarDataBean> list){
        com.github.mikephil.charting.components.AxisBase xl = barChart.getXAxis();

        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                int i = (int) value;
                if (i < list.size()) {
                    // Converts the 0-based x position to a 1-based label: x 0 shows "1" and x 29
                    // shows "30". Positions at or past list.size() show nothing.
                    i++;
                    return i+"";
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // Up to twelve elements get one label per bar. For longer lists, a forced count spreads
        // the labels evenly over the axis range instead.
        if(list.size()<=12){
            xl.setLabelCount(list.size());
        }else if(list.size()==30){
            // With 30 elements, setData bounds the axis to -0.5..29.5, so six forced labels fall
            // every 6 units at -0.5, 5.5, 11.5, 17.5, 23.5 and 29.5. These truncate to 0, 5, 11,
            // 17, 23 and 29 and show as 1, 6, 12, 18, 24 and 30.
            xl.setLabelCount(6,true);
        }else{
            // Any other size above twelve, such as 28, 29 or 31, gets seven evenly spread labels.
            xl.setLabelCount(7,true);
        }

        setData(barChart,list);
    }

    /**
     * Draws a filled line of the given values against their list positions, with whole-number
     * labels on the left axis and no labels on the x axis.
     */
    public static void setClimb(LineChart lineChart,List<Double> list){
        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false); //禁止图表拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        com.github.mikephil.charting.components.AxisBase leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x axis starts at 0, the first index, with one-unit granularity matching the integer
        // positions of the entries.
        xAxis.setAxisMinValue(0f);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);//去掉背景网格线
        xAxis.setDrawAxisLine(true);//有x轴
        xAxis.setDrawLabels(false);//不显示xAxis上的label

        //左边的Y轴
        leftAxis.setAxisMinValue(0f);// 设置Y轴最小值
        leftAxis.setDrawGridLines(false);// 不显示网格线
        // This later call overrides setTouchEnabled(true) above, so the finished chart takes no
        // touch input.
        lineChart.setTouchEnabled(false); // 设置不能拉伸缩放等手势
        lineChart.setHighlightPerDragEnabled(false);

        //右边的Y轴
        rightAxis.setAxisMinValue(0f);// 设置Y轴最小值
        rightAxis.setEnabled(false);//显示没有Y轴

        // Truncates tick values toward zero, so a tick at 12.8 reads "12".
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                return "" + (int) value;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        Legend l = lineChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);
        lineChart.invalidate();
        // Entries are built after the chart is styled. Each Double is unboxed for the comparison,
        // so zero values are dropped while their index is still used up, leaving a gap in x
        // positions that the line spans.
        List<Entry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Double item = list.get(i);
            if (item != 0) {
                // BarEntry extends Entry, so it fits the List<Entry> a LineDataSet takes. The
                // value passes through its string form to become a float, so 3.25 becomes "3.25"
                // and then 3.25f.
                values.add(new BarEntry(i, Float.parseFloat(item.toString())));
            }

        }

        // The empty label is never shown, since the legend is disabled above.
        LineDataSet set1 = new LineDataSet(values, "");
        LineData lineData = new LineData(set1);

        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.setColor(Color.parseColor("#9966CC"));
        set1.setCircleColor(Color.parseColor("#9966CC"));
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        // Context.getDrawable needs API 21, and EpkApp.appContext must already be set; otherwise
        // this call fails before the data reaches the chart.
        set1.setFillDrawable(EpkApp.appContext.getDrawable(R.drawable.filled_bg));
        set1.setDrawValues(false);

        // 最后把数据设置给LineChart
        lineChart.setData(lineData);
        // Data is set last, and notifyDataSetChanged makes the chart recompute its ranges from the
        // new entries.
        lineChart.notifyDataSetChanged();

    }

    /**
     * Builds a bar chart with one bar per element, each bar's height being the element's distance
     * string parsed as a float; setAxis and setAxisMonth call this after installing their x-axis
     * labels.
     */
    public static void setData(BarChart barChart,List<RecordDataStatisticsBean.ColumnarDataBean> list){
        barChart.setDrawBorders(false);
        barChart.setDescription("");// 数据描述
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setScaleEnabled(false);//是否可以缩放
        barChart.setDragEnabled(false); //禁止图表拖拽
        // Only the left axis is drawn; with the right axis disabled, none of its settings apply.
        barChart.getAxisRight().setEnabled(false);
        barChart.setDrawBarShadow(true);
        barChart.setHighlightFullBarEnabled(true);
        barChart.animateY(1000);
        //x轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setYOffset(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12);
        xAxis.setTextColor(Color.parseColor("#666666"));

        //y轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);//不绘制横向梯形线
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setDrawTopYLabelEntry(false);
        xAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setTextSize(12);
        leftAxis.setTextColor(Color.parseColor("#666666"));

        float max_1 = 0f;
        // Bars start from zero even when every distance is larger, so bar heights stay
        // proportional to the values.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setCenterAxisLabels(false);
        Legend l = barChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);



        List<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            // Float.parseFloat throws NumberFormatException on a non-numeric distance and
            // NullPointerException on null. Either exception leaves the chart styled but without
            // new data.
            float val = Float.parseFloat(list.get(i).getDistance());

            if (val > max_1) {
                max_1 = val;
            }

            // Element i becomes the bar at x = i, the position that the axis formatters read back.
            values.add(new BarEntry(i, val));
        }

        leftAxis.setYOffset(10);
        // Leaves 30 percent of the axis range as headroom above the tallest bar.
        leftAxis.setSpaceTop(30);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawTopYLabelEntry(true);
        com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(values, null);
        set1.setValueTextColor(Color.RED);
        set1.setDrawValues(false);
        set1.setValueTextSize(12);
        set1.setColor(Color.parseColor("#9966CC"));
        // Value labels are disabled just above, so this km suffix takes effect only if
        // setDrawValues is turned back on; a value of 5.2 would then read "5.2km".
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return value+"km";
            }
        });
        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(set1);

        // Bars sit on whole x positions, and padding the axis by half a unit on each side keeps
        // the first and last bar inside the chart; with 7 elements the axis runs from -0.5 to 6.5.
        barChart.getXAxis().setAxisMinValue(-0.5f);
        barChart.getXAxis().setAxisMaxValue(data.getXMax()+0.5f);
        // A width of 0.5 x units makes each bar cover i-0.25..i+0.25, leaving half a unit between
        // neighbouring bars.
        data.setBarWidth(0.5f);
        barChart.setData(data);
        barChart.notifyDataSetChanged();
    }

    /**
     * Plots a value derived from each Point's pretime and predist. The left axis turns that value
     * back into a time and labels it through FormatUtils.paceFormatByTime.
     */
    public static void setData2(LineChart lineChart,List<Point> list){
        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false); //禁止图表拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        com.github.mikephil.charting.components.AxisBase leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0f);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);//去掉背景网格线
        xAxis.setDrawAxisLine(true);//有x轴
        xAxis.setDrawLabels(false);//不显示xAxis上的label

        //左边的Y轴
        leftAxis.setAxisMinValue(0f);// 设置Y轴最小值
        leftAxis.setDrawGridLines(false);// 不显示网格线
        lineChart.setTouchEnabled(false); // 设置不能拉伸缩放等手势
        lineChart.setHighlightPerDragEnabled(false);

        //右边的Y轴
        rightAxis.setAxisMinValue(0f);// 设置Y轴最小值
        rightAxis.setEnabled(false);//显示没有Y轴

        // The formatter inverts the plotted value: a tick at v is shown as paceFormatByTime(1000 /
        // v), so a tick at 4 passes 250.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // The axis minimum of 0 puts a tick at zero. That tick gets the fixed argument
                // 59999 instead of 1000 / 0, which in float arithmetic would be Infinity.
                if (value == 0) {
                    return FormatUtils.paceFormatByTime(59999);
                }
                return FormatUtils.paceFormatByTime(1000 / value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        Legend l = lineChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);
        lineChart.invalidate();
        List<Entry> values = new ArrayList<>();

        // Points with a predist of zero are skipped so that the quotient below has a nonzero
        // denominator. Their index still advances, leaving a gap along x.
        for (int i = 0; i < list.size(); i++) {
            Point item = list.get(i);
            if (item.getPredist() != 0) {
                // The value is 1 / (pretime / predist), that is predist divided by pretime. With
                // floating values of 250 for pretime and 1000 for predist it is 4, and the axis
                // formatter maps 4 back to 1000 / 4 = 250.
                values.add(new BarEntry(i, 1 / (item.getPretime() / item.getPredist())));
            }

        }

        LineDataSet set1 = new LineDataSet(values, "");
        LineData lineData = new LineData(set1);

        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.setColor(Color.parseColor("#9966CC"));
        set1.setCircleColor(Color.parseColor("#9966CC"));
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillDrawable(EpkApp.appContext.getDrawable(R.drawable.filled_bg));
        set1.setDrawValues(false);

        // 最后把数据设置给LineChart
        lineChart.setData(lineData);
        lineChart.notifyDataSetChanged();
    }

    /**
     * Uses the same bar layout as setData but without bar shadows. Bar heights come from each
     * user's steps field, and setAxiBanpao2 calls this after installing the nickname labels.
     */
    public static void setDataBanpao2(BarChart barChart, List<UpBanUserBean> list){
        barChart.setDrawBorders(false);
        barChart.setDescription("");// 数据描述
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setScaleEnabled(false);//是否可以缩放
        barChart.setDragEnabled(false); //禁止图表拖拽
        barChart.getAxisRight().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(true);
        barChart.animateY(1000);
        //x轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setYOffset(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12);
        xAxis.setTextColor(Color.parseColor("#666666"));

        //y轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);//不绘制横向梯形线
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setDrawTopYLabelEntry(false);
        xAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setTextSize(12);
        leftAxis.setTextColor(Color.parseColor("#666666"));

        float max_1 = 0f;
        leftAxis.setAxisMinValue(0f);
        leftAxis.setCenterAxisLabels(false);
        Legend l = barChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);



        List<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            // The steps value is turned into a string and parsed back, so its string form must be
            // a number; 1234 becomes 1234.0f.
            float val = Float.parseFloat("" + list.get(i).steps);

            if (val > max_1) {
                max_1 = val;
            }

            values.add(new BarEntry(i, val));
        }

        leftAxis.setYOffset(10);
        leftAxis.setSpaceTop(30);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawTopYLabelEntry(true);
        com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(values, null);
        set1.setValueTextColor(Color.RED);
        set1.setDrawValues(false);
        set1.setValueTextSize(12);
        set1.setColor(Color.parseColor("#9966CC"));
        // Would print whole numbers, showing 1234.0 as "1234", but value labels are disabled
        // above.
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return ""+(int)value;
            }
        });
        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(set1);

        // Same half-unit padding as setData, which also keeps the nickname formatter's truncated
        // positions between 0 and the last index.
        barChart.getXAxis().setAxisMinValue(-0.5f);
        barChart.getXAxis().setAxisMaxValue(data.getXMax()+0.5f);
        data.setBarWidth(0.5f);
        barChart.setData(data);
        barChart.notifyDataSetChanged();
    }

    /**
     * Plots one value per TongjiItem, computed from dist and time, with whole-number labels on the
     * left axis.
     */
    public static void setSpeed(LineChart lineChart,List<TongjiItem> list){
        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false); //禁止图表拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        com.github.mikephil.charting.components.AxisBase leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0f);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);//去掉背景网格线
        xAxis.setDrawAxisLine(true);//有x轴
        xAxis.setDrawLabels(false);//不显示xAxis上的label

        //左边的Y轴
        leftAxis.setAxisMinValue(0f);// 设置Y轴最小值
        leftAxis.setDrawGridLines(false);// 不显示网格线
        lineChart.setTouchEnabled(false); // 设置不能拉伸缩放等手势
        lineChart.setHighlightPerDragEnabled(false);

        //右边的Y轴
        rightAxis.setAxisMinValue(0f);// 设置Y轴最小值
        rightAxis.setEnabled(false);//显示没有Y轴

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                return "" + (int) value;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        Legend l = lineChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);
        lineChart.invalidate();
        List<Entry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            TongjiItem item = list.get(i);
            // Items with a dist of zero are skipped and leave a gap at their index.
            if (item.dist != 0) {
                // Multiplying by the float literal 3.6f makes the division floating-point even for
                // integer fields; a dist of 1000 and a time of 250 give 1000 * 3.6 / 250 = 14.4.
                values.add(new BarEntry(i, item.dist * 3.6f / item.time));
            }

        }

        LineDataSet set1 = new LineDataSet(values, "");
        LineData lineData = new LineData(set1);

        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.setColor(Color.parseColor("#9966CC"));
        set1.setCircleColor(Color.parseColor("#9966CC"));
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillDrawable(EpkApp.appContext.getDrawable(R.drawable.filled_bg));
        set1.setDrawValues(false);

        // 最后把数据设置给LineChart
        lineChart.setData(lineData);
        lineChart.notifyDataSetChanged();
    }

    /**
     * Plots every item's steps in list order as a smoothed, filled line.
     */
    public static void setSteps(LineChart lineChart,List<TongjiItem> list){
        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false); //禁止图表拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        com.github.mikephil.charting.components.AxisBase leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0f);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);//去掉背景网格线
        xAxis.setDrawAxisLine(true);//有x轴
        xAxis.setDrawLabels(false);//不显示xAxis上的label

        //左边的Y轴
        leftAxis.setAxisMinValue(0f);// 设置Y轴最小值
        leftAxis.setDrawGridLines(false);// 不显示网格线
        lineChart.setTouchEnabled(false); // 设置不能拉伸缩放等手势
        lineChart.setHighlightPerDragEnabled(false);

        //右边的Y轴
        rightAxis.setAxisMinValue(0f);// 设置Y轴最小值
        rightAxis.setEnabled(false);//显示没有Y轴

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                return String.valueOf((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        Legend l = lineChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);
        lineChart.invalidate();
        List<Entry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            TongjiItem item = list.get(i);
            // Zero step counts are kept, so unlike the speed and pace builders every index has a
            // point and the line dips to the axis.
            values.add(new BarEntry(i, item.steps));
        }

        LineDataSet set1 = new LineDataSet(values, "");
        LineData lineData = new LineData(set1);

        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.setColor(Color.parseColor("#9966CC"));
        set1.setCircleColor(Color.parseColor("#9966CC"));
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillDrawable(EpkApp.appContext.getDrawable(R.drawable.filled_bg));
        set1.setDrawValues(false);
        // Cubic Bezier mode smooths the drawn curve between points; the point values themselves
        // are unchanged.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // 最后把数据设置给LineChart
        lineChart.setData(lineData);
        lineChart.notifyDataSetChanged();
    }


    /**
     * Plots each Point's prestepf value by index and installs an x-axis formatter that turns a
     * point's time into a rounded-up label.
     */
    public static void setSteps2(LineChart lineChart, List<Point> list){
        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false); //禁止图表拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        com.github.mikephil.charting.components.AxisBase leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0f);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);//去掉背景网格线
        xAxis.setDrawAxisLine(true);//有x轴
        xAxis.setDrawLabels(false);//不显示xAxis上的label

        //左边的Y轴
        leftAxis.setAxisMinValue(0f);// 设置Y轴最小值
        leftAxis.setDrawGridLines(false);// 不显示网格线
        lineChart.setTouchEnabled(false); // 设置不能拉伸缩放等手势
        lineChart.setHighlightPerDragEnabled(false);

        //右边的Y轴
        rightAxis.setAxisMinValue(0f);// 设置Y轴最小值
        rightAxis.setEnabled(false);//显示没有Y轴

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                return String.valueOf((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        Legend l = lineChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);
        lineChart.invalidate();
        List<Entry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Point item = list.get(i);
            // Every point is kept, including zeros, so x = i matches list index i, which the
            // x-axis formatter relies on.
            values.add(new BarEntry(i, item.getPrestepf()));
        }

        // Installed after the entries are built but before setData; it reads list when labels are
        // requested, not at this point.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                int i = (int) value;
                if (i < list.size()) {
                    // The sign check is needed because the int cast truncates toward zero. A
                    // position of -0.5 becomes index 0 and passes the size test, but value >= 0
                    // rejects it. A position of -1.5 gives index -1, which is rejected the same
                    // way.
                    if (value >= 0) {
                        // Divides time by 60 and rounds up: a time of 125 gives 2.08, shown as
                        // "3", and a time of 120 gives exactly "2".
                        int i1 = (int) Math.ceil(list.get(i).getTime()/60f);
                        return i1+"";
                    }
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        LineDataSet set1 = new LineDataSet(values, "");
        LineData lineData = new LineData(set1);

        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.setColor(Color.parseColor("#9966CC"));
        set1.setCircleColor(Color.parseColor("#9966CC"));
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillDrawable(EpkApp.appContext.getDrawable(R.drawable.filled_bg));
        set1.setDrawValues(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // 最后把数据设置给LineChart
        lineChart.setData(lineData);
        lineChart.notifyDataSetChanged();
    }


    /**
     * Overload for TongjiItem lists that draws the same derived line as setData2, using time and
     * dist in place of pretime and predist.
     */
    public static void setData(LineChart lineChart,List<TongjiItem> list){
        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDragEnabled(false); //禁止图表拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        com.github.mikephil.charting.components.AxisBase leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0f);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);//去掉背景网格线
        xAxis.setDrawAxisLine(true);//有x轴
        xAxis.setDrawLabels(false);//不显示xAxis上的label

        //左边的Y轴
        leftAxis.setAxisMinValue(0f);// 设置Y轴最小值
        leftAxis.setDrawGridLines(false);// 不显示网格线
        lineChart.setTouchEnabled(false); // 设置不能拉伸缩放等手势
        lineChart.setHighlightPerDragEnabled(false);

        //右边的Y轴
        rightAxis.setAxisMinValue(0f);// 设置Y轴最小值
        rightAxis.setEnabled(false);//显示没有Y轴

        // Same inverse formatting as setData2: a tick at v passes 1000 / v, and a zero tick passes
        // the fixed 59999.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                if (value == 0) {
                    return FormatUtils.paceFormatByTime(59999);
                }
                return FormatUtils.paceFormatByTime(1000 / value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        Legend l = lineChart.getLegend();
        l.setDrawInside(false); // 显示在图例外边
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setFormSize(1f);
        l.setEnabled(false);
        lineChart.invalidate();
        List<Entry> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            TongjiItem item = list.get(i);
            if (item.dist != 0) {
                // As in setData2, 1 / (time / dist) equals dist / time for floating fields; a dist
                // of 500 and a time of 200 give 2.5, and that tick is labelled from 1000 / 2.5 =
                // 400.
                values.add(new BarEntry(i, 1 / (item.time / item.dist)));
            }

        }

        LineDataSet set1 = new LineDataSet(values, "");
        LineData lineData = new LineData(set1);

        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.setColor(Color.parseColor("#9966CC"));
        set1.setCircleColor(Color.parseColor("#9966CC"));
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillDrawable(EpkApp.appContext.getDrawable(R.drawable.filled_bg));
        set1.setDrawValues(false);

        // 最后把数据设置给LineChart
        lineChart.setData(lineData);
        lineChart.notifyDataSetChanged();
    }


}
