// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, which is not
// served; only what the app calls. It shows nothing and plays nothing: initialize answers at once
// with a player that logs (tag "YouTubeStub") the video it is given.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;
import android.util.Log;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String TAG = "YouTubeStub";

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        Log.i(TAG, "initialize player");
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                Log.i(TAG, "cueVideo " + videoId);
            }
        }, false);
    }
}
