package com.fenvavo.epk.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in its own colour without underline; the subclass handles the click.
 */
public abstract class ColorClickableSpan extends ClickableSpan {

    private final int textColor;

    public ColorClickableSpan(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
