/*
 * Displays its image clipped to a rounded rectangle of cornerRadius pixels. Each setImage override
 * first lets the superclass store the drawable, then turns it into a bitmap and builds a shader
 * that stretches the bitmap to the view size. onSizeChanged resets the drawing rect and the
 * shader, and onDraw fills that rect through the shader instead of the normal image drawing. On
 * Lollipop and later an outline provider gives the view a matching rounded outline.
 */
package com.fenvavo.epk.view.photo.nine_weichat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.fenvavo.epk.R;

public class RoundImageView extends AppCompatImageView {

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Reused for each shader so no new Matrix is allocated per update.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();

    private int cornerRadius;
    private Bitmap bitmap;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The default radius is density * 0, so it is 0 px unless the attribute sets a value.
        int density = (int) context.getResources().getDisplayMetrics().density;
        TypedArray  a            = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);

        // Reads the first attribute of the RoundImageView styleable as a pixel dimension.
        cornerRadius = a.getDimensionPixelSize(0, density * 0);
        a.recycle();
        setupOutlineProvider();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // A BitmapDrawable supplies its existing bitmap and nothing new is drawn.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so a 2 by 2 bitmap is enough to hold its
                // single color before it is stretched.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // A drawable whose intrinsic width or height is not positive makes createBitmap
                // throw; the catch then returns null and onDraw draws nothing.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setupOutlineProvider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class RoundOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            // Reads the view size each time the outline is requested, so it follows resizes.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
        }
    }

    private void updateBitmap() {
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    private void updateShader() {
        int width, height;
        // Skips work until the view has a size; onSizeChanged calls this again once one is known,
        // so an image set before layout is still shown.
        if (0 == (width = getWidth()) || 0 == (height = getHeight()))
            return;

        if (null == bitmap)
            return;

        Shader                shader        = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix.set(null);
        // Each axis is scaled separately, so the image is stretched to fill: a 200 by 100 bitmap
        // in a 100 by 100 view scales by 0.5 and 1.0.
        float                 widthScale    = width * 1.0f / bitmap.getWidth();
        float                 heightScale   = height * 1.0f / bitmap.getHeight();
        matrix.setScale(widthScale, heightScale);
        shader.setLocalMatrix(matrix);

        paint.setAntiAlias(true);
        paint.setShader(shader);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass is not called, so the image appears only through the shader and the scale
        // type is not applied.
        if (bitmap == null) return;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rect covers the whole view, so padding is not applied.
        rect.set(0, 0, w, h);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // super runs first so getDrawable returns the new image when updateBitmap reads it.
        updateBitmap();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }
}
