/*
 * Waits for a network on behalf of a NoInternetActivity and tells the rest of the app about each
 * change through a "mypackage.CONNECTIVITY_CHANGE" broadcast with a noConnectivity extra. When a
 * network appears, it re-checks connectivity. If the device is connected, it opens MTOPActivity
 * with the activity's notificationUrl and closes the waiting screen; otherwise it shows an offline
 * message.
 */
package app.connectivity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;
import android.widget.TextView;

import app.util.StartupHelper;

import com.tcs.mobile.mtop.R;
import com.tcs.mobile.mtop.activity.MTOPActivity;
import com.tcs.mobile.mtop.activity.NoInternetActivity;

public class NetworkConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final NoInternetActivity activity;

    public NetworkConnectivityCallback(NoInternetActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAvailable(Network network) {
        // noConnectivity is false here and true in onLost, so receivers can tell the two events
        // apart from one action.
        this.activity.sendBroadcast(new Intent().setAction("mypackage.CONNECTIVITY_CHANGE").putExtra("noConnectivity", false));
        Log.d("NoInternetActivity", "onAvailable: ");
        TextView connectionMessageView = activity.findViewById(R.id.no_internet_conn);

        try {
            // A network becoming available is checked again through StartupHelper before the
            // screen is left.
            boolean connected = new StartupHelper().isConnected(activity);
            if (connected) {
                Intent intent = new Intent(activity.getApplicationContext(), MTOPActivity.class);
                intent.putExtra("notificationUrl", activity.notificationUrl);
                activity.startActivity(intent);
                // Finishing removes the offline screen, so going back from MTOPActivity does not
                // return to it.
                activity.finish();
            }
            else{
                connectionMessageView.setText(R.string.youre_offline);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onLost(Network network) {
        activity.sendBroadcast(new Intent().setAction("mypackage.CONNECTIVITY_CHANGE").putExtra("noConnectivity", true));
        Log.d("NoInternetActivity","onLost: ");
    }
}
