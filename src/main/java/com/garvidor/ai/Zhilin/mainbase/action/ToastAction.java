/*
 * Gives implementers default toast methods for text, a string resource id or any object, each
 * passed straight to ToastUtils.show.
 */
package com.garvidor.ai.Zhilin.mainbase.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

/**
 * Toast 意图接口
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    default void toast(Object object) {
        ToastUtils.show(object);
    }
}
