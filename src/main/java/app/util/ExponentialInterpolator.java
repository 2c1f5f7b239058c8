/*
 * Animation interpolator that rescales a two-piece exponential curve so that input 1 maps to 1.
 */
package app.util;

import android.view.animation.Interpolator;

public class ExponentialInterpolator implements Interpolator {
    /**
     * The branch switches at x = 0.125; at x = 0 the first piece gives 0 - 1 + exp(0) = 0.
     */
    private static float easeCurve(float x) {
        if (x * 8 < 1) {
            return x * 8 - 1.0f + (float)Math.exp(-x * 8);
        }

        return (1.0f - (float)Math.exp(1.0f - x * 8)) * 0.63212055f + 0.36787945f;
    }

    private static final float normalization = 1.0f / easeCurve(1.0f);
    /**
     * Since normalization is the reciprocal of easeCurve(1), offset is zero apart from float
     * rounding, and it is added only to positive outputs.
     */
    private static final float offset = 1.0f - normalization * easeCurve(1.0f);

    @Override
    public float getInterpolation(float input) {
        input = normalization * easeCurve(input);
        if (input > 0) {
            input += offset;
        }

        return input;
    }
}
