/*
 * A WebView that adds a thin horizontal ProgressBar as a child view and drives it from a
 * WebChromeClient installed in the constructor. Progress updates show and fill the bar; reaching
 * 100 hides it and calls the optional load-completed listener. Scrolling moves the bar to the
 * current scroll offset so it stays at the top of the visible area. JavaScript alerts appear as
 * MaterialDialogs. The constructor does not install the inner WebViewClient; the no-argument
 * setWebViewClient() must be called for that.
 */
package com.fenvavo.epk.viewCustom.webView;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * WebView with a horizontal loading progress bar at its top edge.
 */

public class ProgressWebView extends WebView {


    private ProgressBar progressBar;
    private OnLoadCompletedListener listener;


    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 8 pixels high. addView converts these params into the WebView's own
        // absolute-layout params, which is the type onScrollChanged casts to.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());

    }


    // Keeps the progress bar pinned to the visible top of the page while scrolling
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Copying the scroll offset into the bar's x and y keeps it at the visible top: after
        // scrolling down to t = 300, the bar is placed at y = 300.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);


    }


    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. Only 100 hides the bar and fires the listener, which
            // may be null if none was set.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
                if (listener != null) {
                    listener.onLoadCompleted();
                }
            } else {
                // Shows the bar again when a later load starts after an earlier one hid it.
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(getContext());
            mBuilder.content(message);
            mBuilder.show();
            // The alert is confirmed at once, so the page's script goes on without waiting for the
            // dialog to close. Returning true tells the WebView the alert was handled, which stops
            // its default dialog.
            result.confirm();
            return true;
        }

    }


    public class ProgressWebViewClient extends WebViewClient {
        public boolean shouldOverviewUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }


    /**
     * Replaces any earlier listener; passing null stops the completion callbacks.
     */
    public void setOnLoadCompletedListener(OnLoadCompletedListener listener) {
        this.listener = listener;
    }


    public interface OnLoadCompletedListener {
        void onLoadCompleted();
    }


    public void setWebViewClient() {
        setWebViewClient(new ProgressWebViewClient());
    }


}
