/*
 * An AMap TextureMapView whose constructors, apart from the single-argument one, register a global
 * layout listener that hides a fixed child view inside the map's layout. The listener is never
 * removed, so the hiding repeats on every layout pass of the view tree.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;

public class MyTextureMapView extends TextureMapView {

    private Context context;

    public MyTextureMapView(Context context) {
        super(context);
    }

    private void hideAmapLogo(Context context){
        this.context = context;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //去除高德 logo
                ViewGroup parent = (ViewGroup) MyTextureMapView.this.getChildAt(0);
                // Assumes the first child is a ViewGroup with at least two children. The second is
                // set to GONE rather than removed, so it takes no space but stays in the
                // hierarchy.
                View v = parent.getChildAt(1);
                v.setVisibility(View.GONE);
            }
        });
    }

    public MyTextureMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        hideAmapLogo(context);
    }

    public MyTextureMapView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        hideAmapLogo(context);
    }

    public MyTextureMapView(Context context, AMapOptions options) {
        super(context, options);
        hideAmapLogo(context);
    }
}
