/*
 * Handles the Settings button of the camera rationale dialog by sending the user to this app's
 * details screen in the system settings, where the camera permission can be granted by hand.
 */
package app.connectivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The camera rationale dialog's Settings button: opens this app's page in the system settings.
 */
public class CameraSettingsListener implements DialogInterface.OnClickListener {
    public final MTOPActivity.JsBridge bridge;

    public CameraSettingsListener(MTOPActivity.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A URI built as "package:" plus this app's package name is what makes the details screen
        // open on this app and not on the general app list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", bridge.context.getPackageName(), null));
        bridge.context.startActivity(intent);
    }
}
