/*
 * Handles the update dialog's update button by opening the store page for this app's own package.
 * The static openStorePage is also used by WebViewUpdateProceedListener for the system WebView's
 * package.
 */
package app.connectivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The update dialog's update button: opens this app's store page.
 */
public class UpdateNowListener implements DialogInterface.OnClickListener {
    public final MTOPActivity.JsBridge bridge;

    public UpdateNowListener(MTOPActivity.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package name comes from the bridge's context, so the page opened always belongs to
        // the running app.
        openStorePage(bridge.context, bridge.context.getPackageName());
    }

    // The store app's page for the package, or the web store page when no store app answers.
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
