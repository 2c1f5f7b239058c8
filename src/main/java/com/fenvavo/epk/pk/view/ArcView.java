/*
 * Paints the track behind ArcLayout: two concentric circles centred three heights below the top,
 * so only the top of the ring falls inside the view, plus a small upward triangle marking the
 * centre. onLayout fixes the sizes and marker points onDraw uses, and getSignY exposes the
 * marker's tip height so ArcLayout can seat its icons above it.
 */
package com.fenvavo.epk.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvavo.epk.R;

public class ArcView extends View {

    private int defaultRadius = 60;
    private int defaultHeight = 200;

    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;

    private Paint paint;
    private Path path;

    private RectF bounds;

    private PointF bottomPoint;
    private PointF leftPoint;
    private PointF rightPoint;

    private int viewWidth;
    private int viewHeight;

    private Path trianglePath;

    private PointF curvePoint;

    private int layoutBottom;

    private int paintColor;

    public ArcView(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context){
        // Shared by every constructor: a single 3 px stroke paint in the colorPrimary colour draws
        // both circles and the triangle.
        paintColor = context.getResources().getColor(R.color.colorPrimary);
        paint = new Paint();
        paint.setColor(paintColor);
        path = new Path();
        trianglePath = new Path();
        startPoint = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
        leftPoint = new PointF();
        rightPoint = new PointF();
        bottomPoint = new PointF();

        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        bounds = new RectF();
    }

    /**
     * 二次贝塞尔曲线上的点，第三个参数为控制点
     */
    public static PointF getBezierPointF(float t, final PointF from, final PointF to, final PointF control){
        // Evaluates (1−t)²·from + 2(1−t)t·control + t²·to per axis; at t = 0.5 the weights are
        // 0.25, 0.5, 0.25, so from (0,0), to (100,0), control (50,−40) gives (50,−20).
        PointF p = new PointF(0, 0);
        p.x = from.x*(1-t)*(1-t) + 2*control.x*(1-t)*t + to.x*t*t;
        p.y = from.y*(1-t)*(1-t) +  2*control.y*(1-t)*t + to.y*t*t;
        return p;
    }

    public int getSignY(){
         // getBottom() is in parent coordinates; inside ArcLayout, where this view fills the
         // parent from the top, this is about two thirds of the height minus 10, the y of the
         // triangle's tip.
         return getBottom() - viewHeight /3 -10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer circle's top touches y = 0 at the horizontal centre; the inner radius is two
        // thirds of the height smaller, so its top lies at two thirds height, under the triangle's
        // base.
        canvas.drawCircle(viewWidth /2,viewHeight*3,viewHeight*3,paint);
        canvas.drawCircle(viewWidth /2,viewHeight*3,viewHeight*3-(viewHeight*2/3),paint);
        // The path runs tip, base left, base right and back, giving a 10 px wide, 10 px tall
        // outline pointing up.
        trianglePath.moveTo(leftPoint.x,leftPoint.y);
        trianglePath.lineTo(rightPoint.x,rightPoint.y);
        trianglePath.lineTo(bottomPoint.x,bottomPoint.y);
        trianglePath.lineTo(leftPoint.x,leftPoint.y);
        canvas.drawPath(trianglePath,paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        startPoint.set(l, b);
        Log.e("TAG","bo:"+b);
        controlPoint.set((r - l) / 2, -(r - l) / 8);
        endPoint.set(r, b);
        layoutBottom = b;
        // Sizes are read here, so getSignY and onDraw depend on a layout pass having run.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Log.e("TAG","width:"+viewWidth);
        curvePoint = getBezierPointF((float) 0.5,startPoint,controlPoint,endPoint);
        leftPoint.set((int) (viewWidth / 2.0),viewHeight*2/3 - 10);
        rightPoint.set((int) (viewWidth / 2.0) - 5,viewHeight*2/3);
        bottomPoint.set((int) (viewWidth / 2.0) + 5,viewHeight*2/3);
        bounds.set(0,0,viewHeight*6,viewHeight*6);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }
}
