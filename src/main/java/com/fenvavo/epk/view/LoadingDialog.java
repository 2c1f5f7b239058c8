/*
 * Builds its layout in code: a vertical, centred column with a ProgressBar above an initially
 * empty white TextView. It sits on a dimmed window background and ignores touches outside.
 */
package com.fenvavo.epk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional line of text, shown while work runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp of padding in pixels. At density 2 this gives 40 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        setContentView(layout);
        // Touches outside do not dismiss it. Back still cancels, since Dialog stays cancelable by
        // default.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // An ARGB colour: partly transparent black behind the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
    }

    /** The text under the spinner. */
    public void setContext(String text) {
        message.setText(text);
    }
}
