// Stand-in for CalendarView (haibin; not served by any registry): one row of 7 days, the week of the
// selected day; v draws a scheme mark, w the selection, x the text; p() runs before each drawing.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    @Override
    int rowCount() {
        return 1;
    }

    protected void p() {
    }

    protected abstract void v(Canvas canvas, Calendar calendar, int x);

    protected abstract boolean w(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void x(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> cells() {
        return calendarView.weekCells();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) {
            return;
        }
        items = cells();
        p();
        for (int index = 0; index < items.size(); index++) {
            Calendar calendar = items.get(index);
            int x = index * q;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = isSelected(calendar);
            if (hasScheme) {
                boolean drawn = false;
                if (isSelected) {
                    drawn = w(canvas, calendar, x, true);
                }
                if (drawn || !isSelected) {
                    h.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xFFefefef);
                    v(canvas, calendar, x);
                }
            } else if (isSelected) {
                w(canvas, calendar, x, false);
            }
            x(canvas, calendar, x, hasScheme, isSelected);
        }
    }
}
