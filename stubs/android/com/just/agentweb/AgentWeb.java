/* Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves: only the members the app calls, on android.webkit. */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a plain android.webkit WebView added to the given parent, and offers far less than
 * AgentWeb: several builder options are ignored or missing here.
 */
public class AgentWeb {
    private final WebView mWebView;
    private final IAgentWebSettings mSettings;
    private final Map<String, Map<String, String>> mHeaders;
    /**
     * A fixed interceptor that always returns false, so nothing is intercepted; AgentWeb instead
     * hands back the one given to its builder, which this builder has no way to set.
     */
    private final PermissionInterceptor mPermissionInterceptor = (url, permissions, action) -> false;

    private AgentWeb(Builder builder) {
        Activity activity = builder.activity;
        mWebView = builder.webView != null ? builder.webView : new WebView(activity);
        mHeaders = builder.headers;
        mSettings = builder.settings != null ? builder.settings : new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        builder.parent.addView(mWebView, builder.layoutParams);
        if (mSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) mSettings).bindAgentWebSupport(this);
        }
        mSettings.toSetting(mWebView);
        mWebView.setWebChromeClient(builder.chromeClient != null ? builder.chromeClient : new WebChromeClient());
        ProgressBar indicator = null;
        // The default indicator here is an indeterminate bar that PageClient shows from page start
        // to page finish; AgentWeb's default indicator instead draws the page's load progress.
        if (builder.indicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setIndeterminate(true);
            if (builder.indicatorColor != 0) {
                indicator.setIndeterminateTintList(ColorStateList.valueOf(builder.indicatorColor));
            }
            indicator.setVisibility(View.GONE);
            builder.parent.addView(indicator, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (3 * activity.getResources().getDisplayMetrics().density)));
        }
        mWebView.setWebViewClient(new PageClient(builder.viewClient != null ? builder.viewClient : new WebViewClient(),
                builder.parent, mWebView, indicator, builder.errorLayout, builder.errorClickId));
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        // Returns null, not the holder, unlike AgentWeb, whose holder returns itself; so calls to
        // addJavaObject cannot be chained here.
        return (name, object) -> {
            mWebView.addJavascriptInterface(object, name);
            return null;
        };
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return (method, callback, params) -> {
            StringBuilder script = new StringBuilder(method).append("(");
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) script.append(",");
                    script.append(params[i] == null ? "null" : "'" + params[i].replace("\\", "\\\\").replace("'", "\\'") + "'");
                }
            }
            mWebView.evaluateJavascript(script.append(")").toString(), callback);
        };
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mSettings;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return mPermissionInterceptor;
    }

    public WebLifeCycle getWebLifeCycle() {
        return () -> {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.destroy();
        };
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    private AgentWeb go(String url) {
        Map<String, String> headers = null;
        for (Map.Entry<String, Map<String, String>> entry : mHeaders.entrySet()) {
            if (url != null && url.startsWith(entry.getKey())) {
                headers = entry.getValue();
            }
        }
        if (headers != null) {
            mWebView.loadUrl(url, headers);
        } else {
            mWebView.loadUrl(url);
        }
        return this;
    }

    /** One builder for the whole chain: parent, indicator, settings, clients, headers, error view. */
    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings settings;
        private WebView webView;
        private android.webkit.WebChromeClient chromeClient;
        private android.webkit.WebViewClient viewClient;
        private final Map<String, Map<String, String>> headers = new HashMap<>();
        private int errorLayout;
        private int errorClickId;
        private boolean indicator;
        private int indicatorColor;
        private AgentWeb agentWeb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public Builder useDefaultIndicator(int color) {
            indicatorColor = color;
            return useDefaultIndicator();
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            this.chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(android.webkit.WebViewClient client) {
            this.viewClient = client;
            return this;
        }

        public Builder additionalHttpHeader(String url, Map<String, String> header) {
            headers.put(url == null ? "" : url, header);
            return this;
        }

        public Builder setMainFrameErrorView(int layout, int clickId) {
            this.errorLayout = layout;
            this.errorClickId = clickId;
            return this;
        }

        /**
         * Ignores the choice; in AgentWeb it decides whether links that would open another app do
         * so directly, after asking, or not at all.
         */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder createAgentWeb() {
            agentWeb = new AgentWeb(this);
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            return agentWeb.go(url);
        }
    }

    /**
     * Hands every call on to the app's client; shows the indicator while a page loads, and the error
     * layout, if any, over the page when its main frame fails: a tap on it reloads.
     */
    private static final class PageClient extends WebViewClient {
        private final android.webkit.WebViewClient mClient;
        private final ViewGroup mParent;
        private final WebView mWebView;
        private final ProgressBar mIndicator;
        private final int mLayout;
        private final int mClickId;
        private View mErrorView;

        PageClient(android.webkit.WebViewClient client, ViewGroup parent, WebView webView, ProgressBar indicator, int layout, int clickId) {
            mClient = client;
            mParent = parent;
            mWebView = webView;
            mIndicator = indicator;
            mLayout = layout;
            mClickId = clickId;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
            return mClient.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            if (mIndicator != null) mIndicator.setVisibility(View.VISIBLE);
            mClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mIndicator != null) mIndicator.setVisibility(View.GONE);
            mClient.onPageFinished(view, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, android.webkit.WebResourceRequest request) {
            return mClient.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedHttpError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse response) {
            mClient.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
            mClient.onReceivedError(view, request, error);
            if (mLayout != 0 && request.isForMainFrame() && mErrorView == null) {
                mErrorView = android.view.LayoutInflater.from(mParent.getContext()).inflate(mLayout, mParent, false);
                View target = mErrorView.findViewById(mClickId);
                (target != null ? target : mErrorView).setOnClickListener(v -> {
                    mParent.removeView(mErrorView);
                    mErrorView = null;
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.reload();
                });
                mWebView.setVisibility(View.GONE);
                mParent.addView(mErrorView);
            }
        }
    }
}
