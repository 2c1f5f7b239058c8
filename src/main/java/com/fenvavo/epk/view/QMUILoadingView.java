/*
 * A spinner of twelve short spokes arranged in a circle, with alpha rising from faint to opaque
 * around the ring, rotated in 30-degree steps so it appears to turn. A ValueAnimator cycles an
 * index from 0 to 11 every 600 ms, and each update stores it in currentAngle and invalidates.
 * onDraw then turns the index into a rotation. Attaching or becoming visible calls start, and
 * detaching or hiding calls stop. stop discards the animator, so the next start builds a new one.
 */
package com.fenvavo.epk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fenvavo.epk.utils.DensityUtils;

public class QMUILoadingView extends View {

    private int size;
    private int color;

    private int currentAngle = 0;///当前走到哪一个时钟，不是角度

    private Paint paint;//绘制使用的画笔

    private ValueAnimator animator;//动画

    public QMUILoadingView(Context context) {
        this(context, null);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUILoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults to a white 32dp square. The size also sets spoke thickness and length at draw
        // time.
        size  = DensityUtils.dp2px(context,32);
        color = Color.WHITE;
        initPaint();
    }

    public QMUILoadingView(Context context, int size, int color) {
        super(context);

        this.size = size;
        this.color = color;

        initPaint();
    }

    /**
     * 时钟动画的更新监听
     * **/
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            currentAngle = (int)animation.getAnimatedValue();
            invalidate();
        }
    };


    /**
     * 初始化画笔
     * **/
    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);//线条圆角

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restoring this layer undoes the rotate and translate calls in drawSpokes, so each frame
        // starts from an untransformed canvas.
        int sc = canvas.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.ALL_SAVE_FLAG);
        drawSpokes(canvas,currentAngle * 30);
        canvas.restoreToCount(sc);
    }


    /**
     * 绘制时钟样式
     * @param angle 画布旋转的角度
     * **/
    private void drawSpokes(Canvas canvas, int angle){
        final int spokeCount = 12; //时钟总共12个点，两两之间隔30度
        final int degreesPerSpoke = 360 / spokeCount; //每个点之前间隔的度数
        // For a 96 px view the spokes are 8 px thick and 16 px long, and integer division drops
        // any remainder.
        final int strokeWidth = size / 12;
        final int spokeHeight = size / 6;

        paint.setStrokeWidth(strokeWidth); //设置线条样式

        // Turns the whole ring about the view's centre, then moves the origin there so each
        // spoke's rotation below is also about the centre.
        canvas.rotate(angle,size/2,size/2);///设置画布旋转
        canvas.translate(size / 2, size / 2);

        for (int i = 0; i < spokeCount; i++) {
            canvas.rotate(degreesPerSpoke); //每个点之间画布旋转30度
            // Alpha runs from 21 for the first spoke to 255 for the twelfth, so rotating the ring
            // moves the bright end around it.
            paint.setAlpha((int) ((i + 1) * (255.0f / spokeCount))); //随着i越来越大，画笔越来越亮
            // Stops half a stroke short of the edge so the rounded cap stays inside the view. The
            // next translate undoes this exactly.
            canvas.translate(0, -size / 2 + strokeWidth/2); //画布平移到最顶部
            canvas.drawLine(0, 0, 0, spokeHeight, paint); //绘制短线
            canvas.translate(0, size / 2 - strokeWidth/2); //画布平移回圆心
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always size by size pixels.
        setMeasuredDimension(size,size);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE){
            start();
        }else {
            stop();
        }
    }


    /**
     * 设置颜色
     * ***/
    public void setColor(int color){
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * 设置大小
     * *****/
    public void setSize(int size){
        this.size = size;
        requestLayout();
    }

    /**
     * 动画开始
     * **/
    public void start(){
        if (animator == null) {
            animator = ValueAnimator.ofInt(0,11);///0~11，12个点
            animator.addUpdateListener(this.updateListener);
            animator.setDuration(600);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);//动画一直重复
            animator.setInterpolator(new LinearInterpolator());//匀速插值器
            animator.start();
        } else {
            // Returns early if the animator is already running, so repeated attach and visibility
            // calls do not restart the cycle.
            if (animator.isStarted()){
                return;
            }
            animator.start();
        }
    }

    /**
     * 动画停止
     * **/
    public void stop(){
        if (animator != null){
            animator.removeUpdateListener(this.updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }


}
