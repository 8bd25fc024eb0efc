/*
 * Handles the OK button of the dialog shown on a rooted device by finishing MTOPActivity. The
 * dialog offers no way to stay in the app.
 */
package app.connectivity;

import android.content.DialogInterface;

import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * The rooted device dialog's OK button: closes the app.
 */
public class RootedDialogListener implements DialogInterface.OnClickListener {
    public final MTOPActivity activity;

    public RootedDialogListener(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
