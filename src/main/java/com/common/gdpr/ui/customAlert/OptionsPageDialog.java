/*
 * Builds the third consent page. The two checkboxes start as passed in, followed by a partners
 * heading, one link per company, a privacy policy link, and back and save buttons. Save reads both
 * boxes only when pressed, so its code reflects the user's final choices.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.gdpr.R;
import com.common.gdpr.model.CompanyInfo;

import java.util.List;

/**
 * Page 3: the two choices, the ad partners (a name opens its policy), the privacy policy link
 * (button 1000), back (2) and save, whose code is 10 for the first box plus 100 for the second.
 */
public class OptionsPageDialog extends BaseAlertDialog {

    public interface OnCompanyClickListener {
        void onCompanyClick(CompanyInfo company, int position);
    }

    public OptionsPageDialog(Context context, boolean collectData, boolean personalizedAds, String title,
                             List<CompanyInfo> companies, OnButtonClickListener listener,
                             IntroPageDialog.OnCheckChangedListener checkListener,
                             OnCompanyClickListener companyListener) {
        super(context, 3, listener);
        // A null title falls back to the default options title resource.
        addText(title != null ? title : context.getText(R.string.gdpr_options_title), 20);
        addText(context.getText(R.string.gdpr_options_text), 14);
        CheckBox collectBox = addCheckBox(R.string.gdpr_collect_data, collectData, 1, checkListener);
        CheckBox adsBox = addCheckBox(R.string.gdpr_personalized_ads, personalizedAds, 2, checkListener);
        addText(context.getText(R.string.gdpr_partners), 16);
        for (int i = 0; i < companies.size(); i++) {
            CompanyInfo company = companies.get(i);
            // A copy of the index, so each link's lambda keeps its own position.
            int position = i;
            link(addText(company.getName(), 14)).setOnClickListener(v -> companyListener.onCompanyClick(company, position));
        }
        // The privacy link reports code 1000 through press, so the page closes if the listener
        // returns true.
        link(addText(context.getText(R.string.gdpr_privacy_policy), 14)).setOnClickListener(v -> press(1000));
        addButton(R.string.gdpr_back, 2);
        // This replaces the click listener that addButton set. The save code is 0, 10, 100 or 110:
        // both boxes checked gives 110, and only the second gives 100. None of these collide with
        // back's 2 or the policy link's 1000.
        addButton(R.string.gdpr_save, 0).setOnClickListener(v ->
                press((collectBox.isChecked() ? 10 : 0) + (adsBox.isChecked() ? 100 : 0)));
    }

    /**
     * Underlines the text and gives it the theme colour, so it reads as a link.
     */
    private TextView link(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setTextColor(android.graphics.Color.parseColor(DialogConfig.themeColor));
        return view;
    }
}
