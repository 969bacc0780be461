/*
 * Decodes the options page's button value into an action. 1000 opens the privacy policy, a nonzero
 * value below 10 cancels, and any other value carries the two checkbox states. Cancel reports code
 * 4 to the app delegate when the page was opened in the app, or goes back to page two on the
 * launcher path. A save stores both permissions and clears the showing flag. It then reports 12,
 * 13, 2 or 3 to the delegate of the path that opened the page and logs an event naming the choice.
 */
package d5;

import com.common.common.utils.LogHelper;
import com.common.gdpr.ui.customAlert.BaseAlertDialog;
import com.google.ads.consent.GDPRHelper;

import java.util.Locale;

/**
 * 点击响应
 */
public class PageThreeDialogListener implements BaseAlertDialog.OnButtonClickListener {
    public final ShowPageThreeTask task;

    public PageThreeDialogListener(ShowPageThreeTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onButtonClick(int which, int button) {
        // The only branch that returns false instead of true.
        if (button == 1000) {
            GoogleGdprProvider.callOpenPrivacyPolicy(task.owner, task.context);
            return false;
        } else {
            if (button != 0 && button < 10) { // cancel. 从启动页进入时回到第2页
                if(task.inApp){
                    if (GoogleGdprProvider.getAppDelegate(task.owner) != null) {
                        GoogleGdprProvider.getAppDelegate(task.owner).onComplete(GoogleGdprProvider.getRequestCode(task.owner), 4, null);
                    }

                    // An in-app cancel leaves the stored permissions and the showing flag
                    // unchanged.
                    task.owner.trackGdprEvent("3", "goBack", null);
                }else{

                    task.owner.trackGdprEvent("3", "goBack", null);

                    // On the launcher path a cancel yields no result yet; the user is sent back to
                    // page two to decide again.
                    GoogleGdprProvider.callShowPageTwo(task.owner, task.context);
                }
            } else { // save user choice.
                // A tens digit of 1 marks the first box (collect data) and a hundreds digit of 1
                // the second (personalized ads). So 110 gives both, 10 collect only, 100 ads only
                // and 0 neither.
                boolean checkBox1Result = (button % 100 == 10);
                boolean checkBox2Result = (button / 100 == 1);

                consent.GdprStateManager.getInstance().setAllowCollectData(GoogleGdprProvider.getContextOf(task.owner), checkBox1Result);
                consent.GdprStateManager.getInstance().setAllowPersonalizedAds(GoogleGdprProvider.getContextOf(task.owner), checkBox2Result);

                GoogleGdprProvider.setShowingDialog(task.owner, false);

                // Codes: both allowed 12, collect only 13, ads only 2, neither 3. The app path
                // passes its stored request code and the launcher path passes 0.
                if (task.inApp) {
                    if(GoogleGdprProvider.getAppDelegate(task.owner)!=null){
                        if (!checkBox1Result) {
                            if (checkBox2Result) {
                                GoogleGdprProvider.getAppDelegate(task.owner).onComplete(GoogleGdprProvider.getRequestCode(task.owner), 2, null);
                            }else{
                                GoogleGdprProvider.getAppDelegate(task.owner).onComplete(GoogleGdprProvider.getRequestCode(task.owner), 3, null);

                            }
                        } else if (checkBox2Result) {
                            GoogleGdprProvider.getAppDelegate(task.owner).onComplete(GoogleGdprProvider.getRequestCode(task.owner), 12, null);

                        } else {
                            GoogleGdprProvider.getAppDelegate(task.owner).onComplete(GoogleGdprProvider.getRequestCode(task.owner),13,null);

                        }
                    }
                } else {
                    // Only the launcher path saves the launcher flag, and it does so before its
                    // delegate is told.
                    GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
                    if(GoogleGdprProvider.getLauncherDelegate(task.owner)!=null){

                        if (!checkBox1Result) {
                            if (checkBox2Result) {
                                GoogleGdprProvider.getLauncherDelegate(task.owner).onComplete(0, 2, null);
                            }else{
                                GoogleGdprProvider.getLauncherDelegate(task.owner).onComplete(0, 3, null);

                            }
                        } else if (checkBox2Result) {
                            GoogleGdprProvider.getLauncherDelegate(task.owner).onComplete(0, 12, null);

                        } else {
                            GoogleGdprProvider.getLauncherDelegate(task.owner).onComplete(0,13,null);
                        }

                    }
                }

                LogHelper.log("GDPRProvider", String.format(Locale.ENGLISH, "用户保存GDPR设置 Allow Collect Data == %s, Allow Ads Personalized == %s.",
                        checkBox1Result ? "true" : "false",
                        checkBox2Result ? "true" : "false"));

                // The event result names follow the same four cases as the delegate codes above.
                if (checkBox1Result && checkBox2Result) {
                    task.owner.trackGdprEvent("3", "confirmation", "TYPE_ALLOW_BOTH");
                }else if(checkBox1Result){
                    task.owner.trackGdprEvent("3", "confirmation", "TYPE_ALLOW_DATA_COLLECTION");
                }else if(checkBox2Result){
                    task.owner.trackGdprEvent("3", "confirmation", "TYPE_ALLOW_PA_ONLY");
                }else{
                    task.owner.trackGdprEvent("3", "confirmation", "NOT_ALLOW_BOTH");
                }
            }
        }
        return true;
    }
}
