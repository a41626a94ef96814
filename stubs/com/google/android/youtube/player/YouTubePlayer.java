// Stand-in for the YouTube Android Player API's YouTubePlayer, which is not served; only what the
// app calls.
package com.google.android.youtube.player;

/**
 * A video player. Here it plays nothing (there is no device): the stand-in's cueVideo logs the id.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    /**
     * What gives out players (the player fragment).
     */
    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
