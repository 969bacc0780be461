/*
 * Stores two consent booleans in one private preferences file and folds them into one state code.
 * The setters write each answer on its own, getStateCode reads both, and isDialogConditionMet and
 * GDPRHelper read only the code, so its values are the contract between them.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored consent answer: whether data may be collected, and whether ads may be
 * personalized.
 */
public class GdprStateManager {
    private static final String PREFS = "gdpr_state";
    private static final String COLLECT_DATA = "allow_collect_data";
    private static final String PERSONALIZED_ADS = "allow_personalized_ads";

    private static final GdprStateManager instance = new GdprStateManager();

    public static GdprStateManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setAllowCollectData(Context context, boolean allow) {
        // apply writes to disk later, but the in-memory values change at once, so getStateCode
        // sees the new answer right away.
        prefs(context).edit().putBoolean(COLLECT_DATA, allow).apply();
    }

    public void setAllowPersonalizedAds(Context context, boolean allow) {
        prefs(context).edit().putBoolean(PERSONALIZED_ADS, allow).apply();
    }

    /**
     * 0 with no stored answer; else 12 for both allowed, 13 for data collection only, 2 for
     * personalized ads only and 3 for neither.
     */
    public int getStateCode(Context context) {
        SharedPreferences prefs = prefs(context);
        // Either key alone counts as an answer; only with neither stored is the code 0.
        if (!prefs.contains(COLLECT_DATA) && !prefs.contains(PERSONALIZED_ADS)) {
            return 0;
        }
        // A key not stored reads false: after only setAllowPersonalizedAds(true) the code is 2.
        boolean collect = prefs.getBoolean(COLLECT_DATA, false);
        boolean ads = prefs.getBoolean(PERSONALIZED_ADS, false);
        if (collect) {
            return ads ? 12 : 13;
        }
        return ads ? 2 : 3;
    }

    /**
     * The consent dialog is due while no answer is stored.
     */
    public boolean isDialogConditionMet(Context context) {
        // Any stored answer, even a refusal (3), means the dialog is not due.
        return getStateCode(context) == 0;
    }
}
