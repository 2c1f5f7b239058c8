// Stand-in for MarqueeView (gongwen; not served by any registry): makes the item views of a marquee from its data;
// a is the context the subclass builds its views with.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context a;
    private final List<T> views = new ArrayList<>();

    public MarqueeFactory(Context context) {
        this.a = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        views.clear();
        for (E data : datas) {
            views.add(generateMarqueeItemView(data));
        }
    }

    public List<T> getMarqueeViews() {
        return views;
    }
}
