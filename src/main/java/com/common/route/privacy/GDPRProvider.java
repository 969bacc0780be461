/*
 * Contract for a consent implementation: two flows that report through NewGDPRDelegate, and
 * queries over the stored answer and the device's region.
 */
package com.common.route.privacy;

import android.content.Context;

/**
 * A GDPR consent solution: the launcher and in-app consent flows and the answers they keep.
 */
public interface GDPRProvider {

    void init(Context context);

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    /**
     * The delegate's onComplete also takes a requestCode, as its first parameter.
     */
    void showGDPRInApp(Context context, int requestCode, String privacy, NewGDPRDelegate delegate);

    boolean locationInEeaOrUnknown();

    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    int getGDPRStateCode(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean isAlreadyAgreedGDPR();

    boolean isSatisfiedGDPREngagement();

    boolean isShowingGDPRDialog();

    void setUmpResultListener(UmpResultListener umpResultListener);
}
