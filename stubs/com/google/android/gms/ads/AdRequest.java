// Stand-in for Google Mobile Ads' AdRequest (play-services-ads), which is not served in a usable
// form; only what the app calls.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing here.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
