/*
 * Shows a dialog pinned to the bottom of the window that lists the given strings and reports the
 * index of the tapped one. The constructor builds the whole view at once, so items must be
 * non-null by then. The listener set afterwards through setClickListener is read only when a row
 * is clicked.
 */
package com.fenvavo.epk.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavo.epk.R;

public class BottomListDialog extends Dialog {

    private final Context context;
    /**
     * Read once by setupViews during construction, so changing it later does not alter the rows
     * shown.
     */
    String[] items;
    /**
     * ui组件
     */
    private ListView listView;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemListener(int position);
    }

    public BottomListDialog(Context context, String[] items) {
        super(context, R.style.dialog_zaojian);
        //构造方法传递数据源
        this.context = context;
        this.items = items;
        setupViews();
    }

    /*  初始化弹出框组件
     */
    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.bottom_anim_dialog_zaojia_layout, null);
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);   // 此处可以设置dialog显示的位置为底部
            WindowManager.LayoutParams params = window.getAttributes();
            // Lifts the dialog 10dp off the bottom edge, converted to pixels for this device by
            // DensityUtils.
            params.y = DensityUtils.dp2px(context,10f);
            window.setAttributes(params);
        }
        listView = contentView.findViewById(R.id.ll_bottomAnimDialog);

        // Each string becomes a header view instead of an adapter row, and the rows appear in
        // array order.
        for (String s : items) {
            TextView textView = new TextView(context);
            textView.setText(s);
            textView.setTextSize(16);
            textView.setPadding(10,20,10,20);
            textView.setLines(context.getResources().getColor(R.color.marker_1));
            // Single-line marquee text with horizontal scrolling lets long entries scroll instead
            // of wrapping.
            textView.setSingleLine(true);
            //水平滚动设置为True
            textView.setHorizontallyScrolling(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);  //跑马灯
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            listView.addHeaderView(textView); //添加数据header
        }
        setContentView(contentView);

        //数据适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_expandable_list_item_1);
        listView.setAdapter(adapter);

        //点击事件listView
        listView.setOnItemClickListener(new ItemClickHandler());
    }

    /*
     * 接口回调，点击item
     */
    public void setClickListener(ItemClickListener listener) {
        // Must be set before the user taps a row, because the click handler calls it without a
        // check.
        this.listener = listener;
    }

    /*
     * 监听器点击事件
     */
    private class ItemClickHandler implements android.widget.AdapterView.OnItemClickListener {

        /**
         * With an empty adapter, position counts only header rows, so it equals the index of the
         * tapped string in items.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            //调用接口
            listener.onItemListener(position);
        }
    }
}
