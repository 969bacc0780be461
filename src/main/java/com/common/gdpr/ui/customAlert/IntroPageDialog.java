/*
 * Builds the first consent page. Both checkboxes start in the states passed in and report changes
 * through OnCheckChangedListener.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;

import com.common.gdpr.R;

/**
 * Page 1: what the app does with data, the two choices, accept (button 1) and learn more (2).
 */
public class IntroPageDialog extends BaseAlertDialog {

    /**
     * Shared with the options page; checkBox is 1 for data collection and 2 for personalised ads.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(int checkBox, boolean checked);
    }

    public IntroPageDialog(Context context, boolean collectData, boolean personalizedAds,
                           OnButtonClickListener listener, OnCheckChangedListener checkListener) {
        super(context, 1, listener);
        addText(context.getText(R.string.gdpr_intro_title), 20);
        addText(context.getText(R.string.gdpr_intro_text), 14);
        addCheckBox(R.string.gdpr_collect_data, collectData, 1, checkListener);
        addCheckBox(R.string.gdpr_personalized_ads, personalizedAds, 2, checkListener);
        // Button codes 1 and 2 arrive with page 1, which tells them apart from the same codes on
        // the info page.
        addButton(R.string.gdpr_accept, 1);
        addButton(R.string.gdpr_learn_more, 2);
    }
}
