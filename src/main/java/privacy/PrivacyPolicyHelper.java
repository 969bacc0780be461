/*
 * Opens the privacy policy inside the app, taking its address and title from string resources and
 * showing it in WebPageHelper's full-screen dialog.
 */
package privacy;

import android.app.Activity;

import com.common.gdpr.R;

import web.WebPageHelper;

public class PrivacyPolicyHelper {

    /**
     * Opens the app's privacy policy in the app.
     */
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        WebPageHelper.open(activity, activity.getString(R.string.privacy_policy_url), activity.getString(R.string.gdpr_privacy_policy));
    }
}
