// Stand-in for ZoomPreviewPicture (com.previewlibrary; not served by any registry): the app's image loader for preview pages.
package com.previewlibrary.loader;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);
}
