// Stand-in for the pgyer SDK's update callback (the SDK is not served by any registry here).
package com.pgyersdk.update;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();
}
