// Stand-in for the pgyer SDK's update check (the SDK is not served by any registry here): no
// update is ever offered, so a registered listener hears at once that there is none.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    /**
     * Checks for nothing in this stub, unlike pgyer.
     */
    public static void register(Activity activity) {
    }

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }

    public static void unregister() {
    }
}
