/*
 * Handles the Refresh action of the retry snackbar by checking connectivity again. When the device
 * is online it reloads the current page. When it is still offline it shows the snackbar again, so
 * the user can keep retrying.
 */
package app.connectivity;

import android.util.Log;
import android.view.View;

import com.tcs.mobile.mtop.R;
import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The retry snackbar's Refresh button: reloads the page once online, else shows the snackbar again.
 */
public class SnackbarRetryListener implements View.OnClickListener {
    public final MTOPActivity activity;

    public SnackbarRetryListener(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // isConnected needs the active network to be both connected and available, so a
            // network that is connected but not available is treated as offline.
            if (activity.connectionChecker.isConnected(activity)) {
                activity.webView.reload();
            } else {
                // Showing the snackbar again keeps this listener reachable for the next tap.
                activity.showRetrySnackbar(activity.getString(R.string.no_internet_connection));
            }
        } catch (InterruptedException e) {
            Log.d("SnackbarRetryListener", "onClick: exception");
        }
    }
}
