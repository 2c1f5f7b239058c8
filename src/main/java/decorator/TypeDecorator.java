package decorator;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Disables the days a sign-up deadline can't fall on, whatever the match type: the match's start
 * day and every day after it. Without a start date no day is disabled.
 */
public class TypeDecorator implements DayViewDecorator {

    private final CalendarDay start;

    public TypeDecorator(Context context, String type, Calendar deadline, Calendar start, Calendar end) {
        this.start = start == null ? null : CalendarDay.from(start);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return start != null && !day.isBefore(start);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
