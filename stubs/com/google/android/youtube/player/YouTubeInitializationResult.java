// Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which is not served;
// only what the app uses.
package com.google.android.youtube.player;

/**
 * Why a player or thumbnail view failed to start. The stand-ins never fail.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
