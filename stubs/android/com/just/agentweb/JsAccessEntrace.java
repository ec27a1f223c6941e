/* Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves: only the members the app calls, on android.webkit. */
package com.just.agentweb;

public interface JsAccessEntrace {
    void quickCallJs(String method, android.webkit.ValueCallback<String> callback, String... params);
}
