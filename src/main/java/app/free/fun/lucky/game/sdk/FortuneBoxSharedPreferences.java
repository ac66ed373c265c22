package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in its SharedPreferences. */
public class FortuneBoxSharedPreferences {
    private static final String PREFERENCES_NAME = "fortunebox";
    private static final String KEY_LAST_AD_UNIT_ID = "last_ad_unit_id";
    private static final String KEY_CCR_CONFIG_PREFIX = "ccr_config_";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the ad unit that was shown last. */
    public static void setLastAdUnitId(Context context, String adUnitId) {
        getPreferences(context).edit().putString(KEY_LAST_AD_UNIT_ID, adUnitId).apply();
    }

    /** The app's application id, under which server extras may carry an ad unit of this app's own. */
    public static String getCurrentApplicationId(Context context) {
        return context.getPackageName();
    }

    /** The native layout type stored for an ad unit, 0 when none is. */
    public static int getCcrConfig(Context context, String adUnitId) {
        return getPreferences(context).getInt(KEY_CCR_CONFIG_PREFIX + adUnitId, 0);
    }
}
