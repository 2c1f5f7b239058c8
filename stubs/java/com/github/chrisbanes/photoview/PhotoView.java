// Stand-in for PhotoView (chrisbanes; served only outside Maven Central): an ImageView showing the
// whole photo that reports a tap on it with the tap's place across the view (0 to 1); no zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onPhotoTapListener != null && getWidth() > 0 && getHeight() > 0) {
            onPhotoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
