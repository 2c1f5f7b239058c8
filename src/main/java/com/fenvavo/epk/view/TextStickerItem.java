package com.fenvavo.epk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One sticker of a TextStickerView: its bitmap drawn in dstRect turned by rotation degrees round
 * dstRect's centre; while selected a frame with a delete handle (top left) and a resize handle
 * (bottom right).
 */
public class TextStickerItem {

    /** Half the side of a handle, in dp. */
    private static final int HANDLE_DP = 12;

    private final float density;
    private Bitmap bitmap;
    private final Rect src = new Rect();
    private int position;

    /** Where the bitmap is drawn, before turning. */
    public RectF dstRect = new RectF();
    /** Turn in degrees. */
    public float rotation;
    /** Resize handle. */
    public RectF resizeHandle = new RectF();
    /** Delete handle. */
    public RectF deleteHandle = new RectF();
    /** Selected: the frame and handles are drawn. */
    public boolean selected;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextStickerItem(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** Places the bitmap in the middle of the view, at most half its width, and selects it. */
    public void init(Bitmap bitmap, View parent) {
        this.bitmap = bitmap;
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float width = Math.min(bitmap.getWidth(), Math.max(parent.getWidth() / 2f, 1));
        float height = width * bitmap.getHeight() / Math.max(bitmap.getWidth(), 1);
        float left = (parent.getWidth() - width) / 2f;
        float top = (parent.getHeight() - height) / 2f;
        dstRect.set(left, top, left + width, top + height);
        rotation = 0;
        selected = true;
        updateHandles();
    }

    /** Moves the sticker by dx, dy. */
    public void updatePos(float dx, float dy, float x, float y) {
        dstRect.offset(dx, dy);
        updateHandles();
    }

    /**
     * The resize handle dragged from (oldX, oldY) by dx, dy: scales the sticker round its centre by
     * the change of the handle's distance from it and turns it by the change of its angle.
     */
    public void updateRotateAndScale(float oldX, float oldY, float dx, float dy) {
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        float x1 = oldX - cx, y1 = oldY - cy;
        float x2 = x1 + dx, y2 = y1 + dy;
        double d1 = Math.hypot(x1, y1), d2 = Math.hypot(x2, y2);
        if (d1 == 0 || d2 == 0) {
            return;
        }
        float halfW = (float) (dstRect.width() * d2 / d1 / 2), halfH = (float) (dstRect.height() * d2 / d1 / 2);
        dstRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        rotation += (float) Math.toDegrees(Math.atan2(y2, x2) - Math.atan2(y1, x1));
        updateHandles();
    }

    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.rotate(rotation, dstRect.centerX(), dstRect.centerY());
        canvas.drawBitmap(bitmap, src, dstRect, null);
        if (selected) {
            canvas.drawRect(dstRect, framePaint);
            canvas.drawOval(deleteHandle, handlePaint);
            canvas.drawOval(resizeHandle, handlePaint);
        }
        canvas.restore();
    }

    private void updateHandles() {
        float r = HANDLE_DP * density;
        deleteHandle.set(dstRect.left - r, dstRect.top - r, dstRect.left + r, dstRect.top + r);
        resizeHandle.set(dstRect.right - r, dstRect.bottom - r, dstRect.right + r, dstRect.bottom + r);
    }
}
