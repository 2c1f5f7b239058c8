/*
 * Configures bar charts from the charting library for several record lists, plotting one bar per
 * list item at x equal to that item's index. Each public setAxi* entry point turns off zoom and
 * drag and installs an x-axis formatter that maps an axis value back to a list index to show that
 * item's nickname or date. Three of them hand the data step to a matching setData* method, and the
 * other three do it inline. The data step builds the entries, sets the axis ranges and the Y label
 * format, and ends with setData and notifyDataSetChanged. The formatters keep a reference to the
 * caller's list and read it on every redraw, so the list must keep the same items while the chart
 * is shown.
 */
package com.fenvavo.epk.my;

import android.graphics.Color;

import com.blankj.utilcode.util.TimeUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.fenvavo.epk.bean.SevenTaskBean;
import com.fenvavo.epk.bean.UpBanUserBean;
import com.fenvavo.epk.pk.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so all state lives in the BarChart passed to each call,
 * and calling two methods on one chart stacks their settings.
 */
public class BarChartHelper {

    /**
     * Trims a number's text for axis labels: "12.500" becomes "12.5" and "3.00" becomes "3", while
     * text without a dot, such as "100", keeps its zeros.
     */
    public static String removeZeros(String data) {
        // The test is "> 0", so text that starts with the dot is returned unchanged.
        if (data.indexOf(".") > 0) {
            // The quantifier is lazy, but the $ anchor makes it take the whole run of trailing
            // zeros, so "2.500" loses both zeros rather than one.
            data = data.replaceAll("0+?$", "");//去掉后面无用的零
            data = data.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return data;
    }
    /**
     * Shows each item's dist as a bar labelled with its nickname. The x minimum of 0 set here is
     * later replaced by -0.5 in setDataBanpao, because that call runs last.
     */
    public static void setAxiBanpao(BarChart mBarChart, List<UpBanUserBean> datamy){
       //基础设置
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBorders(false);
        // 不能手势拖拽放大放小
        mBarChart.setScaleEnabled(false);
        mBarChart.setDragEnabled(false);
        // setDataBanpao fetches this same axis object again, so the settings made here and there
        // add up on one instance.
        XAxis xAxis = mBarChart.getXAxis();
        //设置对应X轴坐标点位置
        xAxis.setAxisMinValue(0f);
        //值间隔
        xAxis.setGranularity(1f);
        //设置X轴坐标显示
        xAxis.setEnabled(true);
        //内容格式
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //把对应的值赋给对应的昵称
                int index = Math.min(Math.max((int) value, 0), datamy.size() - 1);
                String name = datamy.get(index).nickname;
                // A null nickname is shown as an empty label instead of the text "null".
                return name == null ? "" : name;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // This call must come after the formatter is set, because it styles the chart, replaces
        // the x range and calls setData.
        setDataBanpao(mBarChart,datamy);
    }


    /**
     * Same x-axis setup and nickname labels as setAxiBanpao, but it hands off to setDataBanpao2,
     * which plots each item's steps on a whole-number Y axis.
     */
    public static void setAxiBanpao2(BarChart mBarChart, List<UpBanUserBean> datamy){
        //基础设置
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBorders(false);
        // 不能手势拖拽放大放小
        mBarChart.setScaleEnabled(false);
        mBarChart.setDragEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        //设置对应X轴坐标点位置
        xAxis.setAxisMinValue(0f);
        //值间隔
        xAxis.setGranularity(1f);
        //设置X轴坐标显示
        xAxis.setEnabled(true);
        //内容格式
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //把对应的值赋给对应的昵称
                int index = Math.min(Math.max((int) value, 0), datamy.size() - 1);
                String name = datamy.get(index).nickname;
                return name == null ? "" : name;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Everything else, including the x range and the data set, is set by setDataBanpao2.
        setDataBanpao2(mBarChart,datamy);
    }


    /**
     * Plots each item's stride, doing the axis setup and the data step in one method, with Y
     * labels to one decimal place.
     */
    public static void setAxiBufu(BarChart mBarChart, List<UpBanUserBean> datamy){
        //基础设置
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBorders(false);
        // 不能手势拖拽放大放小
        mBarChart.setScaleEnabled(false);
        mBarChart.setDragEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        //设置对应X轴坐标点位置
        xAxis.setAxisMinValue(0f);
        //值间隔
        xAxis.setGranularity(1f);
        //设置X轴坐标显示
        xAxis.setEnabled(true);
        //内容格式
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //把对应的值赋给对应的昵称
                int index = Math.min(Math.max((int) value, 0), datamy.size() - 1);
                String name = datamy.get(index).nickname;
                return name == null ? "" : name;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        mBarChart.setDrawBorders(false);  //是否添加边框
        mBarChart.setDescription("");// 数据描述
        mBarChart.getAxisRight().setEnabled(false);//隐藏右边的坐标轴
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //显示动画
        mBarChart.animateY(1000);
        //改变轴的位置
        xAxis.setYOffset(0f);
        //设置坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制X轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#666666"));
        // The right axis is disabled above, so only this left axis carries Y labels and grid
        // lines.
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setDrawTopYLabelEntry(false);//不绘制顶部标签
        //限制线绘制在数据之后
        xAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor("#666666"));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setCenterAxisLabels(true);//设置居中
        // A granularity of 0.1 stops the Y axis from placing labels closer than a tenth apart,
        // which matches the one-place label format set below.
        leftAxis.setGranularity(0.1f);

        //图例设置
        Legend legend = mBarChart.getLegend();
        legend.setDrawInside(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setFormSize(1f);
        legend.setEnabled(false);
        // Bar i is placed at x = i, and that is the index the x formatter reads back to find the
        // nickname.
        List<BarEntry> entries = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < datamy.size(); i++) {
            // The field is turned into text and then parsed, so any value whose text is not a
            // number makes parseFloat throw NumberFormatException, and no new data reaches the
            // chart.
            float y = Float.parseFloat("" + datamy.get(i).stride);
            if (y > max) {
                max = y;
            }
            entries.add(new BarEntry(i, y));
        }
        leftAxis.setDrawTopYLabelEntry(false);
        // The data set has no label, and the legend is disabled above, so nothing would show one.
        BarDataSet dataSet = new BarDataSet(entries, null);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(11f);
        // 设置颜色内容
        dataSet.setColor(Color.parseColor("#9966CC"));
        //自定义格式
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is passed as text to FormatUtils.numberFormat1 with 1, and the result
                // is then trimmed: if that returns "2.0", the label reads "2".
                return BarChartHelper.removeZeros(FormatUtils.numberFormat1(value + "", 1));
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        BarData barData = new BarData(dataSet);
        // With 7 items, getXMax is 6, so the axis runs from -0.5 to 6.5 and the first and last
        // bars get half a slot of space on either side.
        mBarChart.getXAxis().setAxisMinValue(-0.5f);
        mBarChart.getXAxis().setAxisMaxValue(barData.getXMax() + 0.5f);
        // Bar width is in X units, and each bar has a slot 1 unit wide. The width is half a slot,
        // whatever the number of elements.
        barData.setBarWidth(0.5f);
        // setData is followed by notifyDataSetChanged so that the chart recomputes its ranges from
        // the new entries before it redraws.
        mBarChart.setData(barData);
        mBarChart.notifyDataSetChanged();
    }

