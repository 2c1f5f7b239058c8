// Stand-in for MarqueeView (gongwen; not served by any registry): a ViewFlipper showing the factory's item views
// one after another.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {
    private MarqueeFactory<?, ?> factory;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public MarqueeFactory<?, ?> getMarqueeFactory() {
        return factory;
    }

    public void setMarqueeFactory(MarqueeFactory<?, ?> factory) {
        this.factory = factory;
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            addView(view);
        }
    }
}
