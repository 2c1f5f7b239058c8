package com.fenvavo.epk.pk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out on an arc: item i sits getIntervalAngle() degrees after item i - 1, and a
 * horizontal scroll turns the arc. Subclasses place a view for a rotation (computeX/computeY) and
 * style it (applyTransform); items between getMinOffsetAngle and getMaxOffsetAngle are shown.
 */
public abstract class CustomLayoutManager extends RecyclerView.LayoutManager {

    protected Context context;
    /** Radius of the arc in pixels: half the list's width, set before setUp. */
    protected int circleRadius;
    protected boolean isReverseLayout;

    private int childWidth;
    private int childHeight;
    private int startLeft;
    private int startTop;
    private float intervalAngle;
    /** How far the arc is turned, in degrees; position p is centred at p · intervalAngle. */
    private float offsetRotate;
    private int targetPosition = -1;
    private boolean ready;

    public CustomLayoutManager(Context context) {
        this(context, false);
    }

    public CustomLayoutManager(Context context, boolean isReverseLayout) {
        this.context = context;
        this.isReverseLayout = isReverseLayout;
    }

    protected abstract float getIntervalAngle();

    protected abstract void setUp();

    protected abstract float getViewRotation(View child);

    protected abstract void applyTransform(View child, float currentRotate);

    protected abstract float getMaxOffsetAngle();

    protected abstract float getMinOffsetAngle();

    protected abstract float getMaxAngle();

    protected abstract int computeX(float rotate);

    protected abstract int computeY(float rotate);

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetRotate = 0;
            return;
        }
        if (!ready) {
            View scrap = recycler.getViewForPosition(0);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);
            childWidth = getDecoratedMeasuredWidth(scrap);
            childHeight = getDecoratedMeasuredHeight(scrap);
            removeAndRecycleView(scrap, recycler);
            circleRadius = getWidth() / 2;
            intervalAngle = getIntervalAngle();
            if (targetPosition >= 0) offsetRotate = targetPosition * intervalAngle;
            setUp();
            startLeft = (getWidth() - childWidth) / 2;
            startTop = 0;
            ready = true;
        }
        offsetRotate = Math.min(offsetRotate, maxOffsetRotate());
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler);
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        for (int i = 0; i < getItemCount(); i++) {
            float rotate = rotationOf(i);
            if (rotate < getMinOffsetAngle() || rotate > getMaxOffsetAngle()) continue;
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = startLeft + computeX(rotate);
            int top = startTop + computeY(rotate);
            layoutDecorated(view, left, top, left + childWidth, top + childHeight);
            applyTransform(view, rotate);
        }
        recycler.clear();
    }

    private float rotationOf(int position) {
        float rotate = position * intervalAngle - offsetRotate;
        return isReverseLayout ? -rotate : rotate;
    }

    private float maxOffsetRotate() {
        return Math.max(0, (getItemCount() - 1) * intervalAngle);
    }

    /** Pixels of scroll per degree of turn: one item's width per interval. */
    private float pixelsPerDegree() {
        return intervalAngle == 0 ? 0 : childWidth / intervalAngle;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!ready || pixelsPerDegree() == 0) return 0;
        float wanted = (isReverseLayout ? -dx : dx) / pixelsPerDegree();
        float target = Math.max(0, Math.min(maxOffsetRotate(), offsetRotate + wanted));
        float turned = target - offsetRotate;
        offsetRotate = target;
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler);
        return (int) ((isReverseLayout ? -turned : turned) * pixelsPerDegree());
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) return;
        offsetRotate = position * intervalAngle;
        targetPosition = position;
        requestLayout();
    }

    /** The item nearest the centre (the snap target after resetTargetPosition). */
    public int getCurrentPosition() {
        if (targetPosition >= 0) return targetPosition;
        if (intervalAngle == 0) return 0;
        return Math.max(0, Math.min(getItemCount() - 1, Math.round(offsetRotate / intervalAngle)));
    }

    /** Takes the item now nearest the centre as the one a snap scroll ends on. */
    public void resetTargetPosition() {
        targetPosition = -1;
        targetPosition = getCurrentPosition();
    }

    /** Horizontal pixels from the laid-out child nearest the centre to the centre. */
    public int getOffsetCenterView() {
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            float rotation = getViewRotation(getChildAt(i));
            if (Math.abs(rotation) < Math.abs(nearest)) nearest = rotation;
        }
        if (nearest == Float.MAX_VALUE) return 0;
        return (int) ((isReverseLayout ? -nearest : nearest) * pixelsPerDegree());
    }
}
