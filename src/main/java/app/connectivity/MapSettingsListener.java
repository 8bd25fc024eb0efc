/*
 * Handles the Go to Settings button of the mapTracker dialog by opening the system's location
 * source settings, so the user can switch location on.
 */
package app.connectivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The mapTracker dialog's Go to Settings button: opens the location settings for result 1.
 */
public class MapSettingsListener implements DialogInterface.OnClickListener {
    public final MTOPActivity activity;

    public MapSettingsListener(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // It is started for a result, so when the user comes back MTOPActivity's onActivityResult
        // is called with request code 1.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }
}
