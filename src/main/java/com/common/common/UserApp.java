/*
 * An Application base that records itself in a static field when created and tracks whether the
 * launcher has handed off in this process. startActivityNoAnima sets that flag, and isRestored
 * reads it.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * The running Application. It keeps itself for curApp() and knows whether the launcher has opened
 * the game in this process.
 */
public class UserApp extends Application {

    /**
     * Null until onCreate runs.
     */
    private static UserApp curApp;

    /**
     * Set once the launcher has started the next screen in this process.
     */
    private boolean launcherCompleted = false;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
    }

    /**
     * True when the game screen runs in a process where the launcher never completed, that is when
     * the system restored the game screen directly.
     */
    public boolean isRestored() {
        return !launcherCompleted;
    }

    /**
     * Starts the given activity with no transition animation, with the extras when given, and
     * finishes the caller when asked.
     */
    public static void startActivityNoAnima(Activity activity, Class<?> cls, boolean finish, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The flag is set before the start, so the next screen already sees isRestored as false.
        curApp.launcherCompleted = true;
        activity.startActivity(intent);
        // Zero enter and exit animations remove the transition for this start.
        activity.overridePendingTransition(0, 0);
        // The caller is finished only after the new screen has been started.
        if (finish) {
            activity.finish();
        }
    }
}
