/*
 * Contract for registering, removing and notifying login state observers, each keyed by an owning
 * object.
 */
package com.garvidor.ai.Zhilin.manager.login;

import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;

public interface LoginStateChangeSubject {
    void addLoginStateChangeObserver(Object object,LoginStateChangeObserver observer);
    void removeLoginStateChangeObserver(Object object);
    void notifyLoginStateChangeObserver(Object object,LoginSuccessBean loginSuccessBean);
}
