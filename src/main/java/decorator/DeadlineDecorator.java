/*
 * The calendar calls shouldDecorate for each shown day and calls decorate with the facade of every
 * day it accepts. The day and the drawable are fixed at construction.
 */
package decorator;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.fenvavo.epk.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Marks the sign-up deadline on the calendar with the el_post_deadline background; no day is
 * marked when the date is null.
 */
public class DeadlineDecorator implements DayViewDecorator {

    private final CalendarDay day;
    private final Drawable background;

    public DeadlineDecorator(Context context, Calendar deadline) {
        // CalendarDay.from keeps only the year, month and day, so the deadline's time of day has
        // no effect on matching.
        day = deadline == null ? null : CalendarDay.from(deadline);
        background = ContextCompat.getDrawable(context, R.drawable.el_post_deadline);
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        // equals is called on the shown day, so a null field never matches and doesn't throw.
        return calendarDay.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(background);
    }
}
