/*
 * Draws an image clipped to a rounded rectangle whose four corners can each have their own radius.
 * The constructor reads the radii from XML attributes, and onLayout caches the view size. onDraw
 * then clips the canvas to a path built from that size before the normal image drawing runs.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenvavo.epk.R;

/**
 * description: 四个角是圆角的ImageView
 */
public class AngleRoundImageView extends ImageView {
    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomRight;
    private int radiusBottomLeft;
    /**
     * Cached by onLayout. Both stay 0 until the first layout, so any drawing before layout skips
     * the clip.
     */
    float viewWidth;
    float viewHeight;
    int offsetX = 0;
    int offsetY = 0;

    public AngleRoundImageView(Context context) {
        this(context,null);
    }

    public AngleRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AngleRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // radius2 rounds every corner; a corner's own attribute overrides it for that corner.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AngleRoundImageView);
        int radius = a.getDimensionPixelOffset(R.styleable.AngleRoundImageView_radius2, 0);
        radiusTopLeft = a.getDimensionPixelOffset(R.styleable.AngleRoundImageView_left_top_radius, radius);
        radiusTopRight = a.getDimensionPixelOffset(R.styleable.AngleRoundImageView_right_top_radius, radius);
        radiusBottomRight = a.getDimensionPixelOffset(R.styleable.AngleRoundImageView_right_bottom_radius, radius);
        radiusBottomLeft = a.getDimensionPixelOffset(R.styleable.AngleRoundImageView_left_bottom_radius, radius);
        a.recycle();
        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so the view
        // falls back to software rendering on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view 12 px or smaller in either dimension draws without clipping.
        if (viewWidth > 12 && viewHeight > 12) {
        Path path = new Path();
        // addRoundRect takes an x and a y radius for each corner, clockwise from top-left, so each
        // radius is repeated to give circular corners.
        path.addRoundRect(new RectF(0, 0, viewWidth, viewHeight),
                new float[] {radiusTopLeft, radiusTopLeft,//top-left
                radiusTopRight, radiusTopRight,//top-right
                radiusBottomRight, radiusBottomRight,//bottom-right
                radiusBottomLeft, radiusBottomLeft},//bottom-left
                Path.Direction.CW);
        canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
