/*
 * setList clears the layout and adds one centre-cropped square ImageView per photo, with Glide
 * loading each URL. Each image's click reports its index to whichever listener is set at tap time.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvavo.epk.bean.ShowPhotoInfo;
import com.fenvavo.epk.view.flow.FlowLayout;

import java.util.List;

/**
 * The pictures of a post, three to a row; tapping one tells the listener its position.
 */
public class MessagePicturesLayout extends FlowLayout {

    public interface OnItemClickListener {
        void onItemClick(android.view.View view, int position);
    }

    private OnItemClickListener listener;

    public MessagePicturesLayout(Context context) {
        super(context);
    }

    public MessagePicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<ShowPhotoInfo> photos) {
        removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Before layout getWidth() is 0, so the screen width stands in. On a 1080 px screen each
        // square is 360 px, and integer division drops any remainder.
        int size = (getWidth() > 0 ? getWidth() : width) / 3;
        for (int i = 0; i < photos.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new MarginLayoutParams(size, size));
            Glide.with(getContext()).load(photos.get(i).url).into(image);
            // The lambda needs a final copy of the loop index.
            final int position = i;
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
            addView(image);
        }
    }
}
