/* Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves: only the members the app calls, on android.webkit. */
package com.just.agentweb;

/** Hands every callback to android.webkit's defaults, which deny a page's permission request. */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
