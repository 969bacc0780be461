/*
 * Shows a page in a WebView inside a plain dialog that fills the screen; nothing is kept, so each
 * open builds a new view and dialog.
 */
package web;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page in the app, under its title; back closes it.
 */
public class WebPageHelper {

    public static void open(Activity activity, String url, String title) {
        WebView webView = new WebView(activity);
        // With a WebViewClient set, links load in this view rather than being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        // Set after show, when the window has taken its default size, so the dialog fills the
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
