/*
 * Callbacks that presenters use to report a request's start, end and error to a view; the default
 * bodies show nothing, so implementers override them.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import android.text.TextUtils;

import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.mainbase.ui.util.ResourcesUtil;

public interface IAppView {

    default void onRequestStart(boolean showDialog){

    }

    default void onRequestEnd(){

    }

    /**
     * 处理失败方法
     */
    default void onError(String message) {
        if (TextUtils.isEmpty(message)) {
            message = ResourcesUtil.getString(R.string.http_unknown_error);
        }
    }

}
