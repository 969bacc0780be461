/*
 * Computes once, at construction, whether an activity draws under the status bar; with() builds a
 * fresh snapshot on each call.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Facts about how a screen lays out its content.
 */
public class ScreenUtil {

    /**
     * True when the activity's content is laid out under the status bar.
     */
    public final boolean drawsUnderStatusBar;

    private ScreenUtil(Context context) {
        boolean under = false;
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            int flags = window.getAttributes().flags;
            // Either of the two window flags, or the fullscreen-layout UI flag, counts; a context
            // that is not an Activity always gives false.
            under = (flags & (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) != 0
                    || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        }
        drawsUnderStatusBar = under;
    }

    public static ScreenUtil with(Context context) {
        return new ScreenUtil(context);
    }
}
