/*
 * Handles page two. Button 1 accepts both permissions as page one's accept does, saving the
 * launcher flag and reporting code 12 to launcherDelegate. Any other button logs goForward and
 * opens page three.
 */
package d5;

import com.common.common.utils.LogHelper;
import com.common.gdpr.ui.customAlert.BaseAlertDialog;
import com.google.ads.consent.GDPRHelper;

/**
 * 第二个页面的点击响应
 */
public class PageTwoDialogListener implements BaseAlertDialog.OnButtonClickListener {
    public final ShowPageTwoTask task;

    public PageTwoDialogListener(ShowPageTwoTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onButtonClick(int which, int button) {
        if (button == 1) { // save result.
            consent.GdprStateManager.getInstance().setAllowCollectData(GoogleGdprProvider.getContextOf(task.owner), true);
            consent.GdprStateManager.getInstance().setAllowPersonalizedAds(GoogleGdprProvider.getContextOf(task.owner), true);

            GoogleGdprProvider.setShowingDialog(task.owner, false);

            GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
            if (GoogleGdprProvider.getLauncherDelegate(task.owner) != null) {
                GoogleGdprProvider.getLauncherDelegate(task.owner).onComplete(0, 12, null);
            }
            LogHelper.log("GDPRProvider", "用户保存GDPR设置 Allow Collect Data == true" + ", Allow Ads Personalized == true.");

            task.owner.trackGdprEvent("2", "confirmation", "TYPE_ALLOW_BOTH");
        } else {
            task.owner.trackGdprEvent("2", "goForward", null);

            // inApp false starts page three with both boxes ticked, makes its cancel return here,
            // and sends its result to launcherDelegate; the title is null.
            GoogleGdprProvider.callShowPageThree(task.owner, task.context, null, false);
        }
        return true;
    }
}
