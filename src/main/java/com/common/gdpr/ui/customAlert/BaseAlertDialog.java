/*
 * The base of the three consent pages. A subclass's constructor appends views in order to a
 * vertical layout inside a scroll view, so items appear top to bottom as they are added. Buttons
 * route through press, which lets the listener decide whether the page closes. Every dismissal,
 * however it is caused, reaches the listener's onDismiss.
 */
package com.common.gdpr.ui.customAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A consent page: a dialog that can't be cancelled, of texts, checkboxes and buttons in the
 * theme colour. A button reports its code to the listener with the page number, and closes the
 * page when the listener returns true.
 */
public class BaseAlertDialog {

    public interface OnButtonClickListener {
        void onDismiss();

        boolean onButtonClick(int which, int button);
    }

    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout content;
    private final int page;
    private final OnButtonClickListener listener;

    public BaseAlertDialog(Context context, int page, OnButtonClickListener listener) {
        this.context = context;
        this.page = page;
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancellable, back or an outside tap never closes a page; only
        // a button whose listener returns true does, or a direct dismiss.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> listener.onDismiss());
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels with truncation: at density 2.0 this is 32 px, and at 1.5 it is
        // 24 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // The scroll view lets long texts and partner lists fit on small screens.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        dialog.setContentView(scroll);
    }

    protected TextView addText(CharSequence text, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        // The size is in scaled pixels, so it follows the user's font setting.
        view.setTextSize(size);
        view.setTextColor(Color.DKGRAY);
        content.addView(view);
        return view;
    }

    protected CheckBox addCheckBox(int textRes, boolean checked, int index, IntroPageDialog.OnCheckChangedListener checkListener) {
        CheckBox box = new CheckBox(context);
        box.setText(textRes);
        box.setChecked(checked);
        // The listener gets the index given here, not a view id, which is why the pages number
        // their boxes 1 and 2.
        box.setOnCheckedChangeListener((view, isChecked) -> checkListener.onCheckChanged(index, isChecked));
        content.addView(box);
        return box;
    }

    protected Button addButton(int textRes, int code) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        // The theme colour is read when each button is built, so a later change affects only later
        // buttons, and a string that Color.parseColor can't read throws.
        button.setBackgroundColor(Color.parseColor(DialogConfig.themeColor));
        button.setOnClickListener(v -> press(code));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        content.addView(button, params);
        return button;
    }

    protected void press(int code) {
        // The page number lets one listener serve all the pages, and the page closes only when the
        // listener returns true.
        if (listener.onButtonClick(page, code)) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        dialog.show();
    }
}
