/*
 * Draws each day of a month grid: a circle in current-month cells from w, a bitmap near the bottom
 * of the cell from v, and from x the day number plus a top-right remark badge. The day number is
 * coloured by weekend and holiday status. Holiday entries are requested from the constructor and
 * stored in holidayMap, and the callback calls postInvalidate so cells drawn earlier pick up
 * holiday colours. Each x call first resets the size and colour of the day-number paints, so a
 * selected day's white text does not carry over.
 */
package com.fenvavo.epk.my.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.HolldayBean;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.net.BaseNetSubscriber;

import java.util.HashMap;
import java.util.Map;

public class ColorfulMonthView extends MonthView {

    /**
     * Draws only in current-month cells and always returns true. circleRadius is 0 until q() has
     * run.
     */
    @Override
    protected boolean w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        if (calendar.isCurrentMonth()) {
            canvas.drawCircle(x + q / 2, y + p / 2, circleRadius, i);
        }
        return true;
    }


    private int circleRadius;
    private Paint remarkPaint = new Paint();
    private Paint dayTextPaint = new Paint();
    private int markPadding;
    private Paint remarkTextPaint = new Paint();
    /**
     * A float, so markRadius / 2f below keeps fractions: 19 gives 9.5.
     */
    private float markRadius;
    private float textBaseline;
    private Bitmap grayXingBitmap;
    private Bitmap selectBitmap;
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    /**
     * Only getHollday's callback writes here. x finds an entry only when its key is exactly the
     * "yyyy-MM-dd" form of the day.
     */
    Map<String, HolldayBean.InfoDTO> holidayMap = new HashMap<>();

    public ColorfulMonthView(Context context) {
        super(context);

        remarkTextPaint.setTextSize(dpToPx(context, 8));
        remarkTextPaint.setColor(0xffffffff);
        remarkTextPaint.setAntiAlias(true);
        remarkTextPaint.setFakeBoldText(true);

        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setColor(Color.RED);
        dayTextPaint.setFakeBoldText(true);
        dayTextPaint.setTextSize(dpToPx(context, 16));

        remarkPaint.setAntiAlias(true);
        remarkPaint.setStyle(Paint.Style.FILL);
        remarkPaint.setTextAlign(Paint.Align.CENTER);
        remarkPaint.setFakeBoldText(true);
        remarkPaint.setColor(Color.RED);

        // markRadius must be set before textBaseline is computed from it below.
        markRadius = dpToPx(getContext(), 7);
        grayXingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_xing);
        selectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.inherit_select);
        markPadding = dpToPx(getContext(), 4);

        Paint.FontMetrics metrics = remarkPaint.getFontMetrics();
        // Badge baseline = radius − descent + half the font height + 1dp, taken from remarkPaint
        // at its default size; 19 − 3 + 14/2 + 3 gives 26.
        textBaseline = markRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);
        getHollday();
    }



    /**
     * 计算字体宽度
     *
     * @param text 文字
     * @return 字体宽度
     */
    private float measureTextWidth(String text) {
        return remarkTextPaint.measureText(text);
    }

    /**
     * Integer maths, dividing first: a minimum of 101 gives 20 × 2 = 40.
     */
    @Override
    protected void q() {
        circleRadius = Math.min(q, p) / 5 * 2;
    }

    //在日期下方绘制标记图标
    @Override
    protected void v(Canvas canvas, Calendar calendar, int x, int y) {

        h.setColor(calendar.getSchemeColor());
        //中点X
        int cx = x + q / 2;
        canvas.drawBitmap(grayXingBitmap, cx - grayXingBitmap.getWidth() / 2, y + p - grayXingBitmap.getHeight() * 2 - dpToPx(getContext(), 5), h);
    }

    /**
     * 绘制文本，您可以通过修改这里修改文本的颜色
     */
    @Override
    protected void x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        //圆点
        int cx = x + q / 2;
        int top = p / 8;

        float baseline = this.r + y;
        // Null when the day has no entry or no reply has filled the map yet.
        HolldayBean.InfoDTO holiday = holidayMap.get(TimeUtils.millis2String(calendar.getTimeInMillis(), "yyyy-MM-dd"));


        // Selected current-month days get 18dp white text. Every other cell resets to 16dp red,
        // light grey and dark grey, because the paints are shared between cells.
        if (isSelected && calendar.isCurrentMonth()) {
            int textSizeSp = SizeUtils.dp2px(18);

            dayTextPaint.setTextSize(textSizeSp);
            c.setTextSize(textSizeSp);
            b.setTextSize(textSizeSp);

            dayTextPaint.setColor(0xFFFFFFFF);
            c.setColor(0xFFFFFFFF);
            b.setColor(0xFFFFFFFF);
        } else {
            int textSizeSp = SizeUtils.dp2px(16);
            dayTextPaint.setTextSize(textSizeSp);
            c.setTextSize(textSizeSp);
            b.setTextSize(textSizeSp);

            dayTextPaint.setColor(Color.RED);
            c.setColor(Color.parseColor("#e1e1e1"));
            b.setColor(Color.parseColor("#333333"));
        }

        // Weekends are red unless the holiday type is 2; weekdays are dark grey unless the type is
        // 1. Cells outside the current month always use light grey.
        if (calendar.isWeekend()) {
            if (holiday != null) {
                if (holiday.type == 2) {
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, calendar.isCurrentMonth() ? b : c);
                } else {
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, calendar.isCurrentMonth() ? dayTextPaint : c);
                }
            } else
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, calendar.isCurrentMonth() ? dayTextPaint : c);
        } else {
            if (holiday != null) {
                if (holiday.type == 1) {
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, calendar.isCurrentMonth() ? dayTextPaint : c);
                } else {
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, calendar.isCurrentMonth() ? b : c);
                }
            } else
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, calendar.isCurrentMonth() ? b : c);
        }

        // Drawn for every day with a remark, slate for type 2 and red otherwise. With x 0, q 100,
        // padding 11 and radius 19 the centre is (100 − 11 − 9.5, 30) = (79.5, 30).
        if (holiday != null && holiday.remark != null) {
            if (holiday.type == 2) {
                remarkPaint.setColor(Color.parseColor("#4E5877"));
            } else {
                remarkPaint.setColor(Color.RED);
            }
            canvas.drawCircle(x + q - markPadding - markRadius / 2f, y + markPadding + markRadius, markRadius, remarkPaint);
            String remark = holiday.remark;
            canvas.drawText(remark, x + q - markPadding - markRadius / 2f - measureTextWidth(remark) / 2f, y + markPadding + textBaseline, remarkTextPaint);

        }
    }

    /**
     * Only a reply with code "0" changes holidayMap and triggers postInvalidate, which works from
     * any thread. A repeated date overwrites the earlier entry.
     */
    public void getHollday() {
        JSONObject params = ApiManager.getJsonObj("match.getHolidayCalendar");
        ApiManager.getInstance().getNoData(params)
                .subscribe(new BaseNetSubscriber<JSONObject>(getContext()) {
                    @Override
                    public void onNext(JSONObject o) {
                        super.onNext(o);
                        HolldayBean holldayBean = GsonUtils.fromJson(o.toString(), HolldayBean.class);
                        if (holldayBean.code.equals("0")) {
                            LogUtils.e("假期日历", holldayBean.info.toString());

                            for (HolldayBean.InfoDTO dto : holldayBean.info) {
                                holidayMap.put(dto.date, dto);
                            }
                            postInvalidate();

                        }
                    }
                });
    }

}
