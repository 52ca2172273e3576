/*
 * Single helper that turns density-independent sizes into pixel sizes.
 */
package galnovan;

import android.content.Context;

public class DimenUtils {
    /**
     * Converts density-independent pixels to whole pixels for the context's screen density.
     */
    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
