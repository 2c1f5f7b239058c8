// Stand-in for CalendarView (haibin; not served by any registry): a FrameLayout showing one month in
// its month view (the class named by the layout's month_view attribute, else a plain one). A tap
// on a day selects it and reports it to OnCalendarSelectListener, or, in multi-select mode (a
// multi-select listener set, days put, or select_mode="multi_mode"), toggles it and reports to
// OnCalendarMultiSelectListener; an OnCalendarInterceptListener can refuse days. Paging reports
// the new month to OnMonthChangeListener. Scheme days carry the marks the app sets.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Calendar today = new Calendar();
    private Calendar selected;
    private int showYear;
    private int showMonth;
    private boolean multiMode;
    private final List<Calendar> multiSelected = new ArrayList<>();
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnCalendarMultiSelectListener multiSelectListener;
    private OnCalendarInterceptListener interceptListener;
    private OnMonthChangeListener monthChangeListener;
    private final BaseView monthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        today.setCurrentMonth(true);
        showYear = today.getYear();
        showMonth = today.getMonth();
        selected = copy(today);
        multiMode = "multi_mode".equals(attribute(attrs, "select_mode"));
        monthView = createMonthView(context, attribute(attrs, "month_view"));
        monthView.calendarView = this;
        // Only a month view is added here, and the stub never shows a WeekView; the library also
        // builds a week view, from its week_view attribute, for when the calendar is collapsed.
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static String attribute(AttributeSet attrs, String name) {
        for (int k = 0; attrs != null && k < attrs.getAttributeCount(); k++) {
            if (name.equals(attrs.getAttributeName(k))) {
                return attrs.getAttributeValue(k);
            }
        }
        return null;
    }

    private static BaseView createMonthView(Context context, String className) {
        if (className != null) {
            try {
                return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                // falls back to the plain view below
            }
        }
        return new DefaultMonthView(context);
    }

    private Calendar copy(Calendar source) {
        return day(source.getYear(), source.getMonth(), source.getDay());
    }

    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        calendar.setCurrentDay(calendar.equals(today));
        calendar.setCurrentMonth(year == showYear && month == showMonth);
        Calendar marked = schemes.get(calendar.toString());
        if (marked != null) {
            calendar.mergeScheme(marked);
        }
        return calendar;
    }

    private Calendar fromJava(java.util.Calendar c) {
        return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** The 42 days shown for the current month, weeks starting on Sunday. */
    List<Calendar> monthCells() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        List<Calendar> cells = new ArrayList<>();
        // Weeks always start on Sunday in this stub, while the library lets the first day of the
        // week be configured.
        for (int k = 0; k < 42; k++) {
            cells.add(fromJava(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    /** The 7 days of the selected day's week, starting on Sunday. */
    List<Calendar> weekCells() {
        java.util.Calendar c = selected.toJava();
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        List<Calendar> cells = new ArrayList<>();
        for (int k = 0; k < 7; k++) {
            cells.add(fromJava(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    boolean isSelected(Calendar calendar) {
        return multiMode ? multiSelected.contains(calendar) : calendar.equals(selected);
    }

    void onCellClick(Calendar calendar) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (multiMode) {
            if (multiSelected.contains(calendar)) {
                multiSelected.remove(calendar);
            } else {
                multiSelected.add(calendar);
            }
            if (multiSelectListener != null) {
                // The limit passed is always Integer.MAX_VALUE and onMultiSelectOutOfSize is never
                // called, unlike the library, which enforces a configured maximum number of
                // selected days.
                multiSelectListener.onCalendarMultiSelect(calendar, multiSelected.size(), Integer.MAX_VALUE);
            }
        } else {
            selected = calendar;
            if (calendar.getYear() != showYear || calendar.getMonth() != showMonth) {
                showMonth(calendar.getYear(), calendar.getMonth(), false);
            }
            if (selectListener != null) {
                selectListener.onCalendarSelect(selected, true);
            }
        }
        monthView.invalidate();
    }

    private void showMonth(int year, int month, boolean selectFirstDay) {
        showYear = year;
        showMonth = month;
        if (selectFirstDay && !multiMode) {
            selected = year == today.getYear() && month == today.getMonth() ? copy(today) : day(year, month, 1);
            if (selectListener != null) {
                selectListener.onCalendarSelect(selected, false);
            }
        }
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        monthView.invalidate();
    }

    public void scrollToPre() {
        // No date range bounds paging in this stub, so onCalendarOutOfRange is never called; the
        // library stops at its minimum and maximum dates and reports days beyond them.
        showMonth(showMonth == 1 ? showYear - 1 : showYear, showMonth == 1 ? 12 : showMonth - 1, true);
    }

    public void scrollToNext() {
        showMonth(showMonth == 12 ? showYear + 1 : showYear, showMonth == 12 ? 1 : showMonth + 1, true);
    }

    public void scrollToCalendar(int year, int month, int dayOfMonth) {
        if (!multiMode) {
            selected = day(year, month, dayOfMonth);
        }
        showMonth(year, month, false);
    }

    public Calendar getSelectedCalendar() {
        return copy(selected);
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null && !multiMode) {
            listener.onCalendarSelect(getSelectedCalendar(), false);
        }
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        multiSelectListener = listener;
        // Setting this listener switches multi-select on here; in the library the selection mode
        // is set on its own, through setSelectMultiMode or the select_mode attribute.
        multiMode = true;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void putMultiSelect(Calendar... calendars) {
        multiMode = true;
        for (Calendar calendar : calendars) {
            if (calendar != null && !multiSelected.contains(calendar)) {
                multiSelected.add(copy(calendar));
            }
        }
        monthView.invalidate();
    }

    public void removeMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            multiSelected.remove(calendar);
        }
        monthView.invalidate();
    }

    public void clearMultiSelect() {
        multiSelected.clear();
        monthView.invalidate();
    }

    public List<Calendar> getMultiSelectCalendars() {
        List<Calendar> out = new ArrayList<>();
        for (Calendar calendar : multiSelected) {
            out.add(copy(calendar));
        }
        return out;
    }

    public void addSchemeDate(Calendar calendar) {
        if (calendar != null && calendar.hasScheme()) {
            schemes.put(calendar.toString(), calendar);
            monthView.invalidate();
        }
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) {
            for (Calendar calendar : map.values()) {
                schemes.put(calendar.toString(), calendar);
            }
        }
        monthView.invalidate();
    }
}
