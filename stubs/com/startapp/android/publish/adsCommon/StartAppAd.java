// Stand-in for the StartApp SDK (an ad service): only what MainActivity uses. It shows no ad;
// each call writes one log line, so a run shows what the SDK was asked to do.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * An ad of the activity it was built with.
 */
public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    /**
     * Only logs; unlike the real SDK, no ad is ever shown.
     */
    public void showAd(Context context) {
        Log.i(TAG, "showAd");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }
}
