/*
 * Converts dp to pixels using the screen density, and writes exceptions to Logcat under a single
 * tag.
 */
package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.util.Log;

public class UtilsV4 {
    private static final String TAG = "UtilsV4";

    public static float convertDpToPixel(Context context, float dp) {
        // Multiplies by the display density, so at density 2 a value of 30 dp gives 60 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void logException(Exception e) {
        Log.e(TAG, "Exception", e);
    }
}
