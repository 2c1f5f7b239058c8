// Stand-in for Android-PickerView 4.x (bigkoo; not served by any registry): a date/time picker: one wheel for each
// of year, month, day, hour, minute, second that the type shows; submit passes the picked date
// (kept within the range) to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[6];
    private final int[] firstValue = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : at(1900, 0, 1);
        end = options.endDate != null ? options.endDate : at(2100, 11, 31);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        LinearLayout row = new LinearLayout(options.context);
        for (int k = 0; k < 6; k++) {
            int from;
            int to;
            switch (k) {
                case 0:
                    from = start.get(Calendar.YEAR);
                    to = end.get(Calendar.YEAR);
                    break;
                case 1:
                    from = 1;
                    to = 12;
                    break;
                // The day wheel always runs from 1 to 31 whatever the month; getPicked clamps the
                // day, so 31 with February 2023 gives 28. The real library redraws this wheel for
                // each month.
                case 2:
                    from = 1;
                    to = 31;
                    break;
                case 3:
                    from = 0;
                    to = 23;
                    break;
                default:
                    from = 0;
                    to = 59;
                    break;
            }
            List<Integer> values = new ArrayList<>();
            for (int v = from; v <= to; v++) {
                values.add(v);
            }
            firstValue[k] = from;
            WheelView wheel = new WheelView(options.context);
            wheel.setAdapter(new ArrayWheelAdapter<>(values));
            wheel.setCyclic(options.cyclic);
            wheel.setLabel(options.labels[k]);
            wheel.setTextSize(options.textSizeContent);
            wheel.setDividerType(options.dividerType);
            wheel.setDividerColor(options.dividerColor);
            int value = date.get(FIELDS[k]) + (k == 1 ? 1 : 0);
            wheel.setCurrentItem(Math.max(0, Math.min(value - from, to - from)));
            wheels[k] = wheel;
            if (options.type[k]) {
                row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        contentView = frame(row);
    }

    private static Calendar at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /** The picked date; fields the type hides keep the initial date's values. */
    public Calendar getPicked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int year = firstValue[0] + wheels[0].getCurrentItem();
        int month = wheels[1].getCurrentItem();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        int day = Math.min(firstValue[2] + wheels[2].getCurrentItem(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(year, month, day, wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        // A pick outside the range is snapped to start or end only on submit. The real library
        // keeps the wheels themselves within the range.
        if (c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        } else if (c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
        return c;
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getPicked().getTime(), submitView);
        }
    }
}
