// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics), which is not served
// with its parts; only what the app calls. Nothing is sent anywhere: trackers log (tag
// "AnalyticsStub").
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
