/*
 * A text view that shows GPS signal strength as off, weak, medium or strong with a matching color.
 * It adds its listener to the GpsManager singleton when built and again when attached to a window,
 * and removes it when detached. onSignalStrength maps the in-use satellite count to a level, while
 * onStop shows the off state.
 */
package com.fenvavo.epk.utils.gps;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvavo.epk.R;

import gps.GpsStatusListener;

/**
 * gps 状态显示textview
 */

public class GpsStatusTextView extends AppCompatTextView {

    //不可用
    public final int levelOff = 0;
    //弱
    public final int levelWeak = 1;
    //中
    public final int levelMedium = 2;
    //强
    public final int levelStrong = 3;

    private int weakColor, strongColor, mediumColor;

    private Context context;

    private int signalStrength = levelOff;

    /**
     * Inclusive upper bounds on the in-use count: up to 4 is weak, 5 to 7 medium, 8 or more
     * strong.
     */
    private int lowThreshold = 4;
    private int highThreshold = 7;

    private GpsManager gpsManager;

    public GpsStatusTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GpsStatusTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GpsStatusTextView, 0, 0);
        // Indices 0, 1 and 2 are positions in the GpsStatusTextView styleable array, which has to
        // list the weak, strong and medium colors in that order.
        weakColor = typedArray.getColor(0, getResources().getColor(R.color.gps_icon_red));
        strongColor = typedArray.getColor(1, getResources().getColor(R.color.gps_icon_green));
        mediumColor = typedArray.getColor(2, getResources().getColor(R.color.gps_icon_yellow));
        typedArray.recycle();

        gpsManager = GpsManager.getInstance();
        gpsManager.addListener(listener);
        // addListener has just created the list, so this reports the current state instead of
        // registering; of those states only stopped changes the text.
        gpsManager.updateFixState();
        // Shows the last known count at once, so a fresh view with a count of 0 starts on the weak
        // text.
        updateSignal(gpsManager.getmInUse(),0);
    }

    /**
     * E.g. 4 gives weak, 7 medium and 8 strong; this method never picks the off level, which only
     * onStop sets.
     */
    private void updateSignal(int num, int maxSats) {
        //0，1，2，3，不用，弱，中，强
        if (num <= lowThreshold) {
            setSignalStrength(levelWeak);
        } else if (num <= highThreshold) {
            setSignalStrength(levelMedium);
        } else {
            setSignalStrength(levelStrong);
        }
    }

    private void setSignalStrength(int level) {
        signalStrength = level;
        switch (level) {
            // Usable as case labels because the level fields are final and set from constants,
            // which makes them compile-time constants.
            case levelOff:
                setText("未开启");
                setTextColor(weakColor);
                break;
            case levelWeak:
                setText("弱");
                setTextColor(weakColor);
                break;
            case levelMedium:
                setText("中");
                setTextColor(mediumColor);
                break;
            case levelStrong:
                setText("强");
                setTextColor(strongColor);
                break;
        }
    }

    private GpsStatusListener listener = new GpsStatusListener() {
        @Override
        public void onSignalStrength(int mInUse, int mInSats) {
            updateSignal(mInUse, mInSats);
        }

        @Override
        public void onFixed() {
        }

        @Override
        public void onUnFixed() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
            // Sent when GPS stops or when updateFixState finds it switched off.
            setSignalStrength(levelOff);
        }

    };

    public int getSignalStrength() {
        return signalStrength;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the listener after an earlier detach removed it; removing first keeps a single
        // entry for this view.
        gpsManager.removeListener(listener);
        gpsManager.addListener(listener);
        updateSignal(gpsManager.getmInUse(), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates to a view that is off screen instead of leaving it notified until its weak
        // reference is cleared.
        gpsManager.removeListener(listener);
    }
}
