/*
 * Draws the cells of a one-week row: a circle in every cell from w, a bitmap near the bottom from
 * v, and from x the day number plus a top-right remark badge. The day number is coloured by
 * weekend and holiday status. These methods get no y, so vertical positions are measured from the
 * row's top. Holiday entries come from a request started in the constructor and trigger
 * postInvalidate on arrival. x sets no text size or colour, so the day-number paints keep whatever
 * values they already hold.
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
import com.haibin.calendarview.WeekView;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.HolldayBean;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.net.BaseNetSubscriber;

import java.util.HashMap;
import java.util.Map;

public class ColorfulWeekView extends WeekView {

    private Paint dayTextPaint = new Paint();
    private Paint remarkPaint = new Paint();
    private int circleRadius;

    private int markPadding = SizeUtils.dp2px(4f);
    /**
     * Ints, so markRadius / 2 below truncates: 19 gives 9.
     */
    private int markRadius = SizeUtils.dp2px(7f);

    private float textBaseline;
    Map<String, HolldayBean.InfoDTO> holidayMap = new HashMap<>();
    /**
     * Field initialisers run after the superclass constructor, so getResources() is usable here.
     */
    private Bitmap grayXingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_xing);
    private Paint remarkTextPaint = new Paint();

    public ColorfulWeekView(Context context) {
        super(context);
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

        remarkTextPaint.setTextSize(dpToPx(context, 8));
        remarkTextPaint.setColor(0xffffffff);
        remarkTextPaint.setAntiAlias(true);
        remarkTextPaint.setFakeBoldText(true);
        Paint.FontMetrics metrics = remarkPaint.getFontMetrics();
        // Needs markRadius, which its field initialiser has already set; 19 − 3 + 14/2 + 3px for
        // 1dp gives 26.
        textBaseline = markRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);
        getHollday();
    }

    /**
     * Rounds by adding 0.5 before the int cast: 16dp at density 2.75 is 44.5, truncated to 44.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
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
     * Same rule as the month views: a minimum of 101 gives 101 / 5 × 2 = 40.
     */
    @Override
    protected void p() {
        circleRadius = Math.min(q, p) / 5 * 2;
    }

    /**
     * The bitmap top is p minus two bitmap heights minus 5dp from the row top. For example, p 120,
     * height 20 and 5dp = 14px give 66.
     */
    @Override
    protected void v(Canvas canvas, Calendar calendar, int x) {
        int cx = x + q / 2;
        int cy = p / 2;

        h.setColor(calendar.getSchemeColor());
        //中点X
        canvas.drawBitmap(grayXingBitmap, cx - grayXingBitmap.getWidth() / 2, p - grayXingBitmap.getHeight() * 2 - dpToPx(getContext(), 5), h);
    }

    /**
     * Draws in every cell, current month or not, and returns true.
     */
    @Override
    protected boolean w(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, p / 2, circleRadius, i);
        return true;
    }

    @Override
    protected void x(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        //圆点
        int cx = x + q / 2;
        int cy = -p / 8;
        // Uses r directly, with no y added as in the month views.
        float baseline = this.r;
        // Null when the day has no entry or the holiday reply has not filled the map yet.
        HolldayBean.InfoDTO holiday = holidayMap.get(TimeUtils.millis2String(calendar.getTimeInMillis(), "yyyy-MM-dd"));

        // Weekends use dayTextPaint unless the holiday type is 2, which switches to b. Weekdays
        // use b unless the type is 1. Days outside the current month use c.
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

        if (holiday != null && holiday.remark != null) {
            if (holiday.type == 2) {
                remarkPaint.setColor(Color.parseColor("#4E5877"));
            } else {
                remarkPaint.setColor(Color.RED);
            }
            // Integer centre: x 0, q 100, padding 11 and radius 19 give (100 − 11 − 9, 30) = (80,
            // 30), against 79.5 in the month view.
            canvas.drawCircle(x + q - markPadding - markRadius / 2, markPadding + markRadius, markRadius, remarkPaint);
            String remark = holiday.remark;
            canvas.drawText(remark, x + q - markPadding - markRadius / 2 - measureTextWidth(remark) / 2f, markPadding + textBaseline, remarkTextPaint);
        }

    }

    /**
     * Only a reply with code "0" fills holidayMap and calls postInvalidate.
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
