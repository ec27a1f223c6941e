/*
 * Default callbacks a view receives around a network request, so implementers override only the
 * ones they need. onTokenExpired's default clears the login state by reporting a null user for
 * this view.
 */
package com.garvidor.ai.Zhilin.ui.common;

import android.text.TextUtils;

import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.mainbase.ui.util.ResourcesUtil;
import com.garvidor.ai.Zhilin.manager.login.LoginStateManager;

/**
 * 基础view接口定义
 */
public interface IBaseView {
    /**
     * 请求出错时回调
     *
     * @param error
     */
    default void onError(String error) {
        // The fallback text is assigned only to the local parameter, so an implementation that
        // shows errors must override this method and display the message itself.
        if (TextUtils.isEmpty(error)) {
            error = ResourcesUtil.getString(R.string.http_unknown_error);
        }
    }

    /**
     * 请求开始
     */
    default void onRequestStart(boolean showProgress) {
    }

    /**
     * 请求结束（成功/失败都结束）
     */
    default void onRequestEnd() {
    }

    /**
     * token过期，重新登录
     */
    default void onTokenExpired() {
        // 以空用户更新登录状态
        LoginStateManager.getInstance().updateLoginStateChangeStatus(this, null);
    }
}
