package ui;

import android.widget.TextView;

public class TextColorHelper {

    public static void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }
}
