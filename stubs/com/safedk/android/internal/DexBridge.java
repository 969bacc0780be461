package com.safedk.android.internal;

import android.app.Application;

import com.safedk.android.utils.Logger;

/**
 * Stand-in for the SafeDK SDK's bridge: its hook before the Application's onCreate only logs.
 */
public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
        Logger.d("SafeDK|DexBridge appClassOnCreateBefore " + application.getClass().getName());
    }
}
