package datetime;

import java.util.Calendar;

/**
 * Year, month (1 to 12) and day of month of a time in milliseconds, in the device's time zone.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static int getYearByTimeStamp(long timestamp) {
        return field(timestamp, Calendar.YEAR);
    }

    public static int getMonthByTimeStamp(long timestamp) {
        return field(timestamp, Calendar.MONTH) + 1;
    }

    public static int getDayByTimeStamp(long timestamp) {
        return field(timestamp, Calendar.DAY_OF_MONTH);
    }

    private static int field(long timestamp, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(field);
    }
}
