/*
 * Inflates a content text view and a switch view into a vertical layout and decides the cap in one
 * place, applyLines. It compares the laid-out line count with showLines to set the max lines, the
 * switch's label and whether the switch shows. setText resets the view to collapsed, and tapping
 * the switch flips expanded before applying the same rule again.
 */
package com.fenvavo.epk.show.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavo.epk.R;

/**
 * A post's text in the feed: at most showLines lines, with a "全文"/"收起" switch below when the
 * text is longer.
 */
public class ExpandTextView extends LinearLayout {

    private static final int DEFAULT_LINES = 6;

    private final TextView contentText;
    private final TextView textPlus;
    private int showLines = DEFAULT_LINES;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
            // Taken from the showLines attribute, falling back to 6 when the attribute is absent.
            // With no attributes at all it stays at the field's default of 6.
            showLines = ta.getInt(R.styleable.ExpandTextView_showLines, DEFAULT_LINES);
            ta.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.layout_expand_text, this);
        contentText = findViewById(R.id.contentText);
        textPlus = findViewById(R.id.tv_more);
        textPlus.setOnClickListener(v -> {
            expanded = !expanded;
            applyLines();
        });
    }

    public TextView getContentText() {
        return contentText;
    }

    public CharSequence getText() {
        return contentText.getText();
    }

    /** Shows text collapsed; the switch appears once the laid-out text is over showLines lines. */
    public void setText(CharSequence text) {
        expanded = false;
        contentText.setText(text);
        // getLineCount only reflects the new text after layout, so applyLines is posted to run
        // once the text has been measured.
        contentText.post(this::applyLines);
    }

    private void applyLines() {
        boolean longText = contentText.getLineCount() > showLines;
        // With showLines 6, a 10-line text that is collapsed gets 6 lines and "全文". A 4-line text
        // is never capped and hides the switch.
        contentText.setMaxLines(expanded || !longText ? Integer.MAX_VALUE : showLines);
        textPlus.setText(expanded ? "收起" : "全文");
        textPlus.setVisibility(longText ? VISIBLE : GONE);
    }
}
