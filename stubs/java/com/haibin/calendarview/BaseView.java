// Stand-in for CalendarView (haibin; not served by any registry): what the day views share: the cells
// they draw and the paints and sizes their subclasses draw with. The app's subclasses use the
// library's short names: b current-month text, c other-month text, d lunar text, g scheme lunar
// text, h scheme, i selected, j scheme text, l current-day text, m current-day lunar text,
// p cell height, q cell width, r text baseline. A tap on a cell goes to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    CalendarView calendarView;
    protected Paint b = textPaint(0xFF111111);
    protected Paint c = textPaint(0xFFe1e1e1);
    protected Paint d = textPaint(0xFF999999);
    protected Paint g = textPaint(0xFFed5353);
    protected Paint h = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint j = textPaint(0xFF111111);
    protected Paint l = textPaint(Color.RED);
    protected Paint m = textPaint(Color.RED);
    protected int p;
    protected int q;
    protected float r;
    List<Calendar> items = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{b, c, j, l}) {
            paint.setTextSize(14 * density);
        }
        for (Paint paint : new Paint[]{d, g, m}) {
            paint.setTextSize(10 * density);
        }
        h.setStyle(Paint.Style.FILL);
        h.setColor(0xFFefefef);
        i.setStyle(Paint.Style.FILL);
        i.setColor(0x80cfcfcf);
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        return paint;
    }

    abstract int rowCount();

    /** The days this view shows, in drawing order. */
    abstract List<Calendar> cells();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(56 * getResources().getDisplayMetrics().density) * rowCount();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int hh, int oldw, int oldh) {
        super.onSizeChanged(w, hh, oldw, oldh);
        q = w / 7;
        p = hh / rowCount();
        Paint.FontMetrics metrics = b.getFontMetrics();
        r = p / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    boolean isSelected(Calendar calendar) {
        return calendarView != null && calendarView.isSelected(calendar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && q > 0 && p > 0 && calendarView != null) {
            items = cells();
            int index = (int) (event.getY() / p) * 7 + (int) (event.getX() / q);
            if (index >= 0 && index < items.size()) {
                calendarView.onCellClick(items.get(index));
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
