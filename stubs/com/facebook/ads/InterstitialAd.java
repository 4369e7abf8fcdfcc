// Stand-in for the Facebook Audience Network SDK (an ad service): only what MainActivity uses.
// It reaches no network, so every load ends in onError, as a real interstitial's does offline.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A full-screen ad for one placement. Each request or show writes one log line.
 */
public class InterstitialAd implements Ad {
    private static final String TAG = "InterstitialAd";
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad; the result reaches the listener later on the main thread.
     */
    public void loadAd() {
        Log.i(TAG, "loadAd " + placementId + ": no network");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    /**
     * This stub only logs: no ad appears and the listener is never told, unlike the real SDK,
     * which displays the ad and calls onInterstitialDisplayed.
     */
    public void show() {
        Log.i(TAG, "show " + placementId);
    }

    public void destroy() {
        Log.i(TAG, "destroy " + placementId);
        listener = null;
    }
}
