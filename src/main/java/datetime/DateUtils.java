package datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts of the time pickers: "yyyy-MM-dd HH:mm" with the time, "yyyy-MM-dd" without.
 */
public final class DateUtils {

    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm";

    private DateUtils() {
    }

    /**
     * The time as "yyyy-MM-dd HH:mm" when withTime is true, else as "yyyy-MM-dd".
     */
    public static String long2Str(long timestamp, boolean withTime) {
        return new SimpleDateFormat(withTime ? PATTERN_DATE_TIME : PATTERN_DATE, Locale.CHINA).format(timestamp);
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm" text; 0 when the text doesn't parse.
     */
    public static long date2TimeStamp(String date) {
        try {
            return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * True when something starting at startTime and lasting the given hours ends by 23:00 of its
     * start day.
     */
    public static boolean judgmentDate(long startTime, float hours) {
        Calendar limit = Calendar.getInstance();
        limit.setTimeInMillis(startTime);
        limit.set(Calendar.HOUR_OF_DAY, 23);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        long end = startTime + (long) (hours * 60 * 60 * 1000);
        return end <= limit.getTimeInMillis();
    }
}
