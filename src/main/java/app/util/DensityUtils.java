/*
 * Scales a dp value by the display density and rounds to the nearest pixel; at density 2.75, 10 dp
 * gives 28 px.
 */
package app.util;

import android.content.Context;

/**
 * Conversion of density-independent pixels to screen pixels.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
