// Stand-in for imageeditlibrary (com.xinlan.imageeditlibrary, no registry serves it): the zoomable
// image view (shown fitted; no pinch zoom).
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends ImageViewTouchBase {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
