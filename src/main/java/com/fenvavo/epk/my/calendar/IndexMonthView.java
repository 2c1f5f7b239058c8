/*
 * Draws a month grid cell by cell. Each cell gets its day number and lunar text, with paints
 * chosen by whether the day is today, lies in the current month and carries a scheme. It also gets
 * xingBitmap near the cell bottom and a filled circle of radius. Every drawing method offsets by
 * both x and y.
 */
package com.fenvavo.epk.my.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.fenvavo.epk.R;

public class IndexMonthView extends MonthView {

    private Paint paint = new Paint();
    private int radius;
    private int smallPadding;
    private int tinyPadding;
    private int mediumPadding;

    private Bitmap xingBitmap;

    public IndexMonthView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
        paint.setFakeBoldText(true);

        xingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_xing);

        smallPadding = dpToPx(getContext(), 4);
        tinyPadding = dpToPx(getContext(), 2);
        mediumPadding = dpToPx(getContext(), 8);

        // Computed once from q and p as they stand during construction; this class assigns radius
        // nowhere else.
        radius = Math.min(q, p) / 5 * 2;
    }

    private static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void v(Canvas canvas, Calendar calendar, int x, int y) {
        paint.setColor(calendar.getSchemeColor());

        // Same horizontal centring as in the week view, shifted down by y, with the bitmap lifted
        // by smallPadding rather than 5dp.
        canvas.drawBitmap(xingBitmap, x + q/2 - xingBitmap.getWidth()/2, y + p-xingBitmap.getHeight()*2-smallPadding, paint);
    }

    @Override
    protected boolean w(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {

        int cx = x + q / 2;
        int cy = y + p / 2;

        canvas.drawCircle(cx, cy, radius, i);
        return true;
    }

    @Override
    protected void x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + q / 2;
        // The number is drawn p / 6 above r + y and the lunar text p / 10 below it: with p = 120
        // they sit 20 px above and 12 px below, 32 px apart.
        int top = y - p / 6;

        // Scheme days in the current month use j for the number, and today uses m for the lunar
        // text; without a scheme the number uses b and the lunar text always uses d.
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    r + top,
                    calendar.isCurrentDay() ? l :
                            calendar.isCurrentMonth() ? j : c);
            canvas.drawText(calendar.getLunar(), cx, r + y + p / 10, calendar.isCurrentDay() ? m : d);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    r + top,
                    calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? b : c);
            canvas.drawText(calendar.getLunar(), cx, r + y + p / 10, d);
        }
    }
}
