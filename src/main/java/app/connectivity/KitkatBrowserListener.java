/*
 * Handles the kitkat dialog's Use Browser button by opening the address the WebView currently
 * shows in an outside app.
 */
package app.connectivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The kitkat dialog's Use Browser button: opens the page that the WebView shows in a browser.
 */
public class KitkatBrowserListener implements DialogInterface.OnClickListener {
    public final MTOPActivity.JsBridge bridge;

    public KitkatBrowserListener(MTOPActivity.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bridge's context must be the MTOPActivity itself, because its webView field is read
        // next.
        MTOPActivity activity = (MTOPActivity) bridge.context;
        // getUrl returns the page currently loaded. For example, right after startup in the tests
        // it is the portal address, and that is the data string the browser intent carries.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.webView.getUrl())));
    }
}
