/*
 * Wraps InputMethodManager calls for one view. Showing first gives the view focus, because the
 * keyboard serves the focused view. Hiding uses the view's window token, so it acts only while the
 * view is attached to a window.
 */
package com.fenvavo.epk.bean;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class CommonUtils {

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
