/*
 * Draws each day cell of a multi-month calendar: the day number coloured by weekend and holiday
 * status, a circle for today, a top-right badge for scheme "0" or "2" or else a holiday remark, a
 * finish bitmap on schemed days before today, and a bottom badge on schemed days. Holiday entries
 * are requested from the constructor into holidayMap. Until a reply with code "0" fills it, days
 * use plain weekday and weekend colours, and that reply calls postInvalidate to redraw.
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
import com.haibin.calendarview.MultiMonthView;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.HolldayBean;
import com.fenvavo.epk.bean.PKlogBean;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.utils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActvityMonthView extends MultiMonthView {
    private Paint dayTextPaint = new Paint();
    private Paint markPaint = new Paint();
    private Paint markTextPaint = new Paint();
    private int circleRadius;
    private int markPadding = SizeUtils.dp2px(4f);
    /**
     * Set before the constructor body runs, which matters because the constructor derives
     * textBaseline from it.
     */
    private int markRadius = SizeUtils.dp2px(7f);
    private float textBaseline;
    /**
     * Keyed by the server's date string. A looks days up as "yyyy-MM-dd", so only keys in exactly
     * that form match, and a repeated date replaces the earlier entry.
     */
    Map<String, HolldayBean.InfoDTO> holidayMap = new HashMap<>();
    private Bitmap selectBitmap;

    /**
     * Field initialisers run after the superclass constructor, so getResources() works here. The
     * bitmap is decoded once and reused for every finished or past day.
     */
    private Bitmap finishBitmap = BitmapUtils.zoomImage(BitmapFactory.decodeResource(getResources(), R.drawable.icon_act_finish), SizeUtils.dp2px(30f));

    /**
     * Adds 0.5 before the int cast to round: 7dp at density 2.75 is 19.25 + 0.5 = 19.75, which
     * truncates to 19.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public ActvityMonthView(Context context) {
        super(context);
        markPadding = dpToPx(getContext(), 4);
        l.setColor(Color.RED);
        selectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.inherit_select);

        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setColor(Color.RED);
        dayTextPaint.setFakeBoldText(true);
        dayTextPaint.setTextSize(dpToPx(context, 16));

        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setFakeBoldText(true);
        markPaint.setColor(Color.RED);

        markTextPaint.setTextSize(dpToPx(context, 8));
        markTextPaint.setColor(0xffffffff);
        markTextPaint.setAntiAlias(true);
        markTextPaint.setFakeBoldText(true);
        Paint.FontMetrics metrics = markPaint.getFontMetrics();
        // Badge baseline = markRadius − descent + half of (bottom − top) + 1dp, taken from
        // markPaint at its default text size. Radius 19, descent 3, height 14 and 1dp = 3px give
        // 19 − 3 + 7 + 3 = 26.
        textBaseline = markRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);
        getHollday();
    }

    /**
     * Casts the first scheme's object to PKlogBean.Info, so the day must carry at least one scheme
     * with that object type. Only match_status 3 draws anything: the finish bitmap, centred in the
     * cell.
     */
    @Override
    protected void y(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        //这里不能做anr操作
        PKlogBean.Info info = (PKlogBean.Info) calendar.getSchemes().get(0).getObj();
        LogUtils.e(TimeUtils.millis2String(calendar.getTimeInMillis()));
        switch (info.match_status) {
            case 1:

                break;
            //结束
            case 3:
                h.setColor(calendar.getSchemeColor());
                // Integer centring: x 0, q 100 and a 90px-wide bitmap put the left edge at 50 − 45
                // = 5.
                canvas.drawBitmap(finishBitmap, q / 2 + x - finishBitmap.getWidth() / 2, p / 2 + y - finishBitmap.getHeight() / 2, h);
                break;

        }
    }

    //计算字体宽度
    private float measureTextWidth(String text) {
        return markTextPaint.measureText(text);
    }


    /**
     * Draws nothing and returns false.
     */
    @Override
    protected boolean z(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isClicked) {
        return false;
    }

    /**
     * Divides before multiplying in integer maths: a minimum of 101 gives 101 / 5 = 20, then 40.
     */
    @Override
    protected void q() {
        circleRadius = Math.min(q, p) / 5 * 2;
    }

    /**
     * Order matters here. The day number comes first, then at most one top-right badge, the finish
     * bitmap and the bottom badge, each painting over what came before.
     */
    @Override
    protected void A(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        //圆点
        int cx = x + q / 2;
        int cy = y + p / 2;
        int top = p / 8;

        float baseline = this.r + y;
        HolldayBean.InfoDTO holiday = holidayMap.get(TimeUtils.millis2String(calendar.getTimeInMillis(), "yyyy-MM-dd"));


        // Only today in the shown month gets the circle and 20dp white text. Every other cell
        // resets the three day-number paints, or today's white would stay on the shared paints for
        // later cells.
        if (calendar.isCurrentDay() && calendar.isCurrentMonth()) {
            canvas.drawCircle(cx, cy, circleRadius, i);
            int textSizeSp = dpToPx(getContext(), 20);
            dayTextPaint.setTextSize(textSizeSp);
            c.setTextSize(textSizeSp);
            b.setTextSize(textSizeSp);
            dayTextPaint.setColor(0xFFFFFFFF);
            c.setColor(0xFFFFFFFF);
            b.setColor(0xFFFFFFFF);
        } else {
            int textSizeSp = dpToPx(getContext(), 16);

            dayTextPaint.setTextSize(textSizeSp);
            c.setTextSize(textSizeSp);
            b.setTextSize(textSizeSp);

            dayTextPaint.setColor(Color.RED);
            c.setColor(Color.parseColor("#e1e1e1"));
            b.setColor(Color.parseColor("#333333"));
        }

        // Weekends are red unless the holiday type is 2; weekdays are dark grey unless the type is
        // 1, which turns them red. Days outside the current month always use light grey. For
        // example, a current-month Saturday of type 2 draws in #333333.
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

        // Set when a scheme badge fills the top-right corner, so the holiday remark badge is
        // skipped for that day.
        boolean isMark = false;
        if (calendar.hasScheme()) {
            if (calendar.getScheme().equals("0")) {
                markPaint.setColor(Color.parseColor("#9966cc"));
                g.setFakeBoldText(true);
                // The centre is (right edge − radius/2 − padding, top + padding + radius), so x 0,
                // q 100, radius 19 and padding 11 give (80, 30). Labels subtract half their
                // measured width because markTextPaint keeps the default left alignment.
                canvas.drawCircle(x + q - markRadius / 2 - markPadding, y + markPadding + markRadius, markRadius, markPaint);

                float cWidth = measureTextWidth("S");//计算“S”字体宽度
                canvas.drawText("S", x + q - markRadius / 2 - cWidth / 2 - markPadding, y + markPadding + textBaseline, markTextPaint);
                isMark = true;
            } else if (calendar.getScheme().equals("2")) {
                markPaint.setColor(Color.parseColor("#9966cc"));
                g.setFakeBoldText(true);
                canvas.drawCircle(x + q - markRadius / 2 - markPadding, y + markPadding + markRadius, markRadius, markPaint);

                float cWidth = measureTextWidth("E");//计算“E”字体宽度
                canvas.drawText("E", x + q - markRadius / 2 - cWidth / 2 - markPadding, y + markPadding + textBaseline, markTextPaint);
                isMark = true;
            }
            // Today is rebuilt as a library Calendar from the digits of the current date. Only a
            // negative compareTo, meaning a day before today, draws the finish bitmap.
            List<Calendar.Scheme> schemes = calendar.getSchemes();
            if (schemes != null && schemes.size() > 0) {
                PKlogBean.Info info = (PKlogBean.Info) schemes.get(0).getObj();
                Calendar currentCalendar = new Calendar();
                Date date = new Date();
                currentCalendar.setYear(formatDateAsInt("yyyy", date));
                currentCalendar.setMonth(formatDateAsInt("MM", date));
                currentCalendar.setDay(formatDateAsInt("dd", date));
                int flag = calendar.compareTo(currentCalendar);
                //早于今天的日期
                if (flag < 0) {
                    h.setColor(calendar.getSchemeColor());
                    canvas.drawBitmap(finishBitmap, q / 2 + x - finishBitmap.getWidth() / 2, p / 2 + y - finishBitmap.getHeight() / 2, h);
                }

            }
        }

        // Slate for type 2, red for any other type.
        if (holiday != null && holiday.remark != null) {
            if (!isMark) {
                if (holiday.type == 2) {
                    markPaint.setColor(Color.parseColor("#4E5877"));
                } else {
                    markPaint.setColor(Color.RED);
                }
                canvas.drawCircle(x + q - markRadius / 2 - markPadding, y + markPadding + markRadius, markRadius, markPaint);
                String remark = holiday.remark;
                float cWidth = measureTextWidth(remark);//计算字体宽度
                canvas.drawText(remark, x + q - markRadius / 2 - cWidth / 2 - markPadding, y + markPadding + textBaseline, markTextPaint);
            }
        }

        // The label's y is the badge top plus textBaseline, the same rule the corner badges use.
        if (calendar.hasScheme()) {
            markPaint.setColor(Color.parseColor("#9966cc"));
            canvas.drawCircle(x + q / 2, y + p - markPadding - markRadius, markRadius, markPaint);
            canvas.drawText("全", x + q / 2 - measureTextWidth("全") / 2, y + p - markPadding - markRadius * 2 + textBaseline, markTextPaint);
        }
    }

    /**
     * The pattern must yield digits only; "MM" for March gives "03", which parses as 3.
     */
    static int formatDateAsInt(String formatStr, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return Integer.parseInt(sdf.format(date));
    }

    /**
     * Only a reply with code "0" changes holidayMap. postInvalidate may be called off the UI
     * thread.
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

                            for (HolldayBean.InfoDTO dto : holldayBean.info) {
                                holidayMap.put(dto.date, dto);
                            }
                            postInvalidate();

                        }
                    }
                });
    }

}
