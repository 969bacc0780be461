/*
 * Handles page one's buttons. Button 1 accepts both data collection and personalized ads and
 * finishes the launcher flow with code 12. Any other button logs a goForward event and opens page
 * two.
 */
package d5;

import com.common.common.utils.LogHelper;
import com.common.gdpr.ui.customAlert.BaseAlertDialog;
import com.google.ads.consent.GDPRHelper;

/**
 * 第一个页面的点击响应
 */
public class PageOneDialogListener implements BaseAlertDialog.OnButtonClickListener {
    public final ShowPageOneTask task;

    public PageOneDialogListener(ShowPageOneTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onButtonClick(int which, int button) {
        if (button == 1) { // save result.
            // Both permissions are written before the launcher delegate is told, so a delegate
            // that reads the stored state sees the new values.
            consent.GdprStateManager.getInstance().setAllowCollectData(GoogleGdprProvider.getContextOf(task.owner), true);
            consent.GdprStateManager.getInstance().setAllowPersonalizedAds(GoogleGdprProvider.getContextOf(task.owner), true);

            GoogleGdprProvider.setShowingDialog(task.owner, false);

            GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);

            LogHelper.log("GDPRProvider", "用户保存GDPR设置 Allow Collect Data == true" + ", Allow Ads Personalized == true.");

            if (GoogleGdprProvider.getLauncherDelegate(task.owner) != null) {
                GoogleGdprProvider.getLauncherDelegate(task.owner).onComplete(0, 12, null);
            }

            task.owner.trackGdprEvent("1", "confirmation", "TYPE_ALLOW_BOTH");
        } else { // open next page.
            task.owner.trackGdprEvent("1", "goForward", null);

            // Page two is posted as a new UI task with the same context, and its listener reports
            // to the same launcher delegate.
            GoogleGdprProvider.callShowPageTwo(task.owner, task.context);
        }
        return true;
    }
}
