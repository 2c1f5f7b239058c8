/*
 * An ImageView that darkens while pressed: a press multiplies the image with gray, and a release
 * or cancel clears the tint.
 */
package com.fenvavo.epk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ColorFilterImageView extends ImageView implements View.OnTouchListener {
    public ColorFilterImageView(Context context) {
        this(context,null,0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    private void initTouchListener() {
        setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // setColorFilter(int) applies the color with SRC_ATOP, so a fully transparent
                // color leaves every pixel unchanged and removes the gray.
                setColorFilter(0);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and click listeners keep working.
        return false;
    }
}
