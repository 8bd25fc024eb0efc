/*
 * Dismisses the showSettingsAlert dialog when its cancel button is pressed, inherited from
 * DismissListener.
 */
package app.connectivity;

/**
 * The showSettingsAlert dialog's cancel button.
 */
public class LocationCancelListener extends DismissListener {
    public static final LocationCancelListener INSTANCE = new LocationCancelListener();
}
