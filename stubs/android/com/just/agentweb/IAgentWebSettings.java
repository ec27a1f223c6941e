/* Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves: only the members the app calls, on android.webkit. */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
