/*
 * Answers launcher consent questions by joining three sources: a flag in its own preferences file,
 * the consent SDK's location answer from ConsentInformation, and the state code from
 * GdprStateManager. It holds no state beyond one shared instance, so every call reads those stores
 * afresh.
 */
package com.google.ads.consent;

import android.content.Context;

import consent.GdprStateManager;

/**
 * The launcher's consent state: whether the launcher flow has been answered, where the last
 * consent request placed the device, and what the stored answer allows.
 */
public class GDPRHelper {
    private static final String PREFS = "gdpr_helper";
    private static final String LAUNCHER_SHOWN = "launcher_act_show_flag";

    private static final GDPRHelper instance = new GDPRHelper();

    public static GDPRHelper getInstance() {
        return instance;
    }

    /**
     * The flag is only ever set here and never cleared, so after one call needRequestGDPRInfo is
     * false for good.
     */
    public void saveLauncherActShowFlag(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(LAUNCHER_SHOWN, true).apply();
    }

    /**
     * False once the launcher flow has been answered, or once the last consent request placed the
     * device outside the EEA.
     */
    public boolean needRequestGDPRInfo(Context context) {
        boolean launcherShown = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(LAUNCHER_SHOWN, false);
        // The stored flag is tested first; with && the consent SDK is not asked once the flag is
        // set.
        return !launcherShown && isRequestLocationInEeaOrUnknown(context);
    }

    /**
     * The last consent request's answer; true while no request has answered.
     */
    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public boolean needInitSDK(Context context) {
        // SDK start follows the personalized-ads rule, so state 0, 13 or 3 means no start from
        // here.
        return isAllowShowPersonalAds(context);
    }

    /**
     * True when the stored answer allows personalized ads (state 12 or 2).
     */
    public boolean isAllowShowPersonalAds(Context context) {
        int state = GdprStateManager.getInstance().getStateCode(context);
        return state == 12 || state == 2;
    }
}
