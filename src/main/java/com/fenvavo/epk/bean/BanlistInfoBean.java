/*
 * Turns one group member's average pace into a reference distance and compares it with a given
 * distance. It then stores a display color and a text line whose wording depends on which of the
 * two is larger.
 */
package com.fenvavo.epk.bean;

import android.graphics.Color;

import com.fenvavo.epk.pk.utils.FormatUtils;
import com.fenvavo.epk.utils.DecimalMath;

public class BanlistInfoBean {
    public int color;
    public BanGroupItem.GroupListBean item;
    public String info;

    /**
     * Example: dist 10 and avg pace "300" give 10000/300 = 33.33. A finalDistance of 40 is larger,
     * so the color is green and info ends in " 落后" plus the formatted 6.67 and "米". Equal values
     * take the else branch.
     */
    public void curDist(int dist, double finalDistance) {
        // Reference distance derived from the item's average pace
        double perFix;
        try {
            perFix = DecimalMath.div(dist*1000.0d, Double.parseDouble(item.getAvg_pace()), 2);
        } catch (IllegalAccessException e) {
            // DecimalMath.div declares a checked IllegalAccessException, which is rethrown
            // unchecked. A non-numeric pace string fails earlier, in parseDouble.
            throw new RuntimeException(e);
        }
        if (finalDistance>perFix){
            color = Color.parseColor("#00FF00");
            String s = DecimalMath.sub(finalDistance, perFix) + "";
            info = item.getNickname()+""+" 落后"+ FormatUtils.numberFormat1(s,2)+"米";
        }else {
            color = Color.parseColor("#f72929");
            String s = DecimalMath.sub(perFix, finalDistance) + "";
            info = item.getNickname()+""+" 超越"+ FormatUtils.numberFormat1(s,2)+"米";
        }
    }
}
