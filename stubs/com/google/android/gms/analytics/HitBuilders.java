// Stand-in for Google Analytics' HitBuilders (play-services-analytics), which is not served with
// its parts; only what the app calls.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /**
         * The hit's parameters: only its type.
         */
        public Map<String, String> build() {
            return Collections.singletonMap("&t", "screenview");
        }
    }
}
