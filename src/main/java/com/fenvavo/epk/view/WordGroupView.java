/*
 * setWords replaces all children with one padded TextView per word, in list order, and leaves
 * wrapping them into rows to FlowLayout.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvavo.epk.view.flow.FlowLayout;

import java.util.List;

/**
 * Shows a list of words side by side, wrapping into rows.
 */
public class WordGroupView extends FlowLayout {

    public WordGroupView(Context context) {
        super(context);
    }

    public WordGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWords(List<String> words) {
        removeAllViews();
        // 6 dp in pixels, applied fully on the sides and halved by integer division above and
        // below. At density 3 this gives 18 px and 9 px.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        for (String word : words) {
            TextView view = new TextView(getContext());
            view.setText(word);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            addView(view);
        }
    }
}
