// Stand-in for AgentWeb (com.just.agentweb, no registry serves it): puts a WebView into the given
// parent, loads the URL, shows the error layout when the main page fails to load (a tap on its view
// reloads), and passes the activity's pause/resume/destroy on to the WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView webView;
    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(AgentBuilder builder) {
        webView = new WebView(builder.activity);
        builder.parent.addView(webView, builder.layoutParams);
        if (builder.errorLayout != 0) {
            webView.setWebViewClient(new ErrorViewClient(builder));
        }
        webCreator = new WebCreator(webView);
        webLifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int errorLayout;
        private int reloadViewId;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * This returns the builder and adds nothing, whereas AgentWeb shows a progress bar above
         * the page while it loads.
         */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayout = layoutRes;
            this.reloadViewId = clickViewId;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    private static class ErrorViewClient extends WebViewClient {
        private final AgentBuilder builder;
        private View errorView;

        ErrorViewClient(AgentBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && errorView == null) {
                errorView = LayoutInflater.from(builder.activity).inflate(builder.errorLayout, builder.parent, false);
                builder.parent.addView(errorView, builder.layoutParams);
                View reload = errorView.findViewById(builder.reloadViewId);
                (reload != null ? reload : errorView).setOnClickListener(v -> {
                    builder.parent.removeView(errorView);
                    errorView = null;
                    view.reload();
                });
            }
        }
    }
}
