/*
 * Runnable posted to the UI thread that builds and shows page one with its button and checkbox
 * listeners, then logs a page 1 show event. The listeners hold this task to reach the provider and
 * the context.
 */
package d5;

import android.content.Context;

import com.common.gdpr.ui.customAlert.IntroPageDialog;

public class ShowPageOneTask implements Runnable {

    public final Context context;
    public final GoogleGdprProvider owner;

    public ShowPageOneTask(GoogleGdprProvider owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        IntroPageDialog myMainDialog = new IntroPageDialog(this.context, true, true,
                new PageOneDialogListener(this), new PageOneNoOpListener(this));
        myMainDialog.showDialog();
        owner.trackGdprEvent("1", "show", null);
    }
}
