/*
 * Runs after a delay to clear MTOPActivity's double back press flag, so a later single back press
 * on a home page no longer closes the app.
 */
package app.connectivity;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * Ends the window in which a second back press on a home page closes the app.
 */
public class ResetBackPressRunnable implements Runnable {
    public final MTOPActivity activity;

    public ResetBackPressRunnable(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once this runs, the next back press has to set the flag again before a further press can
        // exit.
        activity.doubleBackToExitPressedOnce = false;
    }
}
