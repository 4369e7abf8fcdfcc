// Stand-in for the StartApp SDK (an ad service): only what MainActivity uses.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Initialises the ad SDK for one developer and app.
 */
public class StartAppSDK {
    /**
     * Only logs; the real call initialises the SDK.
     */
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + developerId + " " + appId + " returnAds=" + returnAds);
    }
}
