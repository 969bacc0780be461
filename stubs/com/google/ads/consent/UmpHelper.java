package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

/**
 * Stand-in for Google's UMP consent-form service. The region rule is the consent server
 * stand-in's. In the EEA it shows a plain consent form (consent / do not consent) in the launcher
 * until the user has answered, and whenever the privacy options form is asked for; the answer is
 * kept for getUserConsent and told to the delegate (12 consent, 3 no consent) and the result
 * listener. Elsewhere, or once answered, the launcher delegate hears 1 at once.
 */
public class UmpHelper {
    private static final String CONSENT = "consent";
    private static final UmpHelper instance = new UmpHelper();

    private UmpResultListener umpResultListener;

    public static UmpHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public boolean isLocationInEur(Context context) {
        return ConsentInformation.isInEeaOrUnknown(context);
    }

    /**
     * The kept answer; without one, consent is not required outside the EEA.
     */
    public boolean getUserConsent(Context context) {
        return prefs(context).getBoolean(CONSENT, !isLocationInEur(context));
    }

    public void setUmpResultListener(UmpResultListener umpResultListener) {
        this.umpResultListener = umpResultListener;
    }

    public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        if (!isLocationInEur(context) || prefs(context).contains(CONSENT)) {
            if (delegate != null) {
                delegate.onComplete(0, 1, "consent form not required");
            }
            return;
        }
        showForm(context, delegate);
    }

    public void showPrivacyOptionsForm(Context context) {
        showForm(context, null);
    }

    private void showForm(Context context, NewGDPRDelegate delegate) {
        new AlertDialog.Builder(context)
                .setTitle("Your privacy choices")
                .setMessage("This app and its ad partners would like to use your data to show personalized ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(context, true, delegate))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(context, false, delegate))
                .show();
    }

    private void answer(Context context, boolean consented, NewGDPRDelegate delegate) {
        prefs(context).edit().putBoolean(CONSENT, consented).apply();
        if (umpResultListener != null) {
            umpResultListener.onUmpResult(consented);
        }
        if (delegate != null) {
            delegate.onComplete(0, consented ? 12 : 3, null);
        }
    }
}
