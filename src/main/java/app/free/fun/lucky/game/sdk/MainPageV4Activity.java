package app.free.fun.lucky.game.sdk;

import java.util.HashMap;
import java.util.Map;

/** The part of the app's main page that the ad adapters use. */
public class MainPageV4Activity {
    /** The app server's base URL; the app's server can't be had here, so it points at this machine. */
    public static String BASE_URL = "http://localhost:8080/";

    /** The price and the backfill flag of each waterfall's last loaded ad, by waterfall id. */
    public static final Map<String, Float> mapWaterFallPriceCPM = new HashMap<>();
    public static final Map<String, Boolean> mapWaterFallBackfill = new HashMap<>();
}
