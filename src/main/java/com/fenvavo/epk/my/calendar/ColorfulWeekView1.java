/*
 * Draws a week row where each day number is red, darker or pale depending on weekend status,
 * whether it lies in the current month and the type of a holiday entry fetched from the network. A
 * day with a holiday remark also gets a colored badge in the top-right corner. The constructor
 * sets up three paints, computes the badge text baseline and starts the holiday request. When the
 * response arrives, the entries go into holidayMap and the view is redrawn, so cells drawn earlier
 * show no holiday styling. v draws xingBitmap near the cell bottom and w draws a filled circle of
 * radius.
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
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.net.ApiManager;

import java.util.HashMap;
import java.util.Map;

public class ColorfulWeekView1 extends WeekView {

    /**
     * Set only in p() and used by w; it stays 0 until p() runs.
     */
    private int radius;

    private Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint remarkPaint = new Paint();

    private int smallPadding = SizeUtils.dp2px(4);
    /**
     * Badge radius in pixels; it is an int, so dotRadius / 2 below truncates (19 px gives 9).
     */
    private int dotRadius = SizeUtils.dp2px(7);

    private float baseline;

    /**
     * Keyed by each entry's date field, but x looks days up with a yyyy-MM-dd string, so only
     * entries using that exact form are found.
     */
    Map<String, HolldayBean.InfoDTO> holidayMap = new HashMap<>();

    private Bitmap xingBitmap;

    public ColorfulWeekView1(Context context) {
        super(context);

        xingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_xing);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.RED);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(dpToPx(context, 16));

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setFakeBoldText(true);
        dotPaint.setColor(Color.RED);

        remarkPaint.setTextSize(dpToPx(context, 8));
        remarkPaint.setColor(Color.WHITE);
        remarkPaint.setAntiAlias(true);
        remarkPaint.setFakeBoldText(true);

        Paint.FontMetrics fontMetrics = dotPaint.getFontMetrics();
        // Offset from the badge top to the text baseline: the circle centre at dotRadius, plus
        // half the font's top-to-bottom height, minus its descent, plus 1dp, which centres a line
        // of text on the circle.
        baseline = dotRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);

        // Each instance starts its own request, and holidayMap stays empty until the response
        // arrives.
        getHollday();
    }

    private static int dpToPx(Context context, float dpVal) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 7dp at density 2.625 is
        // 18.375, plus 0.5 is 18.875, cast to 18.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float measureTextWidth(String text) {
        return remarkPaint.measureText(text);
    }


    /**
     * Only a response whose code is "0" is copied into holidayMap. A later entry with the same
     * date replaces an earlier one, and the map is never cleared, so repeated calls merge.
     * postInvalidate queues a redraw from any thread.
     */
    public void getHollday(){
        JSONObject obj = ApiManager.getJsonObj("match.getHolidayCalendar");
        ApiManager.getInstance().getNoData(obj).subscribe(new BaseNetSubscriber<JSONObject>(getContext()) {
            @Override
            public void onNext(JSONObject object) {
                super.onNext(object);
                HolldayBean bean = GsonUtils.fromJson(object.toString(),HolldayBean.class);
                if(bean.code.equals("0")){
                    LogUtils.e("假期日历",bean.info.toString());
                    for (HolldayBean.InfoDTO infoDTO : bean.info) {
                        holidayMap.put(infoDTO.date,infoDTO);
                    }
                    postInvalidate();
                }
            }
        });
    }

    @Override
    protected void p() {
        // Integer division runs before the multiply: a minimum of 103 gives 103 / 5 = 20, times 2
        // = 40.
        radius = Math.min(q, p) / 5 * 2;
    }

    @Override
    protected void v(Canvas canvas, Calendar calendar, int x) {
        int cx = q / 2;
        int cy = p / 2;

        h.setColor(calendar.getSchemeColor());//如果单独标记颜色、则会使用这个颜色

        // Centres the bitmap horizontally in the cell starting at x, with its top two bitmap
        // heights plus 5dp above p; a 20 px bitmap with p = 150 and 5dp = 15 px has its top at 95.
        canvas.drawBitmap(xingBitmap, x + q/2 - xingBitmap.getWidth()/2, p- xingBitmap.getHeight()*2 - dpToPx(getContext(), 5), h);

    }

    @Override
    protected boolean w(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        int cx = x + q / 2;
        int cy = p / 2;

        canvas.drawCircle(cx, cy, radius, i);
        return true;
    }

    @Override
    protected void x(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + q / 2;
        int top = -p / 8;
        float baselineY = r;

        Context context = getContext();

        HolldayBean.InfoDTO infoDTO = holidayMap.get(TimeUtils.millis2String(calendar.getTimeInMillis(), "yyyy-MM-dd"));

        // textPaint, b and c are shared by every cell, so both branches set size and color on all
        // three; otherwise a selected cell's 18dp white would carry into the next cell.
        if (isSelected && calendar.isCurrentMonth()) {
            int px = dpToPx(context, 18);
            textPaint.setTextSize(px);
            c.setTextSize(px);
            b.setTextSize(px);
            textPaint.setColor(Color.WHITE);
            c.setColor(Color.WHITE);
            b.setColor(Color.WHITE);
        } else {
            int px = dpToPx(context, 16);
            textPaint.setTextSize(px);
            c.setTextSize(px);
            b.setTextSize(px);
            textPaint.setColor(Color.RED);
            c.setColor(Color.parseColor("#e1e1e1"));
            b.setColor(Color.parseColor("#333333"));
        }

        // Weekends default to red textPaint and switch to b only for a type 2 entry, while
        // weekdays default to b and switch to red only for type 1. Days outside the current month
        // always use c, so a current-month Saturday with a type 2 entry draws with b.
        if (calendar.isWeekend()) {
            if (infoDTO != null&& infoDTO.type == 2) {
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baselineY,
                        calendar.isCurrentMonth() ? b : c);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baselineY,
                        calendar.isCurrentMonth() ? textPaint : c);
            }
        } else {
            if (infoDTO != null&& infoDTO.type == 1) {
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baselineY,
                        calendar.isCurrentMonth() ? textPaint : c);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baselineY,
                        calendar.isCurrentMonth() ? b : c);
            }
        }

        // The badge fill is #4E5877 for type 2 and red for any other type.
        if (infoDTO != null && infoDTO.remark != null) {
            if(infoDTO.type == 2){
                dotPaint.setColor(Color.parseColor("#4E5877"));
            }else {
                dotPaint.setColor(Color.RED);
            }
            canvas.drawCircle(x + q - smallPadding - dotRadius / 2, smallPadding + dotRadius, dotRadius, dotPaint);
            // remarkPaint keeps the default left alignment, so subtracting half the measured width
            // centres the remark on the badge.
            canvas.drawText(infoDTO.remark, x + q - smallPadding - dotRadius / 2 - measureTextWidth(infoDTO.remark) / 2,
                    smallPadding + baseline, remarkPaint);
        }

    }
}
