/*
 * Builds the simplest consent dialog: one line of text and one accept button with id 1, with the
 * caller's listener handed to the base dialog.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;

import com.common.gdpr.R;

/**
 * The style-2 consent dialog: one text and accept (button 1).
 */
public class SimpleConsentDialog extends BaseAlertDialog {

    public SimpleConsentDialog(Context context, OnButtonClickListener listener) {
        super(context, 4, listener);
        addText(context.getText(R.string.gdpr_simple_text), 14);
        addButton(R.string.gdpr_accept, 1);
    }
}
