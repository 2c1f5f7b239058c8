/*
 * Draws an ImageSpan's drawable shifted vertically for baseline, bottom or centred alignment. The
 * drawable is held only through a weak reference and is fetched again from getDrawable() when the
 * reference has been cleared. The canvas is saved and restored around the translation so the
 * offset does not affect the rest of the text.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

// 注意：drawable 内部使用弱引用缓存
public class WeakDrawableSpan extends ImageSpan {
    private WeakReference<Drawable> cachedDrawable;

    public WeakDrawableSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public WeakDrawableSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    /**
     * Returns the cached drawable, or calls getDrawable() and re-caches when no reference exists
     * yet or it has been collected.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        int transY = 0;
        // Baseline case: e.g. bottom 50, drawable bounds bottom 30, descent 8 gives transY 50 − 30
        // − 8 = 12.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // 底部对齐基线
            transY = bottom - b.getBounds().bottom - paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = bottom - b.getBounds().bottom;
        } else {
            // 居中对齐
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the drawable on the text's ascent–descent band using integer division: y 40,
            // ascent −30, descent 8 gives (48 + 10) / 2 = 29, minus bounds bottom 20 / 2 = 10, so
            // transY is 19.
            transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom / 2;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
