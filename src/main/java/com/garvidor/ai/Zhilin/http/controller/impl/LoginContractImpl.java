/*
 * Implements the login presenter by passing the mobile number or token, with the current view, to
 * a UserModel created in init().
 */
package com.garvidor.ai.Zhilin.http.controller.impl;

import com.garvidor.ai.Zhilin.http.controller.ILoginContract;
import com.garvidor.ai.Zhilin.http.model.UserModel;
import com.garvidor.ai.Zhilin.mainbase.app.AppPresenter;

public class LoginContractImpl extends AppPresenter<ILoginContract.IView> implements ILoginContract.Presenter {
    /**
     * Assigned only in init(), so login and loginOut need init() to run before them.
     */
    private UserModel userModel;
    @Override
    public void login(String mobile) {
        userModel.login(mobile,getView());
    }

    @Override
    public void loginOut(String token) {
        userModel.loginOut(token,getView());
    }

    @Override
    protected void init() {
        userModel=new UserModel();
    }
}
