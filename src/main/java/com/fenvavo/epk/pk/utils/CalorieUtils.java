/*
 * Estimates calories as factor × weight × distance. The factor comes from the current run's type
 * string, and the weight is parsed from text.
 */
package com.fenvavo.epk.pk.utils;

import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.run.RecordManagerImp;

public class CalorieUtils {
    private static float calorieFactor=1.036f;
    public static float calculateCalories(String weightString, float runningDistance) {
        String mode = RecordManagerImp.getInstance2().getRunningInfo().getType();
        if ("1".equals(mode) || "2".equals(mode) || "7".equals(mode)){
            calorieFactor =1.036f;
        } else if ("4".equals(mode)) {
            calorieFactor =0.8214f;
        } else if("5".equals(mode)){
            calorieFactor =0.6142f;
        }else{
            calorieFactor =1.036f;
        }
        // A null or unparseable weight keeps 60, and values under 10 become 10. Example: "abc",
        // distance 5 and type "4" give 0.8214 * 60 * 5 = 246.42.
        int weight = 60;// 默认为60
        try {
            weight = Integer.valueOf(weightString);
            weight = weight >= 10 ? weight : 10;
        } catch (NumberFormatException e) {
            AppLogger.logger("weight:" + weightString);
            AppLogger.logger(e);
            e.printStackTrace();
        }
        return   calorieFactor * weight * runningDistance;
    }

}
