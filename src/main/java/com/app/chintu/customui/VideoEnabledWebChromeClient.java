package com.app.chintu.customui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Full-screen video for a web view: the page's video view is shown in videoLayout in place of
 * nonVideoLayout, and loadingView shows while the video loads.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;

    private View videoView;
    private CustomViewCallback videoViewCallback;

    /**
     * @param webView the web view this client belongs to
     */
    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                                       VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        nonVideoLayout.setVisibility(View.GONE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the web view when full screen ends; does nothing if no video view is shown.
     */
    @Override
    public void onHideCustomView() {
        if (videoView != null) {
            videoLayout.removeView(videoView);
            videoLayout.setVisibility(View.GONE);
            nonVideoLayout.setVisibility(View.VISIBLE);
            videoViewCallback.onCustomViewHidden();
            videoView = null;
            videoViewCallback = null;
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
