/*
 * Sizes a FrameLayout to a fixed width-to-height ratio by rewriting the measure specs in onMeasure
 * before FrameLayout measures its children. The ratio comes from the first styleable attribute,
 * written as "w:h" or a single number, or from setSizeRatio. While either part is 0, the layout
 * measures like a plain FrameLayout.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvavo.epk.R;

/**
 * FrameLayout，尺寸会根据设置的宽高比自动调节适当的宽高.<br/>
 * 比如设置宽度为92%，高宽比为(0.766：5)，View的实际宽高则会按照宽高比来调节<br/>
 * 如果映射后的宽高超过了可用范围, 则取可用的范围强制顶上以保证适应屏幕
 */

public final class RatioFrameLayout extends FrameLayout{


    /**
     * Width part of the ratio, parsed in the constructor or set by setSizeRatio.
     */
    private float widthRatio;

    private float heightRatio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public float getHeightRatio(){
        return heightRatio;
    }
    /**
     * Width divided by height, e.g. 16:9 gives about 1.778; onMeasure divides widths by it and
     * multiplies heights by it.
     */
    public float getSizeRatio(){
        return widthRatio / heightRatio;
    }

    public float getWidthRatio(){
        return widthRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A zero part turns the ratio logic off, which also keeps getSizeRatio from dividing by
        // zero here.
        if(widthRatio != 0 && heightRatio != 0){

            float sizeRatio = getSizeRatio();

            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthValue = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightValue = MeasureSpec.getSize(heightMeasureSpec);


            // Both sides are fixed, so first keep the width and derive the height: at 16:9 a
            // 320x400 spec gives 320 / 1.778 = 180, which fits, so only the height changes.
            if(!(layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
                    && widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY){
                float applyWidthValue = widthValue / sizeRatio;
                if(applyWidthValue <= heightValue){
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) applyWidthValue, MeasureSpec.EXACTLY);
                }else{
                    // The derived height was too tall, so keep the height and derive the width: at
                    // 16:9 an 800x300 spec gives 300 * 1.778 = 533, which is at most 800. If
                    // neither fits, both specs stay as given.
                    float applyHeightValue = heightValue * sizeRatio;
                    if(applyHeightValue <= widthValue){
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) applyHeightValue, MeasureSpec.EXACTLY);
                    }
                }
            }else if(layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && widthMode == MeasureSpec.EXACTLY &&
                    heightMode != MeasureSpec.EXACTLY){
                // Only the width is exact, so the height is forced to width / ratio, ignoring its
                // own limit; the cast drops the fraction.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(widthValue / sizeRatio), MeasureSpec.EXACTLY);
            }else if(layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT && heightMode == MeasureSpec.EXACTLY &&
                    widthMode != MeasureSpec.EXACTLY){
                // Only the height is exact, so the width becomes height * ratio, e.g. 180 at 16:9
                // gives 320.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(heightValue * sizeRatio), MeasureSpec.EXACTLY);
            }

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSizeRatio(float widthRatio, float heightRatio){
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;

        invalidate();
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);

        // Index 0 is the first attribute of the styleable; if it is missing or empty, both ratio
        // parts stay 0.
        String sizeRatio = ta.getString(0);
        if(!TextUtils.isEmpty(sizeRatio)){
            // "16:9" gives 16 and 9, and a single value such as "1.5" means 1.5:1. More than one
            // colon throws IllegalArgumentException, and a non-numeric part makes Float.parseFloat
            // throw NumberFormatException.
            String[] spliterator = sizeRatio.split(":");
            switch (spliterator.length){
                case 1:
                    widthRatio = Float.parseFloat(spliterator[0]);
                    heightRatio = 1;
                    break;
                case 2:
                    widthRatio = Float.parseFloat(spliterator[0]);
                    heightRatio = Float.parseFloat(spliterator[1]);
                    break;
                default:
                    throw new IllegalArgumentException("are you ok?");
            }
        }
        ta.recycle();
    }
}
