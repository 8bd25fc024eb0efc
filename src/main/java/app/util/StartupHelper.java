/*
 * Reads the active network from ConnectivityManager through the application context and reports
 * the device as online only if that network exists, is connected and is available.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online: the active network must be connected and available.
 */
public class StartupHelper {

    public boolean isConnected(Context context) throws InterruptedException {
        ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both lead to a null networkInfo here.
        NetworkInfo networkInfo = conn == null ? null : conn.getActiveNetworkInfo();
        // Every condition must hold, so no network, or a network that is connecting but not yet
        // available, returns false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }
}
