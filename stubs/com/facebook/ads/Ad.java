// Stand-in for the Facebook Audience Network SDK (an ad service): only what MainActivity uses.
package com.facebook.ads;

/**
 * An ad, as handed to the listener's callbacks.
 */
public interface Ad {
}
