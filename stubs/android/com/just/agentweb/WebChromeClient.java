/* Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves: only the members the app calls, on android.webkit. */
package com.just.agentweb;

import android.webkit.PermissionRequest;

public class WebChromeClient extends android.webkit.WebChromeClient {

    /** The app calls this once it holds the permissions behind the page's request: grant it. */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        request.grant(request.getResources());
    }
}
