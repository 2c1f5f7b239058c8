/*
 * Draws a week row where each day shows its number and lunar text, plus a filled rectangle inset
 * by largePadding from the cell edges. v adds a narrow bar in the scheme color near the bottom.
 * Paint choice depends on whether the day is today and whether it carries a scheme. p() does
 * nothing here.
 */
package com.fenvavo.epk.my.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class IndexWeekView extends WeekView {
    private Paint paint = new Paint();
    private int barWidth;
    private int smallPadding;
    private int largePadding;

    public IndexWeekView(Context context) {
        super(context);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
        paint.setFakeBoldText(true);

        largePadding = dpToPx(getContext(), 4);
        smallPadding = dpToPx(getContext(), 2);
        barWidth = dpToPx(getContext(), 8);
    }

    private static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    @Override
    protected void p() {

    }

    @Override
    protected void v(Canvas canvas, Calendar calendar, int x) {

        // The bar runs from p − 2·smallPadding − largePadding down to p − smallPadding −
        // largePadding, so it is one smallPadding tall: with 2dp = 6 px, 4dp = 12 px and p = 150
        // it spans 126 to 132.
        int schemeBaseLine = p - smallPadding * 2 - largePadding;
        paint.setColor(calendar.getSchemeColor());
        canvas.drawRect(
                x + q / 2 - barWidth / 2,
                schemeBaseLine,
                x + q / 2 + barWidth / 2,
                p - smallPadding - largePadding,
                paint
        );
    }

    @Override
    protected boolean w(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        i.setStyle(Paint.Style.FILL);
        // Inset by largePadding on all four sides of the cell that starts at x.
        canvas.drawRect(
                x + largePadding,
                largePadding,
                x + q - largePadding,
                p - largePadding,
                i);
        return true;
    }

    @Override
    protected void x(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + q / 2;
        int top = -p / 6;

        // Days that are not today use b whether or not they lie in the current month; only scheme
        // days switch to j.
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    r + top,
                    calendar.isCurrentDay() ? l :
                            calendar.isCurrentMonth() ? j : b);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, calendar.isCurrentDay() ? m : d);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    r + top,
                    calendar.isCurrentDay() ? l : b);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, calendar.isCurrentDay() ? m : d);
        }
    }
}
