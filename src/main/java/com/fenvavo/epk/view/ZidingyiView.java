/*
 * Draws a horizontal bar in two colours, clipped to a rectangle with rounded corners. setPersent
 * stores the split position and invalidates, and onDraw fills left of it with one paint and right
 * of it with the other. The stored value is used directly as an x coordinate in pixels, not scaled
 * by the width.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.fenvavo.epk.R;

import java.util.Arrays;

public class ZidingyiView extends View {
    int percent = 0;
    private Paint leftPaint, rightPaint;

    public ZidingyiView(Context context) {
        super(context);
        initPaints();
    }

    public ZidingyiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ZidingyiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        leftPaint = new Paint();
        leftPaint.setColor(Color.parseColor("#D9B0FA")); // 左侧颜色
        rightPaint = new Paint();
        rightPaint.setColor(getResources().getColor(R.color.color_6)); // 右侧颜色
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false); // 允许重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //设置圆角
        Path path = new Path();
        // Eight radii are four x/y pairs, one per corner, all 20dp.
        float[] conners = new float[8];
        Arrays.fill(conners, SizeUtils.dp2px(20.0F));
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), conners, Path.Direction.CW);
        // Clipping first keeps both rectangles inside the rounded outline.
        canvas.clipPath(path);


        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // 分界点的横坐标（像素）
        float splitX=(float) percent ;


        // 左侧矩形（紫色）
        RectF leftRect = new RectF(0, 0, splitX, height);
        canvas.drawRect(leftRect, leftPaint);

        // 右侧矩形
        RectF rightRect = new RectF(splitX, 0, width, height);
        canvas.drawRect(rightRect, rightPaint);

    }

    /**
     * Takes a pixel offset from the left edge; invalidate() schedules a redraw with the new split.
     */
    public void setPersent(int i) {
        percent = i;
        invalidate();

    }

}
