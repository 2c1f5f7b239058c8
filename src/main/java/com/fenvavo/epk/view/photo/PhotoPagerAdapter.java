/*
 * Supplies ViewPager pages that each show one photo from a list of path strings, loaded by Glide
 * into a zoomable PhotoView. instantiateItem inflates a page for a position and adds it to the
 * container, destroyItem removes it, and the page view itself serves as the key object. Photo taps
 * are passed to an optional listener set with setPhotoViewClickListener or the public field.
 */
package com.fenvavo.epk.view.photo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fenvavo.epk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> photos = new ArrayList<>();
    private LayoutInflater inflater;
    public PhotoTapListener photoTapListener;

    public PhotoPagerAdapter(Context context, List<String> photos) {
        this.context = context;
        // The caller's list is kept by reference, so its size drives getCount and changes need
        // notifyDataSetChanged.
        this.photos = photos;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        View imageLayout = inflater.inflate(R.layout.item_preview, view, false);
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.iv_pager);

        String resURL = photos.get(position);
        Uri uri;
        if (resURL.startsWith("http"))
            uri = Uri.parse(resURL);
        else
            uri = Uri.fromFile(new File(resURL));
        Glide.with(context).load(uri).into(imageView);

        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // The listener is read at tap time, so it may be set after pages already exist.
                if (photoTapListener != null) {
                    photoTapListener.OnPhotoTapListener(view, x, y);
                }
            }
        });

        view.addView(imageLayout);

        // The returned view is the key that isViewFromObject matches by identity.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setPhotoViewClickListener(PhotoTapListener onPhotoTapListener) {
        this.photoTapListener = onPhotoTapListener;
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
     * existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        // 重载此方法，不停刷新页面。
        return POSITION_NONE;
    }

    public interface PhotoTapListener {
        public void OnPhotoTapListener(View view, float x, float y);
    }
}
