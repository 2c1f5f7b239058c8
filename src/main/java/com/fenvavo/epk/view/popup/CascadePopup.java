/*
 * Builds a popup window whose lists let the user pick from a tree of PopupItem rows, and writes
 * the picks into result. The constructor groups the items by parent with PopupUtils.popListInit
 * and preloads the first root's children. It then asks PopupUtils.popSort how deep the links go
 * and wires either one list or two. A finishing click sets result[3] to "FINISHED_POP" and
 * dismisses the window, so callers should read that slot after dismissal.
 */
package com.fenvavo.epk.view.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CascadePopup {

    private ListView firstListView;
    private ListView secondListView;
    private List<List<PopupItem>> groups;
    private List<PopupItem> secondLevelItems;
    private List<PopupItem> thirdLevelItems;
    private PopupListAdapter firstAdapter;
    private PopupListAdapter secondAdapter;
    /**
     * Slot 0 holds the first-level pick, slot 1 the second-level pick and slot 3 the finish
     * marker. Slot 3 is cleared at the start of each first-level click.
     */
    public String result[] = new String[4];
    private Context context;
    List<PopupItem> items;
    public PopupWindow popupWindow;

    /**
     * 构造方法中接收并建立数据
     **/
    public CascadePopup(Context context , List<PopupItem> items, int width, int height
            , View contentView, Drawable background, ListView... listViews) {

        this.context = context;
        this.items = items;
        this.groups = new ArrayList<List<PopupItem>>();
        this.secondLevelItems = new ArrayList<PopupItem>();
        this.thirdLevelItems = new ArrayList<PopupItem>();

        // With no list views the constructor stops here, so popupWindow stays null and no adapter
        // is wired.
        if (listViews.length == 0) {
            Toast.makeText(context, "数据不存在，请检查数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listViews.length >= 1) {
            firstListView = listViews[0];
        }
        if (listViews.length >= 2) {
            secondListView = listViews[1];
        }

        // After this call groups.get(0) holds the roots and groups.get(id) holds the children of
        // the item with that id.
        PopupUtils.popListInit(groups, items);

        // Preloads the children of the first root and then the children of that child. An empty
        // root or child list throws IndexOutOfBoundsException, which is caught, so the preloaded
        // lists simply stay empty.
        try {
            List<PopupItem> secondLevel = groups.get(groups.get(0).get(0).getId());
            if (secondLevel != null) {
                secondLevelItems.addAll(secondLevel);
                List<PopupItem> thirdLevel = groups.get(secondLevel.get(0).getId());
                if (thirdLevel != null) {
                    thirdLevelItems.addAll(thirdLevel);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // popSort returns 100001 only when every pid is 0. It returns 100002 when at least one
        // item has a parent and every such parent is a root.
        int sortLevel = PopupUtils.popSort(items);
        switch (sortLevel) {
            case 100001:
                setupSingleLevel();
                break;
            case 100002:
                setupTwoLevel();
                break;
            // These results get no adapters; only the window below is built.
            case 100003:
            case 40404:
                break;
        }
        // The window is focusable, and setting outside-touchable together with a background
        // drawable lets taps outside it dismiss it.
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(background);
    }


    private void setupTwoLevel() {
        firstAdapter = new PopupListAdapter(context, groups.get(0));
        firstListView.setAdapter(firstAdapter);

        // secondAdapter keeps secondLevelItems itself, so the click handler below refills that
        // same list and calls notifyDataSetChanged instead of building a new adapter.
        secondAdapter = new PopupListAdapter(context, secondLevelItems);
        secondListView.setAdapter(secondAdapter);

        firstListView.performItemClick(firstListView, 0, firstListView.getItemIdAtPosition(0));

        firstAdapter.setOnItemClickListener(new PopupListAdapter.ItemSelectListener() {
            @Override
            public void setSelect(TextView textView, int position) {
                firstAdapter.setSelectedPosition(position);
                result[3] = null;
                result[0] = groups.get(0).get(position).getContent();

                List<PopupItem> secondLevel = null;
                try {
                    secondLevel = groups.get(groups.get(0).get(position).getId());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // A root with children replaces the second list and highlights its first row
                // without picking it. A root with none counts as a final pick, so result[1] is
                // cleared and the window closes.
                if (secondLevel != null && secondLevel.size() != 0) {
                    secondLevelItems.clear();
                    secondLevelItems.addAll(secondLevel);
                    secondAdapter.notifyDataSetChanged();

                    secondAdapter.setSelectedPosition(0);
                } else {
                    secondLevelItems.clear();
                    result[1] = null;
                    result[3] = "FINISHED_POP";
                    popupWindow.dismiss();
                }
            }
        });

        secondAdapter.setOnItemClickListener(new PopupListAdapter.ItemSelectListener() {
            @Override
            public void setSelect(TextView textView, int position) {
                // The parent is found as items.get(pid - 1), which relies on each item's id being
                // its position in items plus one.
                result[0] = items.get(secondLevelItems.get(position).getPid() - 1).getContent();
                secondAdapter.setSelectedPosition(position);
                result[1] = secondLevelItems.get(position).getContent();
                result[3] = "FINISHED_POP";
                popupWindow.dismiss();
            }
        });

    }

    private void setupSingleLevel() {

        firstAdapter = new PopupListAdapter(context, groups.get(0));
        firstListView.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(new PopupListAdapter.ItemSelectListener() {
            @Override
            public void setSelect(TextView textView, int position) {

                firstAdapter.setSelectedPosition(position);
                // Every item is a root here, so groups.get(0) has the same order as items and the
                // row position indexes items directly. The city id is appended after "&".
                result[0] = items.get(position).getContent() + "&" + items.get(position).getCity_id();
                result[3] = "FINISHED_POP";
                popupWindow.dismiss();
            }
        });
    }

}
