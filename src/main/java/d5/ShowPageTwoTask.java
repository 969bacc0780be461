/*
 * Runnable posted to the UI thread that shows page two with PageTwoDialogListener and logs a page
 * 2 show event; the listener uses this task's owner and context to save or go on to page three.
 */
package d5;

import android.content.Context;

import com.common.gdpr.ui.customAlert.InfoPageDialog;

/**
 * 页面单独使用的 任务类
 */
public class ShowPageTwoTask implements Runnable {
    public final Context context;
    public final GoogleGdprProvider owner;

    public ShowPageTwoTask(GoogleGdprProvider owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        InfoPageDialog myMainDialog = new InfoPageDialog(context, new PageTwoDialogListener(this));
        myMainDialog.showDialog();

        owner.trackGdprEvent("2", "show", null);
    }
}
