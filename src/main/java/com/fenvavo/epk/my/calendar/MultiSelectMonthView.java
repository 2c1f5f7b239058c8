/*
 * Draws a month grid for multi-day selection. A draws each cell's day number, styled by weekend
 * status and a holiday entry fetched from the network. It adds a top-right badge for scheme "0" or
 * "2", or else for the holiday remark, and a bottom-centre "全" badge when isSelectedPre is true
 * and isSelectedNext false. z draws a "时" badge at that bottom spot, and y draws nothing. The
 * constructor starts the holiday request, whose response fills holidayMap and triggers a redraw.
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
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MultiMonthView;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.HolldayBean;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.net.ApiManager;

import java.util.HashMap;
import java.util.Map;

public class MultiSelectMonthView extends MultiMonthView {

    private Paint circlePaint = new Paint(); // 画笔-圆圈背景
    private Paint smallTextPaint = new Paint();
    private Paint textPaint = new Paint();

    private int radius;// 圆圈半径
    private int smallPadding;
    /**
     * Kept as a float, so dotRadius / 2 halves exactly: 21 px gives 10.5.
     */
    private float dotRadius;
    private float baseline;

    private Bitmap xingBitmap;
    private Bitmap selectBitmap;

    /**
     * Filled only by getHollday; A looks each day up by its yyyy-MM-dd string.
     */
    Map<String, HolldayBean.InfoDTO> holidayMap = new HashMap<>();

    public MultiSelectMonthView(Context context) {
        super(context);

        smallTextPaint.setTextSize(dpToPx(context, 8));
        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setFakeBoldText(true);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.RED);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(dpToPx(context, 16));

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setFakeBoldText(true);
        circlePaint.setColor(Color.RED);

        dotRadius = dpToPx(getContext(), 7);
        xingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_xing);
        selectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.inherit_select);
        smallPadding = dpToPx(getContext(), 4);
        Paint.FontMetrics fontMetrics = circlePaint.getFontMetrics();
        // Offset from a badge's top edge to its text baseline: circle centre, plus half the font
        // height, minus descent, plus 1dp. The corner and bottom badges both reuse it.
        baseline = dotRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);

        getHollday();
    }
    private static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float measureTextWidth(String text) {
        return smallTextPaint.measureText(text);
    }

    @Override
    protected void A(Canvas canvas, Calendar calendar, int x, int y, boolean isSelectedPre, boolean isSelectedNext) {
        int cx = x + q / 2;
        int baselineY = p / 8;

        float selectedY = r + y;

        // Today in the current month draws at 20dp and every other day at 16dp; textPaint, b and c
        // are shared across cells, so the size is reset on each call.
        if (calendar.isCurrentDay() && calendar.isCurrentMonth()) {
            textPaint.setTextSize(dpToPx(getContext(), 20));
            c.setTextSize(dpToPx(getContext(), 20));
            b.setTextSize(dpToPx(getContext(), 20));
        } else {
            textPaint.setTextSize(dpToPx(getContext(), 16));
            c.setTextSize(dpToPx(getContext(), 16));
            b.setTextSize(dpToPx(getContext(), 16));
        }

        HolldayBean.InfoDTO infoDTO = holidayMap.get(TimeUtils.millis2String(calendar.getTimeInMillis(), "yyyy-MM-dd"));

        // Weekends default to red textPaint unless their entry is type 2, and weekdays default to
        // b unless it is type 1. Days outside the current month always use c, so a current-month
        // Wednesday with a type 1 entry draws red.
        boolean hasCalendar = calendar.isWeekend();

        if (hasCalendar) {
            if (infoDTO != null&& infoDTO.type == 2) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, selectedY,
                        calendar.isCurrentMonth() ? b : c);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, selectedY,
                        calendar.isCurrentMonth() ? textPaint : c);
            }
        } else {
            if (infoDTO != null&& infoDTO.type == 1) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, selectedY,
                        calendar.isCurrentMonth() ? textPaint : c);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, selectedY,
                        calendar.isCurrentMonth() ? b : c);
            }
        }


        boolean hasScheme = false;

        // Scheme "0" draws an "S" badge and "2" an "E" badge, both #9966cc in the top-right
        // corner; any other scheme leaves hasScheme false.
        if (calendar.getScheme().equals("0")) {
            hasScheme = true;
            circlePaint.setColor(Color.parseColor("#9966cc"));
            g.setFakeBoldText(true);
            canvas.drawCircle(x + q - dotRadius / 2 - smallPadding, y + smallPadding + dotRadius, dotRadius, circlePaint);
            // smallTextPaint keeps left alignment, so the text x is the badge centre minus half
            // its measured width.
            canvas.drawText("S", x + q - dotRadius / 2 - measureTextWidth("S") / 2 - smallPadding, y + smallPadding + baseline, smallTextPaint);
        } else if (calendar.getScheme().equals("2")){
            hasScheme = true;
            circlePaint.setColor(Color.parseColor("#9966cc"));
            g.setFakeBoldText(true);
            canvas.drawCircle(x + q - dotRadius / 2 - smallPadding, y + smallPadding + dotRadius, dotRadius, circlePaint);
            canvas.drawText("E", x + q-dotRadius/2 -measureTextWidth("E") / 2 - smallPadding, y + smallPadding + baseline, smallTextPaint);
        }

        // holiday badge only when no start/end mark was drawn
        if (infoDTO != null && infoDTO.remark != null &&!hasScheme) {
            if(infoDTO.type == 2){
                circlePaint.setColor(Color.parseColor("#4E5877"));
            }else {
                circlePaint.setColor(Color.RED);
            }
            // Same corner and size as the scheme badge, which is why only one of them may be drawn
            // in a cell.
            canvas.drawCircle(x + q - smallPadding - dotRadius / 2, smallPadding + y + dotRadius, dotRadius, circlePaint);
            canvas.drawText(infoDTO.remark, x + q - smallPadding - dotRadius / 2 - measureTextWidth(infoDTO.remark) / 2,
                    y + smallPadding + baseline, smallTextPaint);
        }

        // The circle centre sits smallPadding plus dotRadius above the cell bottom, and the text
        // baseline is measured from the circle's top edge using baseline.
        if (isSelectedPre) {
            if (!isSelectedNext) {
                circlePaint.setColor(Color.parseColor("#9966cc"));
                canvas.drawCircle(x + q/2, y + p - smallPadding-dotRadius, dotRadius, circlePaint);
                canvas.drawText("全", x + q/2 - measureTextWidth("全")/2, y + p - smallPadding - dotRadius*2 + baseline, smallTextPaint);
            }
        }

    }




    /**
     * Only a code of "0" fills the map, entries are stored by date without clearing, and
     * postInvalidate then queues a redraw.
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
    protected void q() {
        // Integer division before the multiply: a minimum of 103 gives 20 × 2 = 40.
        radius = Math.min(q, p) / 5 * 2;
    }

    @Override
    protected void y(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

    }

    @Override
    protected boolean z(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {

        // Draws the "时" badge with the same bottom-centre position and size as the "全" badge in A.
        circlePaint.setColor(Color.parseColor("#9966cc"));

        canvas.drawCircle(x + q/2, y + p - smallPadding-dotRadius, dotRadius, circlePaint);
        canvas.drawText("时", x + q/2 - measureTextWidth("时")/2, y + p - smallPadding - dotRadius*2 + baseline, smallTextPaint);
        return true;
    }
}
