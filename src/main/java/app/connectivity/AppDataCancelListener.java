/*
 * Dismisses the appdata dialog when its cancel button is pressed, through DismissListener's
 * onClick.
 */
package app.connectivity;

/**
 * The appdata dialog's cancel button.
 */
public class AppDataCancelListener extends DismissListener {
    public static final AppDataCancelListener INSTANCE = new AppDataCancelListener();
}
