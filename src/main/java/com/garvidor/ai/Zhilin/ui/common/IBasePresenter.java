package com.garvidor.ai.Zhilin.ui.common;

import android.content.Context;

import com.garvidor.ai.Zhilin.app.IAbsView;

/**
 * 基础presenter接口类
 *
 * @param <V>
 */
public interface IBasePresenter<V extends IAbsView> {

    /**
     * 在此处 绑定view & 上下文
     *
     * @param iView
     * @param context
     */
    void onAttach(V iView, Context context);

    /**
     * 在此处 执行解绑操作
     */
    void onDetach();
}
