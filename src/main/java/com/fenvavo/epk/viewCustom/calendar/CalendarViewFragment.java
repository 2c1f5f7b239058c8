/*
 * A dialog fragment that shows a month calendar limited to a minimum and maximum date, marks
 * deadline, start and end days with decorators, and reports the tapped date. newInstance packs the
 * seven values into the arguments bundle. onCreateView reads them back, inflates the calendar,
 * adds the decorators and calls initData to apply the date range and the listener. When a day is
 * selected, onDateSelected shows it in a toast, hands it to the DateCallback set with setCallback,
 * and dismisses the dialog one second later. onStart stretches the dialog window to full width.
 */
package com.fenvavo.epk.viewCustom.calendar;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvavo.epk.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import decorator.DeadlineDecorator;
import decorator.EndDateDecorator;
import decorator.StartDateDecorator;
import decorator.TypeDecorator;

public class CalendarViewFragment extends DialogFragment implements OnDateSelectedListener {
    /**
     * Default-locale date formatter, used only for the toast text.
     */
    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    private View rootView;
    MaterialCalendarView calendarView;
    Bundle arguments;
    //弹窗本身
    DialogFragment selfDialog = this;
    public static String typeOneCode = "1";
    public static String typeTwoCode = "2";
    public static String typeThreeCode = "3";
    public static String typeFourCode = "4";
    public static String typeFiveCode = "5";
    public static String typeSixCode = "6";
    public static String groupTypeOne = "1";
    public static String groupTypeTwo = "2";
    public static String groupTypeThree = "3";
    /**
     * Receiver of the picked date; it may stay null, in which case a selection only shows a toast
     * and dismisses.
     */
    private DateCallback callback;
    private Calendar minCalendar;//最小日期
    private Calendar maxCalendar;//最大日期
    private Calendar startCalendar;//起始日期
    private Calendar endCalendar;//结束日期
    private Calendar deadlineCalendar;//截止日期


    /**
     * Returns the formatted selected date, or a fixed placeholder when nothing is selected.
     */
    private String selectedDateText() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }

        return dateFormat.format(date.getDate());
    }

    /**
     * The calendars and strings are stored as Serializable values; since String is Serializable,
     * onCreateView can read type and groupType back with getString.
     */
    public static CalendarViewFragment newInstance(String type, String groupType, Calendar
            minCalendar, Calendar maxCalendar, Calendar deadlineCalendar, Calendar startCalendar, Calendar endCalendar) {
        CalendarViewFragment f = new CalendarViewFragment();
        Bundle b = new Bundle();
        b.putSerializable("type", type);
        b.putSerializable("groupType", groupType);
        b.putSerializable("minCalendar", minCalendar);
        b.putSerializable("maxCalendar", maxCalendar);
        b.putSerializable("startCalendar", startCalendar);
        b.putSerializable("endCalendar", endCalendar);
        b.putSerializable("deadlineCalendar", deadlineCalendar);
        f.setArguments(b);
        return f;
    }

    public void initData() {
        // Weeks start on Monday, and only days between the min and max calendars can be selected;
        // commit applies the edited state in one step.
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)//设置一周的第一天为星期一
                .setMinimumDate(CalendarDay.from(minCalendar))
                .setMaximumDate(CalendarDay.from(maxCalendar))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendarView.setSelectionColor(getResources().getColor(R.color.c_0x9e9e9e));
        // Registers this fragment so taps reach onDateSelected.
        calendarView.setOnDateChangedListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment was made through newInstance; without arguments, getArguments
        // returns null and these reads fail.
        String type = getArguments().getString("type");
        String groupType = getArguments().getString("groupType");
        minCalendar = (Calendar) getArguments().getSerializable("minCalendar");
        maxCalendar = (Calendar) getArguments().getSerializable("maxCalendar");
        startCalendar = (Calendar) getArguments().getSerializable("startCalendar");
        endCalendar = (Calendar) getArguments().getSerializable("endCalendar");
        deadlineCalendar = (Calendar) getArguments().getSerializable("deadlineCalendar");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_calendar_view, container, false);
        calendarView = rootView.findViewById(R.id.mcv);

        // groupType must not be null here. Only group type 1 marks the deadline day, while start
        // and end days are marked for every group type.
        if (groupType.equals("1")) {//截止日期
            calendarView.addDecorator(new DeadlineDecorator(getActivity(), deadlineCalendar));
        } else if (groupType.equals("3")) {
        }

        calendarView.addDecorator(new StartDateDecorator(getActivity(), startCalendar));

        calendarView.addDecorator(new EndDateDecorator(getActivity(), endCalendar));


        // This decorator receives the type and all three marked dates.
        calendarView.addDecorator(new TypeDecorator(getActivity(), type, deadlineCalendar, startCalendar, endCalendar));

        arguments = getArguments();
        // Runs last because it needs calendarView and the min and max calendars set above.
        initData();
        return rootView;
    }


    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        Toast.makeText(getActivity(), selectedDateText(), Toast.LENGTH_SHORT).show();
        // Reads the date from the view instead of the date parameter; dispatchDate ignores a null
        // date.
        Date date1 = calendarView.getSelectedDate().getDate();
        dispatchDate(date1);
        //延时消失视图
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (selfDialog.isAdded()) {
                    selfDialog.dismissAllowingStateLoss();
                }
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets the window background from a color resource and makes the dialog full width and as
        // tall as its content.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translate)));
        DisplayMetrics dm = new DisplayMetrics();// 获取屏幕分辨率
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Forwards the date only when both a callback and a date exist.
     */
    private void dispatchDate(Date date) {
        if (callback != null && date != null) {
            callback.setDate(date);
        }
    }

    public void setCallback(DateCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the caller to receive the chosen date.
     */
    public interface DateCallback {
        void setDate(Date date);
    }
}
