/*
 * Checkbox listener for page one that ignores every change; page one's result comes only from
 * which button is pressed.
 */
package d5;

import com.common.gdpr.ui.customAlert.IntroPageDialog;

/**
 * 多选框监听
 */
public class PageOneNoOpListener implements IntroPageDialog.OnCheckChangedListener {

    public final ShowPageOneTask task;

    public PageOneNoOpListener(ShowPageOneTask task) {
        this.task = task;
    }

    @Override
    public void onCheckChanged(int checkBox, boolean checked) {
    }
}