    /**
     * Same layout as setAxiBufu, but it plots each item's stepf with whole-number Y labels.
     */
    public static void setAxiBupin(BarChart mBarChart, List<UpBanUserBean> datamy){
        //基础设置
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBorders(false);
        // 不能手势拖拽放大放小
        mBarChart.setScaleEnabled(false);
        mBarChart.setDragEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        //设置对应X轴坐标点位置
        xAxis.setAxisMinValue(0f);
        //值间隔
        xAxis.setGranularity(1f);
        //设置X轴坐标显示
        xAxis.setEnabled(true);
        //内容格式
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //把对应的值赋给对应的昵称
                int index = Math.min(Math.max((int) value, 0), datamy.size() - 1);
                String name = datamy.get(index).nickname;
                return name == null ? "" : name;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        mBarChart.setDrawBorders(false);  //是否添加边框
        mBarChart.setDescription("");// 数据描述
        mBarChart.getAxisRight().setEnabled(false);//隐藏右边的坐标轴
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //显示动画
        mBarChart.animateY(1000);
        //改变轴的位置
        xAxis.setYOffset(0f);
        //设置坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制X轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#666666"));
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setDrawTopYLabelEntry(false);//不绘制顶部标签
        //限制线绘制在数据之后
        xAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor("#666666"));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setCenterAxisLabels(true);//设置居中
        leftAxis.setGranularity(0.1f);

