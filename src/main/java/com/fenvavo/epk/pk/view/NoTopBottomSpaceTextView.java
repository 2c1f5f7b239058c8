/*
 * Sizes and paints the text from its glyph bounds rather than the font metrics. onMeasure replaces
 * the height with the inked height plus padding. onDraw paints the string itself, so the top of
 * the highest glyph sits on the top padding.
 */
package com.fenvavo.epk.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view as tall as its glyphs: the font's space above the highest and below the
 * lowest glyph is left out, so large figures line up with the views beside them.
 */
public class NoTopBottomSpaceTextView extends AppCompatTextView {

    private final Rect bounds = new Rect();

    public NoTopBottomSpaceTextView(Context context) {
        this(context, null);
    }

    public NoTopBottomSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoTopBottomSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps the default measure free of font padding before the height is replaced.
        setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height() + getPaddingTop() + getPaddingBottom();
        // An exact height from the parent is kept, and so is the default height for empty text,
        // whose bounds are zero tall.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !text.isEmpty()) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = getPaddingLeft() - bounds.left;
        // bounds.top is negative above the baseline: with top -40 and padding 4, the baseline is
        // drawn at y 44, so the highest glyph starts at 4; x shifts by bounds.left the same way.
        float y = getPaddingTop() - bounds.top;
        canvas.drawText(text, x, y, paint);
    }
}
