/*
 * Reads the photo list from the intent, treating a missing extra as empty, and hands it to a
 * PhotoPagerAdapter whose photo-tap callback finishes the activity. The pager then jumps to the
 * requested page, defaulting to the first.
 */
package com.fenvavo.epk.view;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.fenvavo.epk.R;
import com.fenvavo.epk.base.BaseActivity;
import com.fenvavo.epk.view.photo.PhotoPagerAdapter;

import java.util.ArrayList;

/**
 * Shows the photos of a PhotoPreviewIntent ("extra_photos") one a page, from "extra_current_item"
 * on; a tap on a photo closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("extra_photos");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, photos);
        adapter.setPhotoViewClickListener((view, x, y) -> finish());
        ViewPager pager = findViewById(R.id.vp_photos);
        pager.setAdapter(adapter);
        // Runs after the adapter is set, so the requested page exists to jump to.
        pager.setCurrentItem(getIntent().getIntExtra("extra_current_item", 0));
    }
}