        //图例设置
        Legend legend = mBarChart.getLegend();
        legend.setDrawInside(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setFormSize(1f);
        legend.setEnabled(false);
        List<BarEntry> entries = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < datamy.size(); i++) {
            // As in the other charts, text that does not parse as a number makes this line throw
            // NumberFormatException.
            float y = Float.parseFloat("" + datamy.get(i).stepf);
            if (y > max) {
                max = y;
            }
            entries.add(new BarEntry(i, y));
        }
        leftAxis.setCenterAxisLabels(true);
        leftAxis.setDrawTopYLabelEntry(false);
        BarDataSet dataSet = new BarDataSet(entries, null);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(11f);
        // 设置颜色内容
        dataSet.setColor(Color.parseColor("#9966CC"));
        //自定义格式
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast drops the fraction, so a label at 12.7 reads "12".
                return (int)value+"";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        BarData barData = new BarData(dataSet);
        mBarChart.getXAxis().setAxisMinValue(-0.5f);
        mBarChart.getXAxis().setAxisMaxValue(barData.getXMax() + 0.5f);
        barData.setBarWidth(0.5f);
        mBarChart.setData(barData);
        mBarChart.notifyDataSetChanged();
    }

    /**
     * Plots each item's avg_pace as its reciprocal, so a smaller pace gives a taller bar, and
     * converts the Y labels back into pace text.
     */
    public static void setAxiPeisu(BarChart mBarChart, List<UpBanUserBean> datamy){
        //基础设置
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBorders(false);
        // 不能手势拖拽放大放小
        mBarChart.setScaleEnabled(false);
        mBarChart.setDragEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        //设置对应X轴坐标点位置
        xAxis.setAxisMinValue(0f);
        //值间隔
        xAxis.setGranularity(1f);
        //设置X轴坐标显示
        xAxis.setEnabled(true);
        //内容格式
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //把对应的值赋给对应的昵称
                int index = Math.min(Math.max((int) value, 0), datamy.size() - 1);
                String name = datamy.get(index).nickname;
                return name == null ? "" : name;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        mBarChart.setDrawBorders(false);  //是否添加边框
        mBarChart.setDescription("");// 数据描述
        mBarChart.getAxisRight().setEnabled(false);//隐藏右边的坐标轴
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //显示动画
        mBarChart.animateY(1000);
        //设置坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制X轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#666666"));
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setDrawTopYLabelEntry(false);//不绘制顶部标签
        //限制线绘制在数据之后
        xAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor("#666666"));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setCenterAxisLabels(true);//设置居中

        //图例设置
        Legend legend = mBarChart.getLegend();
        legend.setDrawInside(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setFormSize(1f);
        legend.setEnabled(false);
        List<BarEntry> entries = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < datamy.size(); i++) {
            // The value is read as text and parsed, so a non-numeric avg_pace throws
            // NumberFormatException here.
            float y = Float.parseFloat("" + datamy.get(i).avg_pace);
            // For example, a pace of 250 becomes a bar of 4. A pace of 0 gives a bar of height 0.
            y = y == 0 ? 0f : 1000f/y;//转为m/s
            if (y > max) {
                max = y;
            }
            entries.add(new BarEntry(i, y));
        }
        leftAxis.setDrawTopYLabelEntry(false);
        BarDataSet dataSet = new BarDataSet(entries, null);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(11f);
        // 设置颜色内容
        dataSet.setColor(Color.parseColor("#9966CC"));
        //自定义格式
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Applies at the bottom of the axis, where the value is 0 and 1000 / value would
                // be infinite, and to any negative value. These get the fixed literal instead.
                if (value<=0){
                    return "99'99\"";
                }
                // The label undoes the bar transform: a grid line at 4 is formatted from 1000 / 4
                // = 250, the same pace that produced a bar of height 4, so higher grid lines show
                // smaller paces.
                return FormatUtils.paceFormatByTime(1000f/value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        BarData barData = new BarData(dataSet);
        mBarChart.getXAxis().setAxisMinValue(-0.5f);
        mBarChart.getXAxis().setAxisMaxValue(barData.getXMax() + 0.5f);
        barData.setBarWidth(0.5f);
        mBarChart.setData(barData);
        mBarChart.notifyDataSetChanged();
    }

    /**
     * Puts the x axis at the top, labels each bar with its item's date and hands the data step to
     * setDataTask.
     */
    public static void setAxiTask(BarChart mBarChart, List<SevenTaskBean.InfoDTO.DataDTO> datamy){
        //基础设置
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBorders(false);
        // 不能手势拖拽放大放小
        mBarChart.setScaleEnabled(false);
        mBarChart.setDragEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        //设置对应X轴坐标点位置
        xAxis.setAxisMinValue(0f);
        //值间隔
        xAxis.setGranularity(1f);
        //设置X轴坐标显示
        xAxis.setEnabled(true);
        //内容格式
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //把对应的值赋给对应的日期
                int index = Math.min(Math.max((int) value, 0), datamy.size() - 1);
                String time = datamy.get(index).date;
                // A null date becomes empty text before it is parsed, so the parse never receives
                // null.
                time = time==null?"":time;
                // The text is parsed with the pattern yyyy-MM-dd and printed again as MM.dd, so a
                // label keeps only month and day.
                time = TimeUtils.millis2String(TimeUtils.string2Millis(time,"yyyy-MM-dd"),"MM.dd");
                return  time;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Called last so that it can set the padded x range and attach the data after the
        // formatter is in place.
        setDataTask(mBarChart,datamy);

    }


    /**
     * Data step for setAxiBanpao. It plots each item's dist and picks the Y label spacing from the
     * largest value.
     */
    public static void setDataBanpao(BarChart mBarChart, List<UpBanUserBean> datamy) {
        mBarChart.setDrawBorders(false);  //是否添加边框
        mBarChart.setDescription("");// 数据描述
        mBarChart.getAxisRight().setEnabled(false);//隐藏右边的坐标轴
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //显示动画
        mBarChart.animateY(1000);
        XAxis xAxis = mBarChart.getXAxis();
        //设置坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制X轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#666666"));
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setDrawTopYLabelEntry(false);//不绘制顶部标签
        //限制线绘制在数据之后
        xAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor("#666666"));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setCenterAxisLabels(true);//设置居中

        //图例设置
        Legend legend = mBarChart.getLegend();
        legend.setDrawInside(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setFormSize(1f);
        legend.setEnabled(false);
        List<BarEntry> entries = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < datamy.size(); i++) {
            // Text that is not a number makes parseFloat throw here, before the chart is changed.
            float y = Float.parseFloat("" + datamy.get(i).dist);
            if (y > max) {
                max = y;
            }
            entries.add(new BarEntry(i, y));
        }
        // Spacing grows with the largest value: a max of 0.4 gives 0.2, 0.8 gives 0.3, 2.4 gives
        // 0.5, 7 gives 1, and 12 or more gives 3. The tests are strict, so a max of exactly 0.5
        // falls in the 0.3 band.
        if (max<0.5){
            leftAxis.setGranularity(0.2f);
        }else if (max<1){
            leftAxis.setGranularity(0.3f);
        }else if (max<3){
            leftAxis.setGranularity(0.5f);
        }else if (max<10){
            leftAxis.setGranularity(1f);
        }else {
            leftAxis.setGranularity(3f);
        }
        leftAxis.setDrawTopYLabelEntry(false);
        BarDataSet dataSet = new BarDataSet(entries, null);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(11f);
        // 设置颜色内容
        dataSet.setColor(Color.parseColor("#9966CC"));
        //自定义格式
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels use the same one-place trimming as removeZeros elsewhere, with "km"
                // appended.
                return BarChartHelper.removeZeros(FormatUtils.numberFormat1(value + "", 1)) + "km";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        BarData barData = new BarData(dataSet);


        // These overwrite the x minimum of 0 that setAxiBanpao set earlier, because this method
        // runs after it.
        mBarChart.getXAxis().setAxisMinValue(-0.5f);
        mBarChart.getXAxis().setAxisMaxValue(barData.getXMax() + 0.5f);
        barData.setBarWidth(0.5f);
        mBarChart.setData(barData);
        mBarChart.notifyDataSetChanged();
    }

    /**
     * Data step for setAxiBanpao2. It plots each item's steps with Y labels at least 10 apart and
     * ties the top of the Y axis to the data.
     */
    public static void setDataBanpao2(BarChart mBarChart, List<UpBanUserBean> datamy) {
        mBarChart.setDrawBorders(false);  //是否添加边框
        mBarChart.setDescription("");// 数据描述
        mBarChart.getAxisRight().setEnabled(false);//隐藏右边的坐标轴
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //显示动画
        mBarChart.animateY(1000);
        XAxis xAxis = mBarChart.getXAxis();
        //设置坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制X轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#666666"));
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        //限制线绘制在数据之后
        xAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor("#666666"));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setCenterAxisLabels(true);//设置居中
        // Since labels are rounded to whole numbers, a spacing of 10 keeps them from repeating the
        // same value.
        leftAxis.setGranularity(10f);

        //图例设置
        Legend legend = mBarChart.getLegend();
        legend.setDrawInside(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setFormSize(1f);
        legend.setEnabled(false);
        List<BarEntry> entries = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < datamy.size(); i++) {
            // A steps value whose text does not parse as a number throws NumberFormatException
            // here.
            float y = Float.parseFloat("" + datamy.get(i).steps);
            if (y > max) {
                max = y;
            }
            entries.add(new BarEntry(i, y));
        }
        leftAxis.setDrawTopYLabelEntry(false);//不绘制顶部标签
        // A later call on the same axis sets the maximum again, and that later value is the one in
        // effect.
        leftAxis.setAxisMaxValue(max);//Y轴最大值取数据最大值
        BarDataSet dataSet = new BarDataSet(entries, null);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(11f);
        // 设置颜色内容
        dataSet.setColor(Color.parseColor("#9966CC"));
        //自定义格式
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Math.round rounds halves up, so 2.5 reads "3" and 2.4 reads "2".
                return Math.round(value)+"";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        BarData barData = new BarData(dataSet);


        mBarChart.getXAxis().setAxisMinValue(-0.5f);
        mBarChart.getXAxis().setAxisMaxValue(barData.getXMax() + 0.5f);
        // This replaces the maximum set above with the largest entry plus 0.1: a top value of 5000
        // gives an axis ending at 5000.1, and an all-zero list gives a range of 0 to 0.1.
        mBarChart.getAxisLeft().setAxisMaxValue(barData.getYMax() + 0.1f);
        barData.setBarWidth(0.5f);
        mBarChart.setData(barData);
        mBarChart.notifyDataSetChanged();
    }


    /**
     * Data step for setAxiTask. It plots each item's pb with the value printed above each bar,
     * hides the left axis and draws the x axis at the top without an axis line.
     */
    public static void setDataTask(BarChart mBarChart, List<SevenTaskBean.InfoDTO.DataDTO> datamy) {
        mBarChart.setDrawBorders(false);  //是否添加边框
        mBarChart.setDescription("");// 数据描述
        mBarChart.getAxisRight().setEnabled(false);//隐藏右边的坐标轴
        //坐标轴左边没见文字描述，因此隐藏
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawingCacheBackgroundColor(Color.BLUE);
        mBarChart.setHighlightFullBarEnabled(false);
        //显示动画
        mBarChart.animateY(1000);
        XAxis xAxis = mBarChart.getXAxis();
        //设置坐标轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        //不绘制X轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(11f);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#666666"));
        YAxis leftAxis = mBarChart.getAxisLeft();
        // The left axis is disabled and its labels are turned off below, so its text settings do
        // not show up on screen.
        leftAxis.setYOffset(20f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setDrawTopYLabelEntry(false);//不绘制顶部标签
        //限制线绘制在数据之后
        xAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(Color.parseColor("#666666"));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setCenterAxisLabels(true);//设置居中
        leftAxis.setDrawZeroLine(false);
        //图例设置
        Legend legend = mBarChart.getLegend();
        legend.setDrawInside(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setFormSize(1f);
        legend.setEnabled(false);
        List<BarEntry> entries = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < datamy.size(); i++) {
            // The text of pb must parse as a number, or this line throws NumberFormatException.
            float y = Float.parseFloat("" + datamy.get(i).pb);
            if (y > max) {
                max = y;
            }
            entries.add(new BarEntry(i, y));
        }
        leftAxis.setDrawTopYLabelEntry(true);
        BarDataSet dataSet = new BarDataSet(entries, null);
        // The Y labels are hidden, so these value labels above the bars are the only place the
        // numbers appear.
        dataSet.setValueTextColor(Color.parseColor("#5400FB"));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(11f);
        leftAxis.setDrawLabels(false);
        // 设置颜色内容
        dataSet.setColor(Color.parseColor("#9966CC"));
        //自定义格式
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return BarChartHelper.removeZeros(FormatUtils.numberFormat1(value + "", 1));
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        BarData barData = new BarData(dataSet);
        // Highlighting is enabled here, unlike the other charts, which only turn off full-bar
        // highlighting.
        barData.setHighlightEnabled(true);


        mBarChart.getXAxis().setAxisMinValue(-0.5f);
        mBarChart.getXAxis().setAxisLineWidth(5f);
        mBarChart.getXAxis().setAxisMaxValue(barData.getXMax() + 0.5f);
        // With auto-scaling on, the chart recomputes the Y range from the entries in view each
        // time it redraws.
        mBarChart.setAutoScaleMinMaxEnabled(true);
        // Draws each value label above its bar, which pairs with the value labels enabled on the
        // data set.
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.setData(barData);
        // A fixed width of half a slot, as in the other charts. It is set
        // on the same BarData object already passed to setData, and notifyDataSetChanged follows
        // so the change is picked up.
        barData.setBarWidth(0.5f);
        mBarChart.notifyDataSetChanged();
    }



}
