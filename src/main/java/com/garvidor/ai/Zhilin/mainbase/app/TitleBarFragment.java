/*
 * Finds the fragment's title bar in its view tree and builds its status bar settings, each lazily
 * on first request and then cached.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/** Fragment with a title bar found in its layout and a status bar configuration of its own. */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;

    @Override
    public TitleBar getTitleBar() {
        // Searches only once the view exists; a null result is not cached, so the search reruns on
        // the next call.
        if (mTitleBar == null && getView() instanceof ViewGroup) {
            mTitleBar = obtainTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(statusBarDarkFont())
                .fullScreen(false);
    }

    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            // Built on the first call and reused afterwards.
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }
}
