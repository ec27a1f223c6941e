/*
 * Sends a login ticket to the server to sign in or out, and passes each non-null result to the
 * ILoginContract.IView.
 */
package com.garvidor.ai.Zhilin.http.model;

import com.garvidor.ai.Zhilin.http.controller.ILoginContract;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;
import com.garvidor.ai.Zhilin.ui.common.AbsObserver;
import com.garvidor.ai.Zhilin.ui.common.BaseModel;

public class UserModel extends BaseModel {
    /**
     * Login delivers a LoginSuccessBean; this observer is the only one here built with two extra
     * boolean arguments.
     */
    public void login(String ticket, ILoginContract.IView iView) {
        requestData(mApiUserServer.loginApp(ticket)).subscribe(new AbsObserver<LoginSuccessBean>(iView, false,true) {
            @Override
            protected void onSuccess(LoginSuccessBean loginSuccessBean) {
                if (iView != null && loginSuccessBean != null) {
                    iView.loginSuccess(loginSuccessBean);
                }
            }
        });
    }
    /**
     * Logout sends the ticket through loginAppOut and forwards the plain String reply.
     */
    public void loginOut(String ticket, ILoginContract.IView iView) {
        requestData(mApiUserServer.loginAppOut(ticket)).subscribe(new AbsObserver<String>(iView) {
            @Override
            protected void onSuccess(String s) {
                if (iView != null && s != null) {
                    iView.loginSuccessOut(s);
                }
            }
        });
    }
}
