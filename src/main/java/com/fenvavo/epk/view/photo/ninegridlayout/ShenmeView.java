/*
 * Shows one to four image URLs in four image views and a layout2 container, all inflated from one
 * layout. setData hides the whole view for null or empty input; otherwise it hides all four views
 * and then shows and loads only the ones needed. One URL shows only the first view and hides
 * layout2; two or four URLs fill views in order; three URLs use the first, second and fourth views
 * and leave the third hidden. URLs after the fourth are ignored.
 */
package com.fenvavo.epk.view.photo.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ResourceUtils;
import com.fenvavo.epk.R;
import com.fenvavo.epk.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片 9格布局的修改
 */
public class ShenmeView extends FrameLayout {
    private View layout2View;

    /**
     * 控件集合
     */
    List<ImageView> imageViews     = new ArrayList<>();

    public ShenmeView(Context context) {
        this(context, null);
    }

    public ShenmeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShenmeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShenmeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(getContext(), R.layout.shenme_layout, this);

        /** 添加控件到集合 */
        for (int i = 0; i < 4; i++) {
            // Looks up ids named iv1 to iv4 by name, so list index i holds view iv(i + 1).
            imageViews.add((ImageView) findViewById(ResourceUtils.getIdByName("iv" + (i + 1))));
        }
        layout2View = findViewById(R.id.layout2);
    }


    public void setData(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            setVisibility(GONE);
            return;
        } else setVisibility(VISIBLE);


        // The views are reused across calls, so all are hidden first to clear the previous state.
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(GONE);
        }


        layout2View.setVisibility(VISIBLE);

        if (urls.size() == 1) {
            // With one URL only the first view is shown and layout2 is hidden.
            layout2View.setVisibility(GONE);

            ImageView imageView = imageViews.get(0);
            imageView.setVisibility(VISIBLE);
        } else if (urls.size() == 2 || urls.size() >= 4) {
            for (int i = 0; i < urls.size(); i++) {
                // Capped at four, the number of views; the loop at the end repeats this and also
                // loads the images.
                if (i < 4) {
                    ImageView imageView = imageViews.get(i);
                    imageView.setVisibility(VISIBLE);
                }
            }

        } else if (urls.size() == 3) {
            // 这里设置数据 视图有改动
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView imageView = imageViews.get(i);
                // Index 2 stays hidden, so three images appear in views 0, 1 and 3.
                if (i != 2) {
                    imageView.setVisibility(VISIBLE);
                }
                if (i < 2) {
                    GlideUtils.Companion.get().pkBg(getContext(), urls.get(i), imageView);
                } else if (i == 3) {
                    // The third URL is loaded into the fourth view, index 3.
                    GlideUtils.Companion.get().pkBg(getContext(), urls.get(2), imageView);
                }
            }

        }

        // Covers every count except three, which was loaded above; each URL up to the fourth goes
        // to the view with the same index.
        if (urls.size() != 3) {
            /** 设置数据 */
            for (int i = 0; i < urls.size(); i++) {
                if (i < 4) {
                    ImageView imageView = imageViews.get(i);
                    imageView.setVisibility(VISIBLE);
                    GlideUtils.Companion.get().pkBg(getContext(), urls.get(i), imageView);
                }
            }
        }

    }
}
