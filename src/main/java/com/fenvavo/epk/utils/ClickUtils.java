package com.fenvavo.epk.utils;

import android.view.View;

/**
 * One click listener for several views.
 */
public class ClickUtils {

    /**
     * A click callback typed by what it receives; it is also a View.OnClickListener that hands
     * the clicked view on.
     */
    public interface ClickAction<T> extends View.OnClickListener {
        void onClick(T t);

        @Override
        @SuppressWarnings("unchecked")
        default void onClick(View v) {
            onClick((T) v);
        }
    }

    /** Sets the listener on each view given; null views are skipped. */
    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
