/*
 * Keeps gestures inside this container: for every event except ACTION_UP it asks its ancestors not
 * to intercept, and on ACTION_UP it clears that request.
 */
package com.fenvavo.epk.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MapContainer extends RelativeLayout {

    public MapContainer(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP){
            requestDisallowInterceptTouchEvent(false);
        }else {
            requestDisallowInterceptTouchEvent(true);
        }
        // Returning false means this container never intercepts, so children still receive the
        // events.
        return false;
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events no child consumes are consumed here instead of passing up.
        return true;
    }



}
