/*
 * Keeps a daily request count per ad config and platform in app preferences, starting again when
 * the stored day is not today. One synchronized call both checks and counts.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserApp;

import config.AdsConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts each day's requests per ad config and platform.
 */
public class RequestLimiter {
    private static final RequestLimiter instance = new RequestLimiter();

    public static RequestLimiter getInstance() {
        return instance;
    }

    /**
     * True, and counted, while today's requests for this config and platform are fewer than
     * timesLimit; a timesLimit of 0 or less has no limit.
     */
    public synchronized boolean canReqMaxNum(AdsConfig config, int timesLimit, int platId) {
        if (timesLimit <= 0) {
            return true;
        }
        SharedPreferences prefs = UserApp.curApp().getSharedPreferences("ad_request_limits", Context.MODE_PRIVATE);
        // Uses the device clock and default time zone, so counts start again at local midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Keyed by adzId and platId, so configs sharing an adzId share a count.
        String key = config.adzId + "_" + platId;
        // A count stored for another day counts as 0; with timesLimit 3, three calls today return
        // true and the fourth returns false.
        int count = today.equals(prefs.getString(key + "_day", "")) ? prefs.getInt(key, 0) : 0;
        if (count >= timesLimit) {
            return false;
        }
        prefs.edit().putString(key + "_day", today).putInt(key, count + 1).apply();
        return true;
    }
}
