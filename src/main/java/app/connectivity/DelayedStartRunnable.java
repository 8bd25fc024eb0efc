/*
 * Runs once after the activity starts and checks the device's state. When the device is offline,
 * it swaps MTOPActivity for NoInternetActivity and passes the notification link along. When the
 * device is online but no WebView provider is present, it asks MTOPActivity to show the WebView
 * update dialog. In every other case it does nothing.
 */
package app.connectivity;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.tcs.mobile.mtop.activity.MTOPActivity;
import com.tcs.mobile.mtop.activity.NoInternetActivity;

/**
 * Posted at start: offline, it opens NoInternetActivity with the notificationUrl and closes
 * MTOPActivity; online without a usable WebView, it asks for a WebView update.
 */
public class DelayedStartRunnable implements Runnable {
    public final MTOPActivity activity;

    public DelayedStartRunnable(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // isConnected is declared to throw InterruptedException, so the check sits inside this
            // try.
            if (!activity.connectionChecker.isConnected(activity)) {
                Intent intent = new Intent(activity, NoInternetActivity.class);
                // The extra is copied as it stands, so NoInternetActivity still gets the link a
                // notification tap carried, or null when the activity was opened without one.
                intent.putExtra("notificationUrl", activity.getIntent().getStringExtra("notificationUrl"));
                activity.startActivity(intent);
                // Finishing here keeps the offline screen from leaving MTOPActivity behind it in
                // the back stack.
                activity.finish();
            } else if (WebView.getCurrentWebViewPackage() == null) {
                activity.showWebViewUpdateDialog();
            }
        } catch (InterruptedException e) {
            Log.d("DelayedStartRunnable", "run: exception");
        }
    }
}
