/*
 * Shows a horizontal strip of day numbers for one month above a vertical list of user-show records
 * for the chosen date. The year, month and day fields and the selectedDate string are shared by
 * the outer view and both inner adapters. Every path that picks a day (the strip, the wheel
 * picker, setCurrentData, setMonthData) ends in setUserList and getUserShow. That call fetches or
 * reads cached JSON, which setList parses into DataberApapter. The strip stays empty after
 * construction until setCurrentData or setMonthData fills it.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.UserShowBean;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.pkact.PKActDetailActivity;
import com.fenvavo.epk.utils.DataCache;
import com.fenvavo.epk.utils.wheel.WheelTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import datetime.TimeUtils;
import app.net.convert.NetworkUtils;

public class ActionCalendarView extends RelativeLayout {

    private RecyclerView actionRecyclerView, dataRecyclerView;
    private TextView dayText, monthText, yearText;
    private ImageView rightArrow, leftArrow;
    private NumberApapter numberAdapter;
    private List<String> dayList = new ArrayList<>();
    /**
     * Holds "year-month-day" with no zero padding: month 3 and day 7 give a string ending in
     * "-3-7". NumberApapter compares against this exact shape to pick the highlighted cell.
     */
    private String selectedDate = "";
    /**
     * Number of days in the month now shown in the strip; the right arrow uses it as its upper
     * bound.
     */
    private int dayCount = 0;
    private Context context;
    /**
     * Adapter position the arrows step from and the scroll helpers move to.
     */
    private int selectedIndex;
    private boolean pendingScroll;
    private DataberApapter dataAdapter;
    private WheelTimePicker timePicker;
    private int selectedMonth = 0;
    private int selectedYear = 0;
    private int selectedDay = 0;
    /**
     * Lookup table for setIndex, which maps a day to the first entry greater than it.
     */
    private int[] day = {4, 11, 18, 25};
    private LinearLayout timeSelectLayout;
    private ImageView emptyImage;
    /**
     * Last list parsed by setList; it is replaced on every load rather than appended to.
     */
    List<UserShowBean> userShows = new ArrayList<>();

    public ActionCalendarView(Context context) {
        this(context, null);
    }

    public ActionCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The listener copies the picked timestamp into the three date fields and labels, then calls
     * setMonthData. That rebuilds the strip for the new month and reloads the records.
     */
    private void initTimePicker() {
        timePicker = new WheelTimePicker(context, new WheelTimePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(long timestamp) {
                selectedYear = TimeUtils.getYearByTimeStamp(timestamp);
                selectedMonth = TimeUtils.getMonthByTimeStamp(timestamp);
                selectedDay = TimeUtils.getDayByTimeStamp(timestamp);
                yearText.setText(selectedYear + "年");
                monthText.setText(selectedMonth + "月");
                dayText.setText(selectedDay + "日");
                setMonthData();
            }
        }, "2015-1-1 00:00", selectedYear + "-" + selectedMonth + "-" + selectedDay + " 00:00");
        timePicker.setCancelable(true);//设置是否可以取消
        timePicker.setDataName("");//设置显示的小时、分、月、日的名称
        timePicker.setCanShowPreciseTime(false);//设置是否可以显示精确到秒的时分
        timePicker.setScrollLoop(true);//是否循环滚动
        timePicker.setCanShowAnim(true);//设置是否显示底部动画
    }

    private void initViews() {
        // Calendar.MONTH is 0-based, hence the +1. This keeps selectedMonth 1-based to match the
        // labels, the date strings and getMonthLastDay's month - 1.
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Called after the date fields are set, because the picker's initial date string is built
        // from them.
        initTimePicker();
        LayoutInflater.from(getContext()).inflate(R.layout.view_action_calendar, this);
        actionRecyclerView = findViewById(R.id.rc_action);
        dataRecyclerView = findViewById(R.id.rc_data);
        dayText = findViewById(R.id.tv_day);
        monthText = findViewById(R.id.tv_month);
        yearText = findViewById(R.id.tv_year);
        rightArrow = findViewById(R.id.iv_right);
        leftArrow = findViewById(R.id.iv_left);
        emptyImage = findViewById(R.id.iv_action_null);

        timeSelectLayout = findViewById(R.id.time_select);

        yearText.setText(selectedYear + "年");
        monthText.setText(selectedMonth + "月");
        dayText.setText(selectedDay + "日");

        // Horizontal strip of day numbers.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        numberAdapter = new NumberApapter(context);
        actionRecyclerView.setLayoutManager(layoutManager);
        actionRecyclerView.setAdapter(numberAdapter);

        // Vertical list of records for the selected date.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        dataAdapter = new DataberApapter(context);
        dataRecyclerView.setLayoutManager(manager);
        dataRecyclerView.setAdapter(dataAdapter);

        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps ahead 8 positions, capped at the last position. The left arrow below jumps
                // back 8, floored at 0.
                if ((selectedIndex + 8) < dayCount) {
                    selectedIndex += 8;
                } else {
                    selectedIndex = dayCount - 1;
                }
                actionRecyclerView.smoothScrollToPosition(selectedIndex);
            }
        });
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((selectedIndex - 8) <= 0) {
                    selectedIndex = 0;
                } else {
                    selectedIndex -= 8;
                }
                actionRecyclerView.smoothScrollToPosition(selectedIndex);
            }
        });
        timeSelectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at the current selection in the same "y-m-d 00:00" form used at
                // construction.
                timePicker.show(selectedYear + "-" + selectedMonth + "-" + selectedDay + " 00:00");
            }
        });

        dayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-syncs the fields from selectedDate; a string that doesn't split into three
                // parts leaves the old fields in place. setIndex then turns the day into a table
                // position: day 10 gives 11. notifyDataSetChanged repaints the highlight.
                String date[] = selectedDate.split("-");
                if (date.length == 3) {
                    yearText.setText(date[0] + "年");
                    monthText.setText(date[1] + "月");
                    selectedYear = Integer.parseInt(date[0]);
                    selectedMonth = Integer.parseInt(date[1]);
                    selectedDay = Integer.parseInt(date[2]);
                }
                selectedIndex = setIndex(selectedDay);
                scrollToIndex(actionRecyclerView, selectedIndex);
                numberAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the layout positions of the first and last attached children and picks one of three
     * scroll strategies. With first visible 6 and target 9, the target is child 3, and scrolling
     * by that child's left offset brings its left edge to the strip's start. A target past the
     * last visible item is only scrolled into view, and pendingScroll is raised.
     */
    private void scrollToIndex(RecyclerView recyclerView, int position) {

        int firstVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstVisible) {
            //如果跳转位置firstItem 之前(滚动后不可见)，使用smoothScrollToPosition 直接跳转
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastVisible) {
            //跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕），smoothScrollBy 来滚动到指定位置
            int movePosition = position - firstVisible;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int left = recyclerView.getChildAt(movePosition).getLeft();
                recyclerView.smoothScrollBy(left, 0);
            }
        } else {
            //如果要跳转的位置在lastItem 之后，则先调用smoothScrollToPosition 将要跳转的位置滚动到可见位置
            recyclerView.smoothScrollToPosition(position);
            selectedIndex = position;
            pendingScroll = true;
        }
    }

    /**
     * Works on today's month. roll changes only the day field and wraps within the month, so
     * rolling back from day 1 lands on the last day (30 in a 30-day month). add would cross into
     * the previous month instead.
     */
    public int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Takes a 1-based month and converts it for Calendar. Same roll trick as above: February of a
     * leap year gives 29.
     */
    public int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Adapter for the day-number strings. Each cell highlights itself by comparing its day with
     * the outer selectedDate.
     */
    public class NumberApapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private List<String> dayItems = new ArrayList<String>();
        Context context;

        public NumberApapter(Context context) {
            this.context = context;

        }

        @Override
        public int getItemCount() {
            return dayItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ((NumberApapter.Holder) viewHolder).showData(dayItems.get(i), i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_action_number, viewGroup, false);
            NumberApapter.Holder holder = new NumberApapter.Holder(view);
            return holder;
        }

        /**
         * Copies the list into the adapter's own list, so the caller's list can be cleared and
         * refilled later without touching what is displayed.
         */
        public void setData(List<String> list) {
            dayItems.clear();
            dayItems.addAll(list);
            notifyDataSetChanged();
        }

        public class Holder extends RecyclerView.ViewHolder {

            private TextView dayText;

            public Holder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            private void bindViews(View itemView) {
                dayText = itemView.findViewById(R.id.tv_number);
            }

            /**
             * Both branches set color and background because holders are recycled; otherwise a
             * stale highlight would remain.
             */
            public void showData(String date, int position) {
                dayText.setText(date);
                if (selectedDate.equals(selectedYear + "-" + selectedMonth + "-" + date)) {
                    dayText.setTextColor(getResources().getColor(R.color.white));
                    dayText.setBackgroundResource(R.drawable.rect_rounded_arc);
                } else {
                    dayText.setTextColor(getResources().getColor(R.color.black));
                    dayText.setBackgroundResource(R.color.white);
                }
                // A click sets only selectedDate, not selectedDay or selectedIndex. It paints this
                // cell at once, loads that date's records, and then repaints all cells so the
                // previous highlight clears.
                dayText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedDate = selectedYear + "-" + selectedMonth + "-" + date;
                        dayText.setTextColor(getResources().getColor(R.color.white));
                        dayText.setBackgroundResource(R.drawable.rect_rounded_arc);
                        setUserList(selectedDate);
                        // Qualified with ActionCalendarView.this because the holder's own dayText
                        // field shadows the outer label.
                        ActionCalendarView.this.dayText.setText(date + "日");
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Offline, it falls back to the JSON cached under "userShowList" by the last successful fetch,
     * whatever date that fetch was for. Online, each response is cached as raw JSON before being
     * shown.
     */
    public void getUserShow(String date) {
        if (!NetworkUtils.isNetWorkAvailable(getContext())) {
            setList(DataCache.get("userShowList", ""));
        } else {
            ApiManager.getInstance().getUserShow(date)
                    .subscribe(new BaseNetSubscriber<JsonArray>(context) {
                        @Override
                        public void onNext(JsonArray jsonObject) {
                            super.onNext(jsonObject);
                            DataCache.set("userShowList", jsonObject.toString());
                            setList(jsonObject.toString());
                        }
                    });
        }
    }

    /**
     * Fills the strip with today's month. It also replaces the stored context. setIndex(day) - 1
     * maps day 10 to 11 - 1 = 10, but the scroll itself goes to position selectedDay - 1.
     */
    public void setCurrentData(Context context) {
        this.context = context;
        dayList.clear();
        dayCount = getCurrentMonthLastDay();
        for (int i = 0; i < dayCount; i++) {
            dayList.add("" + (i + 1));
        }
        selectedDate = selectedYear + "-" + selectedMonth + "-" + selectedDay;
        selectedIndex = setIndex(selectedDay);
        selectedIndex = selectedIndex - 1;
        numberAdapter.setData(dayList);
        actionRecyclerView.smoothScrollToPosition(selectedDay - 1);
        setUserList(selectedYear + "-" + selectedMonth + "-" + selectedDay);
    }


    /**
     * Returns the first table value strictly greater than the day, else the last one. So 3 gives
     * 4, 4 gives 11, and 25 or 30 give 25. The result is used as a strip position.
     */
    public int setIndex(int selectedDay) {
        for (int i = 0; i < day.length; i++) {
            if (selectedDay < day[i]) {
                return day[i];
            }
        }
        return day[3];
    }


    /**
     * Parses a JSON array of UserShowBean. An empty result shows the empty-state image instead of
     * the list.
     */
    public void setList(String str) {
        userShows = new Gson().fromJson(str, new TypeToken<List<UserShowBean>>() {
        }.getType());
        // Gson yields null for an empty cache string
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        if (userShows.size() == 0) {
            emptyImage.setVisibility(VISIBLE);
        } else {
            emptyImage.setVisibility(GONE);
        }
        dataAdapter.setData(userShows);
    }

    /**
     * Like setCurrentData but for the selected year and month, with the index taken directly as
     * day - 1. The records are requested before the strip is refreshed and scrolled.
     */
    public void setMonthData() {
        dayList.clear();
        dayCount = getMonthLastDay(selectedYear, selectedMonth);
        for (int i = 0; i < dayCount; i++) {
            dayList.add("" + (i + 1));
        }
        selectedDate = selectedYear + "-" + selectedMonth + "-" + selectedDay;
        setUserList(selectedDate);
        selectedIndex = selectedDay;
        selectedIndex = selectedIndex - 1;
        numberAdapter.setData(dayList);
        scrollToIndex(actionRecyclerView, selectedIndex);
    }

    public void setUserList(String date) {
        getUserShow(date);
    }

    /**
     * Adapter for the record rows; tapping a row opens PKActDetailActivity for that row's match.
     */
    public class DataberApapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<UserShowBean> items = new ArrayList<>();
        Context context;

        public DataberApapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ((DataberApapter.Holder) viewHolder).showData(items.get(i), i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_action_data, viewGroup, false);
            DataberApapter.Holder holder = new DataberApapter.Holder(view);
            return holder;
        }

        public void setData(List<UserShowBean> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public class Holder extends RecyclerView.ViewHolder {

            private TextView groupText, weekText, dayText, superText, gameText;

            public Holder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            private void bindViews(View itemView) {
                groupText = itemView.findViewById(R.id.tv_group);
                dayText = itemView.findViewById(R.id.tv_day);
                weekText = itemView.findViewById(R.id.tv_week);
                superText = itemView.findViewById(R.id.tv_super);
                gameText = itemView.findViewById(R.id.tv_game);
            }

            /**
             * The click listener is set on every bind, so a recycled row always opens the match id
             * of the item it now shows, passed under the extra key "str".
             */
            public void showData(UserShowBean data, int position) {
                groupText.setText(data.getTitle());
                dayText.setText(data.getDay_score());
                weekText.setText(data.getWeek_score());
                superText.setText(data.getSuper_score());
                gameText.setText(data.getDay_in_week());
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, PKActDetailActivity.class).putExtra("str", data.getMatch_id()));
                    }
                });
            }
        }
    }

}
