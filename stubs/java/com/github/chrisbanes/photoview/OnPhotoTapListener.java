// Stand-in for PhotoView (chrisbanes; served only outside Maven Central): the listener told where
// a photo was tapped.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's place across the photo, from 0 to 1. */
    void onPhotoTap(ImageView view, float x, float y);
}
