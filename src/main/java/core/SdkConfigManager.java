/*
 * Tells the ad code whether to hold requests because the device is offline, asking the app's
 * network helper anew on each call.
 */
package core;

import com.common.common.UserApp;
import com.common.common.net.NetworkHelper;

public class SdkConfigManager {
    private static final SdkConfigManager instance = new SdkConfigManager();

    public static SdkConfigManager getInstance() {
        return instance;
    }

    /**
     * True while the device has no network: no ad request is made then.
     */
    public boolean isStopRequestWithNoNet() {
        return !NetworkHelper.isConnected(UserApp.curApp());
    }
}
