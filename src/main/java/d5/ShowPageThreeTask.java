/*
 * Runnable that builds the options page. It loads the company list from the GDPR.json asset, picks
 * the initial checkbox states and shows the dialog with its button, checkbox and company-link
 * listeners, then logs a page 3 show event. inApp decides which delegate the button listener
 * reports to. title is passed to the dialog as given and is null when the page is opened from page
 * two.
 */
package d5;

import android.content.Context;

import com.common.gdpr.model.CompanyInfo;
import com.common.gdpr.ui.customAlert.OptionsPageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面单独使用的 任务类
 */
public class ShowPageThreeTask implements Runnable {

    public final boolean inApp;
    public final Context context;
    public final String title;
    public final GoogleGdprProvider owner;

    public ShowPageThreeTask(GoogleGdprProvider owner, boolean inApp, Context context, String title) {
        this.owner = owner;
        this.inApp = inApp;
        this.context = context;
        this.title = title;
    }

    @Override
    public void run() {
        List<CompanyInfo> list = new ArrayList<CompanyInfo>();
        JSONArray companies = null;

        try {
            // Any failure reading the asset or finding the companies array leaves the list empty,
            // and the dialog is still shown.
            String data = owner.readGdprJson();
            JSONObject companysJson = new JSONObject(data);
            companies = companysJson.getJSONArray("companies");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (companies != null) {
            for (int i = 0; i < companies.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = (JSONObject) companies.get(i);
                    // Each entry needs both company_name and policy_url; an entry missing either
                    // is skipped and the rest are kept.
                    String companyName = (String) obj.get("company_name");
                    String tempLink = (String) obj.get("policy_url");
                    CompanyInfo companyInfo = new CompanyInfo();
                    companyInfo.setName(companyName);
                    companyInfo.setPolicyUrl(tempLink);
                    list.add(companyInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean checkBox1State = true;
        boolean checkBox2State = true;
        // From the launcher both boxes start ticked. From the app they show the current
        // permissions, which are both true on the UMP path.
        if (inApp) {
            checkBox1State = owner.canCollectDataInEEA(context);
            checkBox2State = owner.canUsePrivacyDataInEEA(context);
        }
        OptionsPageDialog myMainDialog = new OptionsPageDialog(context, checkBox1State, checkBox2State, title, list,
                new PageThreeDialogListener(this), new NoOpCheckListener(this), new CompanyLinkListener(this));

        myMainDialog.showDialog();

        owner.trackGdprEvent("3", "show", null);
    }
}
