// Stand-in for the Facebook Audience Network SDK (an ad service): only what MainActivity uses.
package com.facebook.ads;

/**
 * Why an ad failed to load, as handed to InterstitialAdListener.onError.
 */
public class AdError {
}
