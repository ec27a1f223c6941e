package com.garvidor.ai.Zhilin.mainbase.web;

import com.example.base.BaseActivity;

/** The chrome client of the feedback pages: the app's permission, JS dialog and file chooser handling. */
public class TestWebChromeClient extends DialogWebChromeClient {
    public TestWebChromeClient(BaseActivity baseActivity) {
        super(baseActivity);
    }
}
