// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads), which is not served in a
// usable form; only what the app calls. No ad service is reached: a request is logged (tag
// "AdsStub") and never fills, so isLoaded() stays false and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "AdsStub";

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId);
    }

    /**
     * Never called back: no ad is ever served here.
     */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i(TAG, "show " + adUnitId);
    }
}
