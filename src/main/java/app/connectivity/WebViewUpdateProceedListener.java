/*
 * Handles the proceed button of the WebView update dialog by reusing UpdateNowListener's store
 * page logic, which tries the store app first and then the web page.
 */
package app.connectivity;

import android.content.DialogInterface;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The WebView update dialog's proceed button: opens the store page of Android System WebView.
 */
public class WebViewUpdateProceedListener implements DialogInterface.OnClickListener {
    public final MTOPActivity activity;

    public WebViewUpdateProceedListener(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the package name of the system WebView, not of this app, so the page opened is
        // the WebView's store page.
        UpdateNowListener.openStorePage(activity, "com.google.android.webview");
    }
}
