// Replacement for the player SDK's storage helper, written from this project's call sites
// (StoragePaths): gives the app's storage root directory.
package sdk.player.core.storage;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** When true, resolveRoot prefers the app's external files directory. */
    public static boolean externalEnabled = false;

    private StorageUtils() {
    }

    /** The external files dir when enabled and available, else the internal files dir. */
    public static String resolveRoot(Context context) {
        if (externalEnabled) {
            File external = context.getExternalFilesDir(null);
            if (external != null && (external.isDirectory() || external.mkdirs())) {
                return external.getPath();
            }
        }
        return context.getFilesDir().getPath();
    }
}
