/*
 * Finishes MTOPActivity when it is run. It is posted so the close comes after the offline exit
 * message has been shown.
 */
package app.connectivity;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * Closes MTOPActivity after the offline exit message.
 */
public class FinishRunnable implements Runnable {
    public final MTOPActivity activity;

    public FinishRunnable(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
