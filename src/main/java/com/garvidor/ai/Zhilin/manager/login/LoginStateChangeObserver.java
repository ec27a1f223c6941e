/*
 * Callback for receivers of login state changes, given the sender and the result.
 */
package com.garvidor.ai.Zhilin.manager.login;

import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;

public interface LoginStateChangeObserver {
    void updateLoginStateChangeStatus(Object object, LoginSuccessBean loginSuccessBean);
}
