/*
 * Dismisses the mapTracker dialog when its cancel button is pressed, through DismissListener's
 * onClick.
 */
package app.connectivity;

/**
 * The mapTracker dialog's cancel button.
 */
public class MapCancelListener extends DismissListener {
    public static final MapCancelListener INSTANCE = new MapCancelListener();
}
