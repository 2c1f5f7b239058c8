/*
 * Draws a scan overlay: a frame four fifths of the view's height tall and two thirds as wide as it
 * is tall, centred in the view, a half-transparent dark mask around it, and an outline whose
 * colour follows the static scanActive flag. onMeasure computes every rectangle and offset from
 * the measured size, and onDraw only paints them. getScanImageRect maps the frame into a preview
 * image whose axes are swapped relative to the view, so it needs a measure pass first.
 */
package com.fenvavo.epk.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenvavo.epk.R;

public class FinderView extends View {

    /**
     * 画笔对象
     */
    private Paint maskPaint;
    /**
     * 画笔
     */
    private Paint framePaint;
    /**
     * Paints the frame outline in onDraw. Its colour is reset to green or gray on every draw, and
     * its 8-pixel stroke width still applies to drawLine even though the style is FILL.
     */
    private Paint cornerPaint;
    private Paint accentPaint;

    /**
     * Mask pieces around the frame and the frame itself. They are allocated once and only reset in
     * onMeasure, so onDraw creates no objects.
     */
    private Rect topRect = new Rect();
    private Rect bottomRect = new Rect();
    private Rect rightRect = new Rect();
    private Rect leftRect = new Rect();
    private Rect frameRect = new Rect();

    /**
     * Measured size and frame geometry, all set in onMeasure. frameLeft is also the right-side
     * margin, since the frame's right edge is viewWidth - frameLeft.
     */
    private int viewWidth;
    private int viewHeight;
    private int frameLeft;
    private int frameTop;
    private int frameHeight;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        //获取颜色资源
        int maskColor = context.getResources().getColor(
                R.color.black);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        // The ARGB call decides the mask colour and replaces the resource colour set above. Alpha
        // 128 of 255 keeps the preview about half visible under the mask.
        maskPaint.setARGB(128, 30, 30, 30);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setDither(true);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(0.8f);
        framePaint.setStyle(Paint.Style.STROKE);


        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setDither(true);
        cornerPaint.setColor(Color.GREEN);
        cornerPaint.setStrokeWidth(8.0f);
        cornerPaint.setStyle(Paint.Style.FILL);

        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setDither(true);
        accentPaint.setColor(Color.GREEN);
        accentPaint.setStrokeWidth(0.8f);
        accentPaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Shared by every FinderView. onDraw reads it to colour the outline green when true and gray
     * when false. Setting it does not invalidate the view, so a change shows only on the next
     * draw.
     */
    public static boolean scanActive = false;

    public FinderView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * 调整后selectRect截取图片
     */
    public Rect getScanImageRect(int previewWidth, int previewHeight) {
        // The preview is turned a quarter turn against the view, so the view's x range maps to the
        // preview's vertical axis and y to its horizontal axis. Example: a 1080x1920 view with a
        // 1920x1080 preview gives frameRect (28,192,1052,1728), xratio 1.777... and yratio 0.5625,
        // so top 49, bottom 1870, left 108, right 972. viewWidth and viewHeight are zero until
        // measured.
        Rect rect = new Rect();
        double yratio = previewHeight / (double) viewHeight;
        double xratio = previewWidth / (double) viewWidth;
        //上下相反，左右相反
        rect.top = (int) (xratio * frameRect.left);
        rect.bottom = (int) (xratio * frameRect.right);
        rect.left = (int) (yratio * frameRect.top);
        rect.right = (int) (yratio * frameRect.bottom);
        return rect;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制遮掩层
        canvas.drawRect(leftRect, maskPaint);
        canvas.drawRect(topRect, maskPaint);
        canvas.drawRect(rightRect, maskPaint);
        canvas.drawRect(bottomRect, maskPaint);

        // 绘制扫描框
        canvas.drawRect(frameRect, framePaint);

        //绘制扫描线 4条
        if (scanActive) {
            // The four lines drawn below with this paint trace the frame's left side, bottom, top
            // and right side, in that order.
            cornerPaint.setColor(Color.GREEN);
        } else {
            cornerPaint.setColor(Color.GRAY);
        }

        // 左上 竖
        canvas.drawLine(frameLeft, frameTop, frameLeft, frameTop + frameHeight, cornerPaint);
        // 左下  横
        canvas.drawLine(frameLeft, frameTop + frameHeight, viewWidth - frameLeft, frameTop + frameHeight, cornerPaint);
        // 右上 横
        canvas.drawLine(frameLeft, frameTop, viewWidth - frameLeft, frameTop, cornerPaint);
        //右下  竖
        canvas.drawLine(viewWidth - frameLeft, frameTop, viewWidth - frameLeft, frameTop + frameHeight, cornerPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes directly, whatever their mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 扫描框高为view高度的五分之四，居中
        frameHeight = viewHeight * 4 / 5;
        frameTop = (viewHeight - frameHeight) / 2;
        frameLeft = (viewWidth - frameHeight * 2 / 3) / 2;
        // 设置扫描框
        frameRect.set(frameLeft, frameTop, viewWidth - frameLeft, frameTop + frameHeight);
        // 设置遮掩
        topRect.set(0, 0, viewWidth, frameTop);
        leftRect.set(0, frameTop, frameLeft, frameTop + frameHeight);
        rightRect.set(viewWidth - frameLeft, frameTop, viewWidth, frameTop + frameHeight);
        bottomRect.set(0, frameTop + frameHeight, viewWidth, viewHeight);
    }

}
