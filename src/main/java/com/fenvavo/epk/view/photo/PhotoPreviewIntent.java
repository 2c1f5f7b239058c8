/*
 * Builds an Intent that opens ImagePagerActivity, with setters that store the start index, the
 * photo list and a guide flag as extras under fixed keys.
 */
package com.fenvavo.epk.view.photo;

import android.content.Context;
import android.content.Intent;

import com.fenvavo.epk.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, ImagePagerActivity.class);
    }

    public void setCurrentItem(int position) {
        putExtra("extra_current_item", position);
    }


    public void setPhotoPath(String url) {
        // A single path is wrapped in a one-item list so the receiver reads "extra_photos" the
        // same way; whichever setter runs last wins.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        putStringArrayListExtra("extra_photos", list);
    }

    public void setPhotoPaths(List<String> urls) {
        // Copied into an ArrayList because the extra requires that type.
        putStringArrayListExtra("extra_photos", new ArrayList<>(urls));
    }

    public void setShowGuide(boolean guideShown) {
        putExtra("show_guide", guideShown);
    }
}
