// Stand-in for Google Mobile Ads' AdListener (play-services-ads), which is not served in a usable
// form; only what the app calls.
package com.google.android.gms.ads;

/**
 * Told about an interstitial's events. Here no ad ever loads, so it is never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
