/*
 * The whole layout is the click target. A tap dismisses an open popup or builds and shows a new
 * one, anchored below this view and matching its width. Picking a row updates the shown name,
 * dismisses the popup and passes the team's groups, its index and group_user_max to the listener.
 * dataList is read each time the popup opens, so setItemsData takes effect on the next tap.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavo.epk.bean.InheritTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of the teams a team can inherit groups from: shows the chosen team's name; a tap
 * lists every team below it, and picking one shows it and reports its groups, index and member
 * limit to the listener.
 */
public class XCDropDownListView extends LinearLayout {
    private final TextView editText;
    /**
     * Starts empty, so a tap before setItemsData shows an empty list. A non-null list is kept by
     * reference.
     */
    private List<InheritTeam> dataList = new ArrayList<>();
    private PopupWindow popupWindow;
    private OnclickListener onclickListener;

    public XCDropDownListView(Context context) {
        this(context, null);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new TextView(context);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        editText.setPadding(pad, pad, pad, pad);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showPopWindow();
            }
        });
    }

    /** The teams to choose from, and the index of the one shown. */
    public void setItemsData(List<InheritTeam> list, int position) {
        // A null list becomes empty. An out-of-range position keeps the current text.
        dataList = list == null ? new ArrayList<>() : list;
        if (position >= 0 && position < dataList.size()) {
            editText.setText(dataList.get(position).getMatch_name());
        }
    }

    public void setOnclickListener(OnclickListener listener) {
        onclickListener = listener;
    }

    /**
     * The popup and its adapter are rebuilt on every opening from the current dataList.
     */
    private void showPopWindow() {
        List<String> names = new ArrayList<>();
        for (InheritTeam team : dataList) {
            names.add(team.getMatch_name());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // Row positions match dataList indices, because the names were built from it in the same
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            InheritTeam team = dataList.get(position);
            editText.setText(team.getMatch_name());
            popupWindow.dismiss();
            if (onclickListener != null) {
                onclickListener.onclick(team.getGroup(), position, team.getGroup_user_max());
            }
        });
        // The popup matches this view's current width. Passing true makes it focusable, so it
        // takes focus and touches while shown.
        popupWindow = new PopupWindow(listView, getWidth(), LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touches enabled, a tap outside dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    public interface OnclickListener {
        /**
         * beanTips receives the team's group_user_max.
         */
        void onclick(List<InheritTeam.GroupBean> data, int position, String beanTips);
    }
}
