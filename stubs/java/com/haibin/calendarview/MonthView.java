// Stand-in for CalendarView (haibin; not served by any registry): a month of days in 6 rows of 7.
// Subclasses draw a day with v (scheme mark), w (selection; true lets the scheme mark be drawn
// too) and x (text); q() runs before each drawing.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    @Override
    int rowCount() {
        return 6;
    }

    protected void q() {
    }

    protected abstract void v(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> cells() {
        return calendarView.monthCells();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) {
            return;
        }
        items = cells();
        q();
        for (int index = 0; index < items.size(); index++) {
            Calendar calendar = items.get(index);
            int x = (index % 7) * q;
            int y = (index / 7) * p;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = isSelected(calendar);
            if (hasScheme) {
                boolean drawn = false;
                if (isSelected) {
                    drawn = w(canvas, calendar, x, y, true);
                }
                if (drawn || !isSelected) {
                    h.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xFFefefef);
                    v(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                w(canvas, calendar, x, y, false);
            }
            x(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }
}
