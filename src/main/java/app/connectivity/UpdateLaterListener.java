/*
 * Dismisses the update dialog when its later or cancel button is pressed, through
 * DismissListener's onClick.
 */
package app.connectivity;

/**
 * The update dialog's cancel button.
 */
public class UpdateLaterListener extends DismissListener {
    public static final UpdateLaterListener INSTANCE = new UpdateLaterListener();
}
