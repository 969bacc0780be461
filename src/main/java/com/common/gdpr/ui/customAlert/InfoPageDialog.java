/*
 * Builds the second consent page from string resources: a title at size 20, body text at 14, then
 * accept and manage-options buttons that report codes 1 and 2 with page 2.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;

import com.common.gdpr.R;

/**
 * Page 2: how data is used, accept (button 1) and manage options (2).
 */
public class InfoPageDialog extends BaseAlertDialog {

    public InfoPageDialog(Context context, OnButtonClickListener listener) {
        super(context, 2, listener);
        addText(context.getText(R.string.gdpr_info_title), 20);
        addText(context.getText(R.string.gdpr_info_text), 14);
        addButton(R.string.gdpr_accept, 1);
        addButton(R.string.gdpr_manage_options, 2);
    }
}
