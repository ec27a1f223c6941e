/*
 * Runs the app-wide login observer registry as a lazily created singleton. It broadcasts each
 * login result to every registered observer except the one registered under the sender. Observers
 * are stored by their owner's hashCode. A null result clears cookies and stored user info before
 * the broadcast. Because the manager is also an observer, any update it receives is relayed as a
 * new broadcast.
 */
package com.garvidor.ai.Zhilin.manager.login;

import com.just.agentweb.AgentWebConfig;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginStateManager implements LoginStateChangeSubject, LoginStateChangeObserver {
    private static LoginStateManager mInstance;

    private LoginStateManager(){}

    public static LoginStateManager getInstance() {
        if (mInstance == null) {
            synchronized (LoginStateManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginStateManager();
                }
            }
        }
        return mInstance;
    }
    public static void clearUserInfo(){
        AgentWebConfig.removeAllCookies();
        DataManager.getInstance().setUserInfo(null);
    }

    /**
     * Keyed by the owner's hashCode rather than the owner itself. The concurrent map lets notify
     * iterate while entries are added or removed.
     */
    private Map<Integer, LoginStateChangeObserver> observers = new ConcurrentHashMap<>();

    @Override
    public void addLoginStateChangeObserver(Object object,LoginStateChangeObserver observer) {
        // The first registration for a key wins. A later add under the same owner is ignored
        // rather than replacing the stored observer.
        if (!observers.keySet().contains(object.hashCode())) {
            observers.put(object.hashCode(), observer);
        }
    }

    @Override
    public void removeLoginStateChangeObserver(Object object) {
        if (observers == null) return;
        if (observers.keySet().contains(object.hashCode())) {
            observers.remove(object.hashCode());
        }
    }

    @Override
    public void notifyLoginStateChangeObserver(Object object,LoginSuccessBean loginSuccessBean) {
        // A null result clears cookies and stored user info, even when no observer is registered.
        if(null == loginSuccessBean){
            clearUserInfo();
        }
        if(observers == null || observers.size()<=0) {
            return;
        }
        Iterator<Integer> iterator = observers.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            // Skips the sender's own slot, so an owner is not told about its own change.
            if (object.hashCode() != key && observers.get(key) != null)
                observers.get(key).updateLoginStateChangeStatus(object,loginSuccessBean);
        }
    }

    @Override
    public void updateLoginStateChangeStatus(Object object,LoginSuccessBean loginSuccessBean) {
        notifyLoginStateChangeObserver(object,loginSuccessBean);
    }
}
