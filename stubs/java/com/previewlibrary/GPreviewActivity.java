// Stand-in for ZoomPreviewPicture (com.previewlibrary; not served by any registry): pages through the pictures, one fragment per
// picture in a ViewPager (the layout's view named viewPager, or its own), with a "n/total" or dot
// indicator.
package com.previewlibrary;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends AppCompatActivity {
    protected final List<BasePhotoFragment> fragments = new ArrayList<>();
    private List<IThumbViewInfo> imgUrls = new ArrayList<>();
    protected int currentIndex;
    private ViewPager viewPager;
    private TextView indicator;

    /** A layout of the subclass's own, or 0 for the plain one. */
    protected int setContentLayout() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<IThumbViewInfo> paths = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGE_PATHS);
        if (paths != null) {
            imgUrls = paths;
        }
        currentIndex = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        GPreviewBuilder.IndicatorType type =
                (GPreviewBuilder.IndicatorType) getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE);
        Class<? extends BasePhotoFragment> fragmentClass =
                (Class<? extends BasePhotoFragment>) getIntent().getSerializableExtra(GPreviewBuilder.KEY_CLASS);
        if (fragmentClass == null) {
            fragmentClass = BasePhotoFragment.class;
        }
        for (IThumbViewInfo info : imgUrls) {
            fragments.add(BasePhotoFragment.getInstance(fragmentClass, info));
        }
        int layout = setContentLayout();
        if (layout != 0) {
            setContentView(layout);
            int id = getResources().getIdentifier("viewPager", "id", getPackageName());
            View found = id == 0 ? null : findViewById(id);
            if (found instanceof ViewPager) {
                viewPager = (ViewPager) found;
            }
        }
        ViewGroup content = findViewById(android.R.id.content);
        if (viewPager == null) {
            viewPager = new ViewPager(this);
            viewPager.setId(View.generateViewId());
            content.addView(viewPager, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = new TextView(this);
        indicator.setTextColor(0xFFFFFFFF);
        content.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        boolean dots = type == GPreviewBuilder.IndicatorType.Dot;
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showIndicator(dots);
            }
        });
        viewPager.setCurrentItem(currentIndex);
        showIndicator(dots);
    }

    private void showIndicator(boolean dots) {
        if (dots) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < fragments.size(); i++) {
                text.append(i == currentIndex ? '\u25CF' : '\u25CB');
            }
            indicator.setText(text);
        } else {
            indicator.setText((currentIndex + 1) + "/" + fragments.size());
        }
        indicator.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
    }

    public List<BasePhotoFragment> getFragments() {
        return fragments;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
