// Stand-in for CalendarView (haibin; not served by any registry): a month view for multi-selection;
// z draws a selected day knowing whether its neighbours are selected, y the scheme mark, A the
// text; q() runs before each drawing.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MultiMonthView extends BaseView {
    public MultiMonthView(Context context) {
        super(context);
    }

    @Override
    int rowCount() {
        return 6;
    }

    protected void q() {
    }

    protected abstract boolean z(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                 boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void y(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void A(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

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
            int top = (index / 7) * p;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = isSelected(calendar);
            boolean pre = index > 0 && isSelected(items.get(index - 1));
            boolean next = index + 1 < items.size() && isSelected(items.get(index + 1));
            if (hasScheme) {
                boolean drawn = false;
                if (isSelected) {
                    drawn = z(canvas, calendar, x, top, true, pre, next);
                }
                if (drawn || !isSelected) {
                    // A scheme day with no colour of its own gets this fixed colour here, while
                    // the library uses the scheme theme colour set on the CalendarView.
                    h.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xFFefefef);
                    y(canvas, calendar, x, top, isSelected);
                }
            } else if (isSelected) {
                z(canvas, calendar, x, top, false, pre, next);
            }
            A(canvas, calendar, x, top, hasScheme, isSelected);
        }
    }
}
