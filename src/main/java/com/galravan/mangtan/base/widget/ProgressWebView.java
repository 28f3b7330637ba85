/*
 * Wraps a WebView built in code, with a horizontal ProgressBar 3 dp tall laid over its top edge
 * inside a FrameLayout. A loadUrl or reload call on the inner view resets and shows the bar. A
 * Runnable then polls WebView.getProgress() every 100 ms and copies the value into the bar. When
 * the value reaches 100, it hides the bar and stops polling. Detaching from the window cancels the
 * pending poll.
 */
package com.galravan.mangtan.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge. The screen keeps its own WebChromeClient and
 * WebViewClient, so the bar follows WebView.getProgress() while a page loads.
 */
public class ProgressWebView extends FrameLayout {
    private static final long TICK_MS = 100;

    private final WebView webView;
    private final ProgressBar progressBar;
    /**
     * Reposts itself while progress is below 100, so each load runs a single chain of polls that
     * ends by hiding the bar.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int progress = webView.getProgress();
            progressBar.setProgress(progress);
            if (progress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only these two overrides start the bar. Each calls startProgress after the load has
        // begun.
        webView = new WebView(context) {
            @Override
            public void loadUrl(String url) {
                super.loadUrl(url);
                startProgress();
            }

            @Override
            public void reload() {
                super.reload();
                startProgress();
            }
        };
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Matches the 0 to 100 range that getProgress returns.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // Added after the web view, so it is drawn on top of it.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Goes one page back within the web view. False when there is no page to go back to.
     */
    public boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void startProgress() {
        // Drops any poll still pending, so loads that follow each other quickly keep just one
        // chain running.
        removeCallbacks(ticker);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        postDelayed(ticker, TICK_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling once the view leaves the window.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
