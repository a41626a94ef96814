/*
 * Embeds the YouTube player for a single video id. newInstance keeps the id in the arguments.
 * onCreate starts the player with the developer key from the string resources. Once the player is
 * ready, the listener cues that id, so a thumbnail shows and playback waits for the user.
 */
package com.app.chintu;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Player for one YouTube video, cued (not started) once the player is ready.
 */
public class YouTubeFragment extends YouTubePlayerSupportFragment {

    private static final String KEY_VIDEO_ID = "videoId";

    public static YouTubeFragment newInstance(String videoId) {
        YouTubeFragment fragment = new YouTubeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_ID, videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(getString(R.string.YT_DEVELOPER_KEY), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // When wasRestored is true, the player has brought back its own video and
                // position, and cueing again would reset them.
                if (!wasRestored) {
                    player.cueVideo(getArguments().getString(KEY_VIDEO_ID));
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
    }
}
