/*
 * Passes each progress value the WebView reports, from 0 to 100, to the single listener given at
 * construction, after the base class has seen it.
 */
package com.zalsalor.news.india.tamil.newspaper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page's load progress on to the screen that shows it.
 */
public class MyWebChromeClient extends WebChromeClient {

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }

    /**
     * Set once and never replaced, so all progress from this client goes to the one screen that
     * created it.
     */
    private final ProgressListener listener;

    public MyWebChromeClient(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        listener.onUpdateProgress(newProgress);
    }
}
