/*
 * Handles a tap on a company row in the options page by logging the company and opening its policy
 * URL in a web page over the task's activity.
 */
package d5;

import android.app.Activity;

import com.common.common.utils.LogHelper;
import com.common.gdpr.model.CompanyInfo;
import com.common.gdpr.ui.customAlert.OptionsPageDialog;

/**
 * 链接点击监听
 */
public class CompanyLinkListener implements OptionsPageDialog.OnCompanyClickListener {
    public final ShowPageThreeTask task;

    public CompanyLinkListener(ShowPageThreeTask task) {
        this.task = task;
    }

    @Override
    public void onCompanyClick(CompanyInfo company, int position) {
        LogHelper.log("GDPRProvider", "Company == " + company.getName() + ",Link == " + company.getPolicyUrl());
        // The task context is cast here, so it must be an Activity; openUrl does nothing when that
        // activity is finishing.
        GoogleGdprProvider.openUrl((Activity) task.context, company.getName(), company.getPolicyUrl(), company.getPolicyUrl());
    }
}
