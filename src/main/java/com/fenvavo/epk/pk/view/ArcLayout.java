/*
 * Draws a drag-to-select arc control: an ArcView filling the layout paints the curved track and
 * centre marker, and two IconView children are placed along the arc in code. onLayout first lets
 * FrameLayout lay out the children, then derives the arc geometry from the height and sweep angle
 * and positions the icons. Each ACTION_MOVE slides and tilts both icons through layoutIcons, maps
 * the drag distance to a level of 1 or 2 with computeLevel, and reports it to the
 * ProgressListener.
 */
package com.fenvavo.epk.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

public class ArcLayout extends FrameLayout {

    private Context context;
    private ArcView arcView;

    private PointF startPoint;
    private PointF endPoint;

    private PointF anchorPoint;

    /**
     * 顶点
     */
    private PointF centerPoint;

    private PointF leftPoint;

    private PointF rightPoint;

    /**
     * 总宽度
     */
    private int viewWidth;

    /**
     * 总高度
     */
    private int viewHeight;

    /**
     * Offset passed to layoutIcons on every layout pass; nothing in this class assigns it, so a
     * relayout puts the icons back in their centred start position.
     */
    private int moveOffset = 0;

    private PointF touchPoint;

    private ProgressListener progressListener;

    /**
     * X of the last ACTION_DOWN; each move measures its drag from here, not from the previous
     * move.
     */
    private float touchDownX;

    /**
     * Set in onLayout: arcRadius is the horizontal gap between the two icons, and arcOffset is how
     * much lower the icon one arcRadius from centre sits.
     */
    private int arcOffset;
    private int arcWidth;
    private int arcRadius;

    private IconView startIcon;
    private IconView endIcon;

    private int progress = 1;

    /**
     * Degrees used both for the arc span in onLayout and for the icon tilt in layoutIcons.
     */
    private int sweepAngle = 10;
    private int centerX;
    private int leftBound;
    private int rightBound;

    private int layoutLeft;
    private int layoutTop;
    private int layoutRight;
    private int layoutBottom;
    private RotateAnimation rotateAnimation;

    private String strokeColor;

    private String fillColor;
    private float stepSize;

    public ArcLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Places both icons for a drag of moveLength px from the centred start: the start icon shifts
     * by moveLength and moves up or down by moveLength*arcOffset/arcRadius (integer division), and
     * the end icon sits arcRadius to its right and arcOffset lower.
     */
    private void layoutIcons(int moveLength){
        Log.e("TAG","moveLength:"+moveLength);
        //左右两个icon的Y坐标
        int i = arcView.getSignY()-40;
        Log.e("TAG","i:"+i);
        int left = (int) ((viewWidth - startIcon.getWidth())/2.0)+moveLength;

        //左边icon顶点y坐标
        int top = i - startIcon.getHeight()-(moveLength * arcOffset / arcRadius);
        int left2 = left + arcRadius;
        //右边icon顶点y坐标
        int top2 = top + arcOffset;

        int right2 = left2 + endIcon.getWidth();
        // Dragging left one arcRadius or more pins the start icon at the left end, dropped by
        // arcOffset, with the end icon at the centre top.
        if(left <= leftBound){
            left = leftBound;
            left2 = centerX;
            top = i - startIcon.getHeight() + arcOffset;
            top2 = i - endIcon.getHeight();
        }
        // Dragging right until the end icon's right edge reaches rightBound pins the start icon at
        // the centre top and the end icon at the right end, dropped by arcOffset.
        if (right2 >= rightBound){
            left2 = centerX + arcRadius;
            left = centerX;
            top = i - startIcon.getHeight();
            top2 = i - endIcon.getHeight() + arcOffset;
        }
        int right = left + startIcon.getWidth();
        int bottom = top + startIcon.getHeight();
        int right2r = left2 + endIcon.getWidth();
        int bottom2 = top2 + endIcon.getHeight();

        // Tilt is asin(dx·sin(sweepAngle)/arcRadius) for the distance dx from centre: 0° at centre
        // and exactly sweepAngle at one arcRadius; with arcRadius 312 and dx 156 it is
        // asin(0.0868) ≈ 4.98°, truncated to 4.
        int ballRotate = (int) Math.toDegrees(Math.asin((left - centerX) * Math.sin(Math.toRadians(sweepAngle)) / arcRadius));
        int ballRotate2 = (int) Math.toDegrees(Math.asin((left2 - centerX) * Math.sin(Math.toRadians(sweepAngle)) / arcRadius));

        startIcon.layout(left,top,right,bottom);
        endIcon.layout(left2,top2,right2r,bottom2);
        Log.e("TAG","ballRotate: "+ballRotate + "ballRotate2: "+ballRotate2);
        startIcon.setRotation(ballRotate);
        endIcon.setRotation(ballRotate2);

    }

