/*
 * Keeps the typed digits in one StringBuilder that onKeyEvent edits and onDraw reads. Each
 * accepted key changes the text, asks for a redraw, then reports to the callback if one is set.
 * The constructor reads the box count, masking and three paint colours from XML once. onDraw
 * splits the width inside the padding into equal boxes, outlines filled and empty boxes with
 * different paints, and centres a digit or dot in each filled box.
 */
package com.fenvavo.epk.view.nie;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.fenvavo.epk.R;

/**
 * A row of inputCount boxes for a number code, filled from an on-screen keypad through
 * onKeyEvent: digit keys add a digit, DEL takes the last one off. The callback hears each change
 * and the whole code once every box is filled; isPassword shows dots.
 */
public class NumIn extends View {

    public interface InputCallback {
        void onTextChanged(int length);

        void onInputFinish(String input);
    }

    /**
     * Holds only '0' to '9' and never grows past inputCount characters.
     */
    private final StringBuilder input = new StringBuilder();
    private int inputCount = 6;
    private boolean password;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCallback callback;

    public NumIn(Context context) {
        this(context, null);
    }

    public NumIn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumIn, defStyleAttr, 0);
        // The floor of 1 keeps onDraw from dividing the width by zero or a negative count.
        inputCount = Math.max(1, a.getInt(R.styleable.NumIn_inputCount, inputCount));
        password = a.getBoolean(R.styleable.NumIn_isPassword, false);
        textPaint.setColor(a.getColor(R.styleable.NumIn_NumIntextColor, Color.BLACK));
        textPaint.setTextSize(a.getDimension(R.styleable.NumIn_NumIntextSize, 20 * density));
        boxPaint.setColor(a.getColor(R.styleable.NumIn_backgroundColor, Color.LTGRAY));
        emptyPaint.setColor(a.getColor(R.styleable.NumIn_emptyColor, Color.GRAY));
        a.recycle();
        boxPaint.setStyle(Paint.Style.STROKE);
        // The outline is one dp wide, since density is pixels per dp.
        boxPaint.setStrokeWidth(density);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setInputCallback(InputCallback callback) {
        this.callback = callback;
    }

    /** The digits entered so far. */
    public String getText() {
        return input.toString();
    }

    /** A key of the keypad: KEYCODE_0 to KEYCODE_9 add that digit, KEYCODE_DEL removes the last. */
    public void onKeyEvent(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Extra digits on a full code are dropped before any callback, so they cannot fire
            // onInputFinish again.
            if (input.length() >= inputCount) {
                return;
            }
            // The digit keycodes are consecutive, so KEYCODE_7 - KEYCODE_0 is 7 and appends '7'.
            input.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (input.length() == 0) {
                return;
            }
            input.deleteCharAt(input.length() - 1);
        } else {
            // Any other key leaves the text alone, with no redraw and no callback.
            return;
        }
        invalidate();
        if (callback != null) {
            callback.onTextChanged(input.length());
            // This fires on every change that reaches full length, so DEL followed by a digit
            // reports the code a second time.
            if (input.length() == inputCount) {
                callback.onInputFinish(input.toString());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 360 px width with no padding and 6 boxes gives boxes 60 px wide.
        float box = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / inputCount;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the glyphs vertically, with ascent negative. For top 0, bottom 60, ascent -20
        // and descent 5, the baseline is (60 + 20 - 5) / 2 = 37.5.
        float baseline = (top + bottom - fm.ascent - fm.descent) / 2;
        for (int i = 0; i < inputCount; i++) {
            float left = getPaddingLeft() + i * box;
            // The 2 px inset on each side keeps neighbouring outlines from touching.
            canvas.drawRect(left + 2, top + 2, left + box - 2, bottom - 2, i < input.length() ? boxPaint : emptyPaint);
            if (i < input.length()) {
                canvas.drawText(password ? "●" : String.valueOf(input.charAt(i)), left + box / 2, baseline, textPaint);
            }
        }
    }
}
