/*
 * Reads one stored online-config value. It goes through UserApp.curApp(), so it works only after
 * the Application's onCreate has run.
 */
package com.common.common;

import android.content.Context;

/**
 * The values that the online-config server last sent, kept in the app's "online_config"
 * preferences (key to string).
 */
public class OnlineConfigHelper {

    /**
     * The last value sent for the key, or null when none was sent.
     */
    public static String getOnlineConfigParams(String key) {
        return UserApp.curApp().getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, null);
    }
}
