// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader, which is not served; only
// what the app calls.
package com.google.android.youtube.player;

/**
 * Loads a video's thumbnail into a YouTubeThumbnailView. The stand-in (see YouTubeThumbnailView)
 * only logs the video it is given.
 */
public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void release();

    interface OnThumbnailLoadedListener {

        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    enum ErrorReason {
        NETWORK_ERROR
    }
}
