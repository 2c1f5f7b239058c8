// Stand-in for Android-PickerView 4.x (bigkoo; not served by any registry): the settings the builders give their picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * Holds only the fields these stub builders set; the library's PickerOptions has more, such as
 * textColorCenter and lineSpacingMultiplier.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean cyclic;
    public String textContentCancel = "取消";
    public String textContentConfirm = "确定";
    public String textContentTitle = "";
    public int textColorCancel = 0xFF057dff;
    public int textColorConfirm = 0xFF057dff;
    public int textColorTitle = Color.BLACK;
    public int bgColorTitle = 0xFFf5f5f5;
    public int bgColorWheel = Color.WHITE;
    public int textSizeContent = 18;
    public int textSizeTitle = 18;
    public boolean cancelable = true;
    public boolean isDialog;
    public int layoutRes;
    public CustomListener customListener;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public int dividerColor = 0xFFd5d5d5;
}
