// Stand-in for BooheeRuler (yanzhikai; not served by any registry): a horizontal ruler of scale
// ticks (one per unit, long ticks every 10) with the current scale under a centre cursor.
// Dragging moves the scale by one unit per tick spacing; each change goes to the RulerCallback.
package yanzhikai.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BooheeRuler extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minScale = 0f;
    private float maxScale = 3000f;
    private float currentScale = 600f;
    private RulerCallback callback;
    private float lastX;

    public BooheeRuler(Context context) {
        this(context, null);
    }

    public BooheeRuler(Context context, AttributeSet attrs) {
        // Only the plain View attributes reach super here; the ruler's own layout attributes such
        // as range, current value and colours are never read, while the library takes them from
        // the layout.
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCallback(RulerCallback callback) {
        this.callback = callback;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentScale(float scale) {
        currentScale = Math.max(minScale, Math.min(maxScale, Math.round(scale)));
        if (callback != null) {
            callback.onScaleChanging(currentScale);
        }
        invalidate();
    }

    public void refreshRuler() {
        invalidate();
    }

    private float spacing() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(60 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        int half = (int) (cx / spacing()) + 1;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2f);
        for (int k = -half; k <= half; k++) {
            int scale = (int) currentScale + k;
            if (scale < minScale || scale > maxScale) {
                continue;
            }
            float x = cx + k * spacing();
            boolean major = scale % 10 == 0;
            canvas.drawLine(x, 0, x, getHeight() * (major ? 0.5f : 0.3f), paint);
            if (major) {
                canvas.drawText(String.valueOf(scale / 10), x, getHeight() * 0.8f, paint);
            }
        }
        paint.setColor(0xFF9966CC);
        paint.setStrokeWidth(6f);
        canvas.drawLine(cx, 0, cx, getHeight() * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((lastX - event.getX()) / spacing());
                if (steps != 0) {
                    lastX -= steps * spacing();
                    setCurrentScale(currentScale + steps);
                }
                return true;
            // Lifting the finger leaves the scale where the last move put it, with no fling; the
            // library keeps the ruler moving by the release speed and then settles on a whole
            // scale.
            case MotionEvent.ACTION_UP:
                performClick();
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
