/*
 * Handles the appdata dialog's proceed button by wiping all of this app's user data through
 * ActivityManager and then finishing the activity behind the JsBridge. The bridge's context is the
 * only state it reads.
 */
package app.connectivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The appdata dialog's proceed button: clears the application's data and closes the app.
 */
public class AppDataProceedListener implements DialogInterface.OnClickListener {
    public final MTOPActivity.JsBridge bridge;

    public AppDataProceedListener(MTOPActivity.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bridge's context has to be an Activity, or this cast throws and finish cannot be
        // reached.
        Activity activity = (Activity) bridge.context;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Clearing user data removes stored preferences too, so values such as the saved messaging
        // token are gone afterwards.
        activityManager.clearApplicationUserData();
        activity.finish();
    }
}
