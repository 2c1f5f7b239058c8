/*
 * Custom view that draws a weight scale as a row of colored range segments, with a marker at the
 * current weight. setData copies the thresholds and labels, finds the segment that holds the
 * weight, and builds one item per label through getItemView. The matching item posts a task that
 * moves the marker to a pixel offset inside that item. The view is invisible until setData is
 * first called and goes GONE when no thresholds are given.
 */
package com.fenvavo.epk.my.weightpc.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.fenvavo.epk.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressWeight extends FrameLayout {

    /**
     * Segment fill colors, picked by item position in getItemView.
     */
    int[] colors = {Color.parseColor("#218BF9"), Color.parseColor("#72DF41"), Color.parseColor("#FC6325"), Color.parseColor("#FD3621")};

    List<String> labels = new ArrayList<>();
    /**
     * Range boundaries, where segment i spans thresholds i to i+1; the segment search in setData
     * assumes they ascend.
     */
    List<Float> thresholds = new ArrayList<>();

    /**
     * Weight from the last setData call, read later by the posted marker task.
     */
    float currentWeight;

    public ProgressWeight(Context context) {
        super(context);
        init();
    }

    public ProgressWeight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWeight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private LinearLayout contentLayout;

    private View locationIndicator;

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.wight_progress, this);
        setVisibility(View.INVISIBLE);
        contentLayout = findViewById(R.id.proContent);
        locationIndicator = findViewById(R.id.locIm);
    }


    public void setData(final List<Float> thresholds, List<String> labels, float weight) {
        setVisibility(View.VISIBLE);
        // Clearing old items and copies first makes each call rebuild the row instead of appending
        // to it.
        contentLayout.removeAllViews();
        this.labels.clear();
        this.thresholds.clear();
        this.labels.addAll(labels);
        this.thresholds.addAll(thresholds);
        currentWeight = weight;
        if (this.thresholds == null || this.thresholds.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        int currentPosition = -1;
        // A weight below the first threshold maps to 0, one at or above the last maps to the last
        // label, and anything else maps to the index before the first threshold greater than it.
        // E.g. thresholds [18.5, 24, 28] and weight 26: 28 is the first greater value, so the
        // position is 1.
        if (weight <= this.thresholds.get(0)) {
            currentPosition = 0;
        } else if (weight >= this.thresholds.get(this.thresholds.size() - 1)) {
            currentPosition = labels.size() - 1;
        } else {
            for (int i = 0; i < this.thresholds.size(); i++) {
                if (this.thresholds.get(i) > weight) {
                    currentPosition = i - 1;
                    break;
                }
            }
        }
        // Only the item at currentPosition is drawn with dark text and places the marker.
        for (int i = 0; i < labels.size(); i++) {
            getItemView(i, i == currentPosition);
        }
    }

    public View getItemView(final int position, final boolean isLocationPosition) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.weight_pro_item, null, false);
        View topView = view.findViewById(R.id.topView);
        TextView label = view.findViewById(R.id.weightRangeTv);
        // The background is cast to GradientDrawable, so topView's background in the item layout
        // has to be a shape drawable.
        if (position >= 0 && position < labels.size()) {
            label.setText(labels.get(position));
            ((GradientDrawable) topView.getBackground()).setColor(colors[position]);
        }
        if (isLocationPosition) {
            label.setTextColor(Color.parseColor("#333333"));
        } else {
            label.setTextColor(Color.parseColor("#999999"));
        }

        // Weight 1 makes the items share the row width equally, each with a 7dp right gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.rightMargin = SizeUtils.dp2px(7);
        contentLayout.addView(view, layoutParams);
        if (isLocationPosition) {
            // Position the indicator once the item has been laid out
            view.post(new Runnable() {
                @Override
                public void run() {
                    int left = view.getLeft();
                    int right = view.getRight();
                    Float leftFloat = thresholds.get(position);
                    Float rightFloat = thresholds.get(position+1);
                    // E.g. thresholds 24 and 28 with weight 26 give 0.5, so on an item spanning x
                    // 0 to 200 the marker lands at 100.
                    float percent = (currentWeight - leftFloat) / (rightFloat - leftFloat);
                    float targetX;
                    // Clamps the marker to the item's edges when the weight lies outside the
                    // segment.
                    if (currentWeight <= leftFloat) {
                        targetX = left;
                    } else if (currentWeight >= rightFloat) {
                        targetX = right;
                    } else {
                        targetX = left + (right - left) * percent;
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) locationIndicator.getLayoutParams();
                    layoutParams.leftMargin = (int) targetX;
                    locationIndicator.setLayoutParams(layoutParams);
                }
            });
        }
        return view;
    }


}
