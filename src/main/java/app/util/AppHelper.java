package app.util;

/**
 * Held by MTOPActivity; it has no members yet.
 */
public class AppHelper {
}
