// Stand-in for SimpleCropView 1.1.x (isseiaoki; not served by any registry): an ImageView showing the image with its crop
// frame: the largest centred rectangle of the crop mode's ratio (the whole image when free). The
// frame is fixed (no dragging). startLoad reads the uri in the background; startCrop cuts the
// frame out (rotated as set, scaled down to the output maximum), hands the bitmap to the crop
// callback, then writes it to the save uri in the compress format and reports it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {
    /**
     * Only four crop modes exist in this stub, whereas SimpleCropView also offers fixed-ratio
     * modes such as 4:3 and 16:9, and circle modes.
     */
    public enum CropMode { FIT_IMAGE, SQUARE, FREE, CUSTOM }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint();
    private CropMode cropMode = CropMode.SQUARE;
    private int ratioX = 1;
    private int ratioY = 1;
    private int outputMaxWidth;
    private int outputMaxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (mode == CropMode.SQUARE) {
            ratioX = 1;
            ratioY = 1;
        }
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        cropMode = CropMode.CUSTOM;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    private Bitmap bitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public void rotateImage(RotateDegrees degrees) {
        Bitmap source = bitmap();
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** The crop frame in bitmap pixels. */
    public Rect getCropRect(int width, int height) {
        if (cropMode == CropMode.FREE || cropMode == CropMode.FIT_IMAGE) {
            return new Rect(0, 0, width, height);
        }
        float ratio = ratioX / (float) ratioY;
        int w = width;
        int h = Math.round(w / ratio);
        if (h > height) {
            h = height;
            w = Math.round(h * ratio);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public void startLoad(Uri uri, LoadCallback callback) {
        executor.submit(() -> {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                Bitmap loaded = BitmapFactory.decodeStream(in);
                if (loaded == null) {
                    throw new IllegalStateException("cannot decode " + uri);
                }
                handler.post(() -> {
                    setImageBitmap(loaded);
                    callback.onSuccess();
                });
            } catch (Exception e) {
                handler.post(() -> callback.onError(e));
            }
        });
    }

    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        Bitmap source = bitmap();
        if (source == null) {
            cropCallback.onError(new IllegalStateException("no image"));
            return;
        }
        executor.submit(() -> {
            Bitmap cropped;
            try {
                Rect frame = getCropRect(source.getWidth(), source.getHeight());
                cropped = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
                if (outputMaxWidth > 0 && outputMaxHeight > 0
                        && (cropped.getWidth() > outputMaxWidth || cropped.getHeight() > outputMaxHeight)) {
                    float scale = Math.min(outputMaxWidth / (float) cropped.getWidth(),
                            outputMaxHeight / (float) cropped.getHeight());
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
            } catch (Exception e) {
                handler.post(() -> cropCallback.onError(e));
                return;
            }
            Bitmap result = cropped;
            handler.post(() -> cropCallback.onSuccess(result));
            if (saveUri == null) {
                return;
            }
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                result.compress(compressFormat, compressQuality, out);
            } catch (Exception e) {
                handler.post(() -> saveCallback.onError(e));
                return;
            }
            handler.post(() -> saveCallback.onSuccess(saveUri));
        });
    }

    /**
     * Only the frame outline is drawn, and its place depends on the crop mode alone.
     * SimpleCropView also lets the user drag and resize the frame by touch, which this stub never
     * does.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap source = bitmap();
        if (source == null) {
            return;
        }
        Rect frame = getCropRect(source.getWidth(), source.getHeight());
        RectF shown = new RectF(frame);
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(shown, framePaint);
    }
}
