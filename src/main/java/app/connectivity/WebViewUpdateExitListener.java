/*
 * Handles the exit button of the WebView update dialog by finishing MTOPActivity, because the app
 * cannot show its page without a WebView.
 */
package app.connectivity;

import android.content.DialogInterface;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The WebView update dialog's exit button: closes the app.
 */
public class WebViewUpdateExitListener implements DialogInterface.OnClickListener {
    public final MTOPActivity activity;

    public WebViewUpdateExitListener(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