    /**
     * Divides the drag by the laid-out width, scales by 3, rounds half up and clamps to 1..2. With
     * width 1080, 300 px gives 0.83 → 1, 540 px gives 1.5 → 2, and any leftward drag gives 1. A
     * zero width makes the ratio infinite or NaN, which the BigDecimal constructor rejects with
     * NumberFormatException.
     */
    private int computeLevel(float distance){
        float v = distance/ (layoutRight - layoutLeft)*((float) 3);
        int level = new BigDecimal(v).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
        if (level < 1){
            level = 1;
        }else if (level > (float)2){
            level = 2;
        }
        return level;
    }

    private void initViews(Context context) {
        this.context = context;
        startPoint = new PointF();
        anchorPoint = new PointF();
        endPoint = new PointF();
        touchPoint = new PointF();
        centerPoint = new PointF();
        leftPoint = new PointF();
        rightPoint = new PointF();
        if (strokeColor == null) {
            strokeColor = "#000000";
        }
        arcView = new ArcView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        arcView.setLayoutParams(layoutParams);
        // ArcView is added before the icons, so FrameLayout draws the icons on top of it.
        addView(arcView);

        if (fillColor == null) {
            fillColor = "#FFFFFF";
        }
        startIcon = new IconView(context);
        endIcon = new IconView(context);
        addView(startIcon);
        addView(endIcon);

        rotateAnimation = new RotateAnimation(0,10,0,0);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(0);

    }

    public ArcLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ArcLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArcLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must run first: it lays out ArcView, whose own onLayout sets the height getSignY uses,
        // and gives the icons the sizes read below.
        super.onLayout(changed, l, t, r, b);
        layoutLeft = l;
        layoutTop = t;
        layoutRight = r;
        layoutBottom = b;
        viewWidth = getWidth();
        viewHeight = getHeight();
        startPoint.set(0, b-t-30);
        anchorPoint.set((r - l) / 2, -(b - t) / 4);
        endPoint.set(r, b-t-30);

        // With ArcView's circle radius R = 3·viewHeight and θ = sweepAngle, arcRadius = R·sinθ and
        // arcOffset = arcRadius/tan(85°) = R(1−cosθ), the drop of that circle at that horizontal
        // distance. Height 600 gives R 1800, arcRadius 312, arcOffset 27.
        double arcLength = Math.sin(Math.toRadians(sweepAngle)) * viewHeight * 3.0;
        arcRadius = (int) arcLength;
        //弧度的高
        arcOffset = (int) (arcRadius / Math.tan(Math.toRadians((180 - sweepAngle)/2)));

        centerPoint.set(viewWidth / 2, arcView.getSignY() - 40 - startIcon.getHeight());
        leftPoint.set(centerPoint.x - arcRadius, centerPoint.y + arcOffset );
        rightPoint.set(centerPoint.x + arcRadius, centerPoint.y + arcOffset );

        //弧度宽度
        arcWidth = (arcRadius + startIcon.getWidth()) * 2;
        stepSize = arcWidth / ((float)3);

        Log.e("TAG", "a:" + arcRadius + ",b:" + arcOffset+",height:"+viewHeight);

        // Left edge that centres an icon; the bounds lie one arcRadius beyond the centred icon's
        // left and right edges.
        centerX = (int) ((viewWidth - startIcon.getWidth()) / 2.0) ;

        rightBound = (int) ((viewWidth + startIcon.getWidth()) / 2.0)+arcRadius;
        leftBound = centerX - arcRadius;

        layoutIcons(moveOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true for ACTION_DOWN is what lets the following move events reach this
            // view.
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                event.getY();
                PointF touch = touchPoint;
                float touchX = touch.x;
                float touchY = touch.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // Measured from the down point, so each new drag restarts from the centred layout
                // rather than where the previous drag stopped.
                int moveLength = (int) (moveX - touchDownX);
                layoutIcons(moveLength);
                progress = computeLevel(moveX- touchDownX);
                // The listener is called on every move event, even when the level has not changed.
                if (progressListener != null){
                    progressListener.OnProgressChanged(progress);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 外部监听进度条变化
     */
    public interface ProgressListener{
        /**
         * Receives the level, 1 or 2, on each ACTION_MOVE.
         */
        void OnProgressChanged(int progress);
    }
}
