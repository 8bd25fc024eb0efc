/*
 * Offline screen shown while there is no connection. It sets a check-your-connection message and
 * keeps any notificationUrl from the launching intent so it can be passed on. It also starts the
 * animated background. On Lollipop and newer, it registers a NetworkConnectivityCallback, which
 * opens MTOPActivity and finishes this screen once connected. onDestroy unregisters that callback.
 */
package com.tcs.mobile.mtop.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.connectivity.NetworkConnectivityCallback;

import com.tcs.mobile.mtop.R;

public class NoInternetActivity extends AppCompatActivity {

    public TextView messageView;
    public String notificationUrl = "";
    public static final int defaultState = 0;
    public NetworkConnectivityCallback networkCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; called afterwards, Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE );
        setTheme(R.style.noactionbartheme);
        setContentView(R.layout.activity_no_internet);
        messageView = findViewById(R.id.no_internet_msg);
        if (messageView != null) {
            messageView.setText(getResources().getString(R.string.please_check_internet_connection));
        }
        // This is read only when extras exist. If they exist without the key, getStringExtra
        // returns null and replaces the "" default.
        if(getIntent().getExtras()!=null)
            notificationUrl = getIntent().getStringExtra("notificationUrl");

        ConstraintLayout mainLayout = findViewById( R.id.main_container );
        // The container's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) mainLayout.getBackground();
        // Each frame fades in and out over 2000 ms.
        animationDrawable.setEnterFadeDuration ( 2000 );
        animationDrawable.setExitFadeDuration( 2000 );
        animationDrawable.start();
        //check for network connection with callback on network connectivity change

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager;
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // The callback keeps this activity so it can read notificationUrl and finish the
            // screen when a network arrives.
            networkCallback = new NetworkConnectivityCallback(this);
            // If the service is null, no callback is registered, though networkCallback is still
            // set.
            if(connectivityManager!=null)
            connectivityManager.registerNetworkCallback(builder.build(),
                    networkCallback);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unregistering stops callbacks from reaching a destroyed activity. Below Lollipop
        // networkCallback stays null, so this API 21 call is skipped.
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }
}
