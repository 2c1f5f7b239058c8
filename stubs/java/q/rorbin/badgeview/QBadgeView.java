// Stand-in for BadgeView (q.rorbin; not served by any registry): a red badge drawn over a corner of its
// target view (top-right unless told otherwise) showing the count: nothing for 0, a dot for a
// negative number, "99+" above 99 unless in exact mode.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View implements Badge {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;
    private boolean exact;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(0xFFE84E40);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        padding = 5 * getResources().getDisplayMetrics().density;
    }

    /** The text drawn: "" for none, null for a dot. */
    public String getBadgeText() {
        if (badgeNumber == 0) {
            return "";
        }
        if (badgeNumber < 0) {
            return null;
        }
        return !exact && badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        setVisibility(badgeNum == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    @Override
    public Badge setExactMode(boolean isExact) {
        exact = isExact;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        // The flag has no effect here and no shadow is ever drawn, while the library's badge draws
        // a shadow around itself when the flag is on.
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        text.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float value, boolean isDpValue) {
        padding = isDpValue ? value * getResources().getDisplayMetrics().density : value;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /** Wraps the target in a container (in its place, of its size) that also holds this badge. */
    @Override
    public Badge bindTarget(View view) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        target = view;
        ViewParent parent = view.getParent();
        if (parent instanceof BadgeContainer) {
            ((BadgeContainer) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            group.removeView(view);
            BadgeContainer container = new BadgeContainer(getContext());
            if (group instanceof RelativeLayout) {
                container.setId(view.getId());
            }
            group.addView(container, index, params);
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(this);
        }
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge just disappears; the library plays an explode
        // animation before hiding when the flag is true and the badge sits in an activity.
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = getBadgeText();
        if (target == null || "".equals(label)) {
            return;
        }
        float textWidth = label == null ? 0 : text.measureText(label);
        float height = label == null ? padding * 2 : text.getTextSize() + padding;
        float width = Math.max(height, textWidth + padding * 2);
        float left = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                ? target.getLeft() + (target.getWidth() - width) / 2f
                : (gravity & Gravity.START) == Gravity.START && (gravity & Gravity.END) != Gravity.END
                ? target.getLeft() : target.getRight() - width;
        float top = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? target.getBottom() - height : target.getTop();
        RectF box = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(box, height / 2f, height / 2f, background);
        if (label != null) {
            canvas.drawText(label, box.centerX(), box.centerY() - (text.ascent() + text.descent()) / 2f, text);
        }
    }

    static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }

        /** As big as the target measures in the target's own place; the badge covers the same box. */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View target = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (!(getChildAt(i) instanceof QBadgeView)) target = getChildAt(i);
            }
            if (target == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            target.measure(widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.makeMeasureSpec(target.getMeasuredWidth(), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(target.getMeasuredHeight(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof QBadgeView) getChildAt(i).measure(width, height);
            }
            setMeasuredDimension(target.getMeasuredWidth(), target.getMeasuredHeight());
        }
    }
}
