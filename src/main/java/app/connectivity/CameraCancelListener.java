/*
 * Dismisses the camera permission dialog when its cancel button is pressed, through
 * DismissListener's onClick.
 */
package app.connectivity;

/**
 * The cameraPermission dialog's cancel button.
 */
public class CameraCancelListener extends DismissListener {
    public static final CameraCancelListener INSTANCE = new CameraCancelListener();
}
