package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import consent.ConsentUpdateListener;

/**
 * Stand-in for Google's consent server. It answers from the device's region (the configuration
 * locale's country): an EEA country, or none, is "in EEA or unknown". An empty or malformed
 * publisher id fails. The answer comes back on the main thread and is kept for GDPRHelper.
 */
public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");
    private static final String IN_EEA_OR_UNKNOWN = "in_eea_or_unknown";

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        // Each call builds a new instance, unlike the Consent SDK, whose getInstance hands back
        // one shared instance; the last answer still carries over through the shared preferences.
        return new ConsentInformation(context);
    }

    static boolean isInEeaOrUnknown(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        return country.isEmpty() || EEA.contains(country.toUpperCase(Locale.ROOT));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentUpdateListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        for (String publisherId : publisherIds) {
            if (publisherId == null || !publisherId.matches("pub-\\d+")) {
                main.post(() -> listener.onFailed("Invalid publisher id: '" + publisherId + "'"));
                return;
            }
        }
        boolean inEeaOrUnknown = isInEeaOrUnknown(context);
        prefs().edit().putBoolean(IN_EEA_OR_UNKNOWN, inEeaOrUnknown).apply();
        main.post(() -> listener.onUpdated(inEeaOrUnknown));
    }

    /**
     * The last request's answer; true while no request has answered.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs().getBoolean(IN_EEA_OR_UNKNOWN, true);
    }
}
