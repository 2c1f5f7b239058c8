// Stand-in for MarqueeView (gongwen; not served by any registry): the marquee of text items.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleMarqueeView extends MarqueeView {
    public SimpleMarqueeView(Context context) {
        super(context);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
