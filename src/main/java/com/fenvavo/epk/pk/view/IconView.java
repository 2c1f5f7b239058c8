/*
 * Draws a fixed-size badge: the ic_treadmill bitmap at the top with a text label below it, both in
 * the colorPrimary colour. initView measures the label once at 50 px text size and derives the
 * view size and every drawing position from it; onMeasure forces that size and onDraw only paints
 * the precomputed rectangles.
 */
package com.fenvavo.epk.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvavo.epk.R;

public class IconView extends View {

    private Paint paint;

    private String label = "户外跑";

    private Rect textBounds;

    private Rect iconSrcRect;

    private Rect iconDstRect;

    private int viewWidth;
    private int viewHeight;

    private int paintColor;

    private int textX;

    private int textY;

    private Bitmap icon;

    public IconView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        paintColor = context.getResources().getColor(R.color.colorPrimary);
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setTextSize(50);
        icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_treadmill);
        textBounds = new Rect();
        paint.getTextBounds(label,0,label.length(),textBounds);
        // Width is the wider of label and bitmap; height stacks both plus 25 px of spacing.
        viewWidth = textBounds.width() > icon.getWidth()? textBounds.width():icon.getWidth();
        viewHeight = textBounds.height() + icon.getHeight() + 20 + 5;
        iconSrcRect = new Rect(0,0, icon.getWidth(), icon.getHeight());
        // Centres the bitmap when the label is wider: a 150 px label and 100 px bitmap give
        // destination left 25 and right 125; otherwise the bitmap is drawn at its own size from x
        // 0.
        iconDstRect = new Rect(textBounds.width() > icon.getWidth()? (int) ((textBounds.width() - icon.getWidth()) / 2.0):0,
                0, textBounds.width() > icon.getWidth()?
                (int) ((textBounds.width() - icon.getWidth()) / 2.0) + icon.getWidth(): icon.getWidth(), icon.getHeight());
        paint.setFilterBitmap(true);
        // textX centres the label under a wider bitmap; textY puts the label's baseline 5 px above
        // the bottom.
        textX = textBounds.width() > icon.getWidth()? 0: (int) ((icon.getWidth() - textBounds.width()) / 2.0);
        textY = viewHeight - 5;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(icon, iconSrcRect, iconDstRect, paint);
        canvas.drawText(label,textX ,textY ,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the result of super.onMeasure, so the parent's size specs are ignored and the
        // size from initView is always used.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public IconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
