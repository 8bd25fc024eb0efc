/*
 * Closes the dialog whose button was pressed. The per-dialog cancel listeners inherit this and add
 * only a shared instance.
 */
package app.connectivity;

import android.content.DialogInterface;

/**
 * A dialog's cancel button: dismisses the dialog.
 */
public class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
