// Stand-in for the YouTube Android Player API's YouTubeThumbnailView, which is not served; only
// what the app calls. initialize answers at once with a loader that logs (tag "YouTubeStub") the
// video it is given and loads no thumbnail.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    private static final String TAG = "YouTubeStub";

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        Log.i(TAG, "initialize thumbnail");
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            @Override
            public void setVideo(String videoId) {
                Log.i(TAG, "thumbnail setVideo " + videoId);
            }

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            }

            @Override
            public void release() {
            }
        });
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
