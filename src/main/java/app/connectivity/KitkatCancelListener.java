/*
 * Dismisses the kitkat dialog when its cancel button is pressed, through DismissListener's
 * onClick.
 */
package app.connectivity;

/**
 * The kitkat dialog's cancel button.
 */
public class KitkatCancelListener extends DismissListener {
    public static final KitkatCancelListener INSTANCE = new KitkatCancelListener();
}
