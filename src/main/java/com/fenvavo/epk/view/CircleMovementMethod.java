/*
 * Handles touches on a TextView's spanned text so that a tapped ClickableSpan is highlighted while
 * pressed and runs its onClick on release. A press records the spans under the finger, and the
 * release reuses that record, so each ACTION_UP depends on the ACTION_DOWN before it. Every event
 * is then passed on to Touch.onTouchEvent, which keeps the text scrolling.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenvavo.epk.R;

public class CircleMovementMethod extends BaseMovementMethod {

    public final String TAG = CircleMovementMethod.class.getSimpleName();
    private int clickableColor;//按下时
    private int translateColor;
    private BackgroundColorSpan highlightSpan;
    private ClickableSpan[] clickableSpans;
    /**
     * False while a press is on a clickable span and true otherwise; isPassToTv exposes it so
     * callers can tell when a touch missed every span.
     */
    private boolean passToTv = true;

    public CircleMovementMethod(Context mContext) {
        translateColor = mContext.getResources().getColor(R.color.translate);
        clickableColor = mContext.getResources().getColor(R.color.default_clickable_color);
    }

    public CircleMovementMethod(Context mContext, int clickableColor) {
        this.clickableColor = clickableColor;
        this.translateColor = mContext.getResources().getColor(R.color.translate);
    }


    /**
     * Takes both colors directly, so no Context or resource lookup is needed.
     */
    public CircleMovementMethod(int clickableColor, int bgColor) {
        this.translateColor = bgColor;
        this.clickableColor = clickableColor;
    }

    private void setPassToTv(boolean passToTv) {
        this.passToTv = passToTv;
    }

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point into layout coordinates by removing the padding and then
            // adding the scroll offset. For example, a tap 30 px below the top padding, in text
            // scrolled by 100 px, lands at layout y 130.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span found at the offset is selected, highlighted and later clicked.
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            if (clickableSpans.length > 0) {
                setPassToTv(false);
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]),
                        buffer.getSpanEnd(clickableSpans[0]));
                highlightSpan = new BackgroundColorSpan(clickableColor);
                buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpans[0]),
                        buffer.getSpanEnd(clickableSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                setPassToTv(true);
                // A miss tints the whole TextView with the background color instead.
                widget.setBackgroundColor(translateColor);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Fires a span only if the preceding press landed on one. Moving the finger does not
            // update the spans, so the span under the press is clicked even when the finger is
            // released elsewhere.
            if (clickableSpans.length > 0) {
                clickableSpans[0].onClick(widget);
                if (highlightSpan != null) {
                    buffer.removeSpan(highlightSpan);
                }
            }
            Selection.removeSelection(buffer);
            widget.setBackgroundResource(R.color.translate);
        } else if (action == MotionEvent.ACTION_MOVE) {

        } else {
            // Other actions, such as ACTION_CANCEL, remove the highlight without clicking.
            if (highlightSpan != null) {
                buffer.removeSpan(highlightSpan);
            }
            widget.setBackgroundResource(R.color.translate);
        }

        return Touch.onTouchEvent(widget, buffer, event);
    }
}
