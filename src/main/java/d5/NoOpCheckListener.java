/*
 * Checkbox listener for the options page that ignores every change; the ticked states are decoded
 * from the button value instead.
 */
package d5;

import com.common.gdpr.ui.customAlert.IntroPageDialog;

/**
 * 多选框监听
 */
public class NoOpCheckListener implements IntroPageDialog.OnCheckChangedListener {
    public final ShowPageThreeTask task;

    public NoOpCheckListener(ShowPageThreeTask task) {
        this.task = task;
    }

    @Override
    public void onCheckChanged(int checkBox, boolean checked) {

    }
}
