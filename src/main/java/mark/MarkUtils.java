package mark;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

/**
 * Watermark figures: the number in large bold type, its unit at the view's own size.
 */
public final class MarkUtils {

    private static final int NUMBER_SIZE_SP = 24;

    private MarkUtils() {
    }

    /**
     * The text with the first occurrence of number set in 24sp bold; the text unchanged when it
     * doesn't hold the number.
     */
    public static SpannableString changMarkSize(String number, Context context, String text) {
        SpannableString styled = new SpannableString(text);
        int start = text.indexOf(number);
        if (start < 0 || number.isEmpty()) {
            return styled;
        }
        int end = start + number.length();
        int size = Math.round(NUMBER_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        styled.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
