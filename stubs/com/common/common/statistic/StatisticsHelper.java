package com.common.common.statistic;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the analytics service: each event and its params are written to the log under the
 * tag "StatisticsHelper".
 */
public class StatisticsHelper {

    public static void reportEvent(String event, HashMap<String, Object> params, int type) {
        Log.i("StatisticsHelper", event + " " + params);
    }
}
