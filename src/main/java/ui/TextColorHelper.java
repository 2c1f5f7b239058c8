/*
 * Static helper that passes a colour int straight to TextView.setTextColor.
 */
package ui;

import android.widget.TextView;

public final class TextColorHelper {

    private TextColorHelper() {
    }

    public static void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }
}
