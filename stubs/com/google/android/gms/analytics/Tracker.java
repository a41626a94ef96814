// Stand-in for Google Analytics' Tracker (play-services-analytics), which is not served with its
// parts; only what the app calls. A hit is logged (tag "AnalyticsStub"), not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs "screen view &lt;screen name&gt;".
     */
    public void send(Map<String, String> params) {
        Log.i("AnalyticsStub", "screen view " + screenName);
    }
}
