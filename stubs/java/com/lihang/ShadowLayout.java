// Stand-in for ShadowLayout (lihang; not served by any registry): a FrameLayout that draws a
// white rounded card with a soft shadow behind its children.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4 * density, 0, density, 0x33000000);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float inset = 4 * density;
        canvas.drawRoundRect(new RectF(inset, inset, getWidth() - inset, getHeight() - inset),
                8 * density, 8 * density, paint);
        super.dispatchDraw(canvas);
    }
}
