// Stand-in for WheelView (contrarywind; not served by any registry): a vertical wheel of text items drawn plainly, the
// current one in the middle between two divider lines. Dragging (or tapping an item above or
// below) moves the current item and tells the OnItemSelectedListener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    public enum DividerType { FILL, WRAP, CIRCLE }

    private WheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic = true;
    private int itemsVisible = 7;
    private DividerType dividerType = DividerType.FILL;
    private int dividerColor = 0xFFd5d5d5;
    private int dividerWidth = 2;
    private String label;
    private float lineSpacingMultiplier = 1f;
    private OnItemSelectedListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int touchSlop;
    private float downY;
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFa8a8a8);
        textPaint.setTextSize(18 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2a2a2a);
        centerPaint.setTextSize(18 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        int n = count();
        if (n == 0) {
            return 0;
        }
        return cyclic ? ((currentItem % n) + n) % n : Math.max(0, Math.min(currentItem, n - 1));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** Item height as a multiple of the text size (the items are spaced by it). */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setItemsVisibleCount(int count) {
        itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        invalidate();
    }

    /** Text drawn after the current item (a picker's unit, e.g. 年). */
    public void setLabel(String label) {
        this.label = label;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(px);
        centerPaint.setTextSize(px);
    }

    /** Text size in px. */
    public float getTextSize() {
        return centerPaint.getTextSize();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * (1f + lineSpacingMultiplier);
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        int current = getCurrentItem();
        int half = itemsVisible / 2 + 1;
        for (int k = -half; k <= half && n > 0; k++) {
            int index = current + k;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            // Items are drawn flat at even spacing, not on the curved 3D wheel the library draws.
            float y = centerY + k * h + offset;
            Paint paint = k == 0 ? centerPaint : textPaint;
            String text = textAt(index);
            if (k == 0 && label != null) {
                text = text + label;
            }
            canvas.drawText(text, cx, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);
        float left = 0;
        float right = getWidth();
        // Only WRAP narrows the lines. CIRCLE is drawn like FILL here, unlike the library, which
        // draws a circle.
        if (dividerType == DividerType.WRAP && n > 0) {
            float w = centerPaint.measureText(textAt(current)) + h / 2f;
            left = cx - w / 2f;
            right = cx + w / 2f;
        }
        canvas.drawLine(left, centerY - h / 2f, right, centerY - h / 2f, dividerPaint);
        canvas.drawLine(left, centerY + h / 2f, right, centerY + h / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Moves by whole items on release, with no fling or settling animation as in the
                // library. A tap, moving less than the touch slop, shifts by the tapped row's
                // distance from the center: 1.6 item heights below rounds to 1 item down.
                float moved = event.getY() - downY;
                int shift = Math.abs(moved) < touchSlop
                        ? Math.round((event.getY() - getHeight() / 2f) / itemHeight())
                        : Math.round(-moved / itemHeight());
                offset = 0;
                if (count() > 0) {
                    currentItem = getCurrentItem() + shift;
                    if (!cyclic) {
                        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
                    }
                    currentItem = getCurrentItem();
                    if (listener != null) {
                        listener.onItemSelected(currentItem);
                    }
                }
                invalidate();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
