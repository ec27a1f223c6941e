/*
 * Pairs a login Presenter, which starts login by mobile number and logout by token, with a view
 * that must handle both results.
 */
package com.garvidor.ai.Zhilin.http.controller;

import com.garvidor.ai.Zhilin.app.IAbsView;
import com.garvidor.ai.Zhilin.mainbase.app.IAppPresenter;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;

public interface ILoginContract {
    interface Presenter extends IAppPresenter<IView> {
        void login(String mobile);
        void loginOut(String token);
    }

    /**
     * These callbacks have no default bodies, so every implementing view must define both.
     */
    interface IView extends IAbsView {
        void loginSuccess(LoginSuccessBean data);
        void loginSuccessOut(String token);
    }
}
