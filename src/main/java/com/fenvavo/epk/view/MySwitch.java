/*
 * A SwitchCompat that routes its taps entirely to a stored click listener. Every touch event is
 * consumed here without reaching SwitchCompat's own handling, so touching it neither toggles nor
 * drags the thumb. The listener is called once per ACTION_UP.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

public class MySwitch extends SwitchCompat {

    View.OnClickListener clickListener;

    public MySwitch(@NonNull Context context) {
        super(context);
    }

    public MySwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {

        // The listener is kept here instead of being passed to super, so onTouchEvent is the only
        // caller.
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }

        return true;
    }
}
