/*
 * Marquee factory that turns each MineListBean into one TextView reading "你的好友" followed by the
 * bean's name and message, with the name in purple between two dark grey parts.
 */
package com.fenvavo.epk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.gongwen.marqueen.MarqueeFactory;
import com.fenvavo.epk.bean.MineListBean;

public class MineMF<E extends MineListBean> extends MarqueeFactory<TextView, E> {
    public MineMF(Context mContext) {
        super(mContext);

    }

    @Override
    public TextView generateMarqueeItemView(E data) {
        TextView mView = new TextView(a);
        // Each setForegroundColor applies to the text appended just before it.
        SpanUtils.with(mView)
                .append("你的好友")
                .setForegroundColor(Color.parseColor("#454543"))
                .append(data.name)
                .setForegroundColor(Color.parseColor("#9966CC"))
                .append(data.message)
                .setForegroundColor(Color.parseColor("#454543"))
                .create();

        return mView;
    }
}
