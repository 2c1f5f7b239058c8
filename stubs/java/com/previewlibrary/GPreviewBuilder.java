// Stand-in for ZoomPreviewPicture (com.previewlibrary; not served by any registry): starts the preview activity with the
// pictures, the first index, the indicator type and the page fragment class.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    public enum IndicatorType { Dot, Number }

    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_TYPE = "type";
    static final String KEY_CLASS = "className";

    private final Activity activity;
    private final Intent intent = new Intent();
    private Class<?> activityClass = GPreviewActivity.class;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(Class<?> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> imgUrls) {
        intent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, new ArrayList<>(imgUrls));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(KEY_POSITION, currentIndex);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    public <E extends BasePhotoFragment> GPreviewBuilder setUserFragment(Class<E> fragmentClass) {
        intent.putExtra(KEY_CLASS, fragmentClass);
        return this;
    }

    public void start() {
        intent.setClass(activity, activityClass);
        activity.startActivity(intent);
    }
}
