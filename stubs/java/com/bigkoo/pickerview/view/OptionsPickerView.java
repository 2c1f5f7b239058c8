// Stand-in for Android-PickerView 4.x (bigkoo; not served by any registry): a one-wheel options picker; submit (or
// returnData) passes the picked index to the OnOptionsSelectListener. A custom layout is used as
// it is, with the wheel named options1 in it (or one added to it).
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private WheelView wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        if (options.layoutRes != 0) {
            contentView = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
            int id = options.context.getResources().getIdentifier("options1", "id", options.context.getPackageName());
            View found = id == 0 ? null : contentView.findViewById(id);
            if (found instanceof WheelView) {
                wheel = (WheelView) found;
            } else {
                wheel = newWheel();
                if (contentView instanceof ViewGroup) {
                    ((ViewGroup) contentView).addView(wheel);
                }
            }
            if (options.customListener != null) {
                options.customListener.customLayout(contentView);
            }
        } else {
            wheel = newWheel();
            contentView = frame(wheel);
        }
    }

    private WheelView newWheel() {
        WheelView view = new WheelView(options.context);
        view.setCyclic(options.cyclic);
        view.setTextSize(options.textSizeContent);
        view.setDividerType(options.dividerType);
        view.setDividerColor(options.dividerColor);
        return view;
    }

    public void setPicker(List<T> items) {
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        wheel.setCurrentItem(0);
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, submitView);
        }
    }
}
