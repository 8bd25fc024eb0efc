/*
 * Makes a best-effort check for a rooted device. It looks first for test-keys in the build tags,
 * then for an su file in any of a fixed list of folders, and stops at the first match.
 */
package app.util;

import android.os.Build;

import java.io.File;

/**
 * A device counts as rooted when an su binary stands in one of the usual system folders, or its
 * build is signed with test keys.
 */
public class RootChecker {
    /**
     * Each entry ends with a slash, because "su" is appended to it directly.
     */
    public static final String[] SU_FOLDERS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};

    public boolean isRooted() {
        // Build.TAGS can be null, and a null value is skipped rather than treated as a match.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String folder : SU_FOLDERS) {
            // The file only has to exist, so its permissions and whether it really runs are not
            // checked.
            if (new File(folder + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
