/*
 * Draws a horizontal line along the bottom of each grid cell after the children are drawn, leaving
 * cells of an incomplete last row unlined. It also grows to its full content height when its
 * height is WRAP_CONTENT. The column count is worked out at draw time from the first child's
 * width, so every cell is assumed to share that width.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenvavo.epk.R;

/**
 * gridview画线
 *
 */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View localView = getChildAt(0);
        if (localView == null) {
            return;
        }
        // 获取列数，利用GridView的宽度除以子一个个view项的宽度
        final int columns = getWidth() / localView.getWidth();
        // 获取子view项的总个数
        int childCount = getChildCount();
        System.out.println("子view的总数childCount==" + childCount);
        Paint localPaint;
        localPaint = new Paint();
        localPaint.setStyle(Paint.Style.STROKE);

        localPaint.setColor(getContext().getResources().getColor(R.color.color_6));
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // A cell whose 1-based index is a multiple of columns ends a row, and any other cell
            // past the last whole row gets no line. With 3 columns and 7 children the cutoff is 7
            // - 7 % 3 = 6, so cells 1 to 6 are lined and cell 7 is not. When childCount divides
            // evenly, no cell is skipped.
            if ((i + 1) % columns == 0) {
                //底部水平线
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);
            } else if ((i + 1) > (childCount - (childCount % columns))) {
                // 最后一行不足一整行的项不画线
            } else {
                //分隔线
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside MeasureSpec's two mode
            // bits. Under AT_MOST, GridView measures every row rather than a scrolling window.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
