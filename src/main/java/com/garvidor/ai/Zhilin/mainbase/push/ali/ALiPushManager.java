/*
 * Wraps the push service. init stores the Application. initPush registers the device and, once
 * registration succeeds and a user is logged in with a non-empty account, binds that account as
 * the device's alias. The bound alias is remembered so deleteAlias can unbind it. Every push call
 * reports through Callback, which only logs.
 */
package com.garvidor.ai.Zhilin.mainbase.push.ali;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;

import timber.log.Timber;

/** Registers the device with the push service and binds the logged-in account as its alias. */
public final class ALiPushManager {

    private static final ALiPushManager INSTANCE = new ALiPushManager();
    private Application mApplication;
    private String mAlias;

    private ALiPushManager() {
    }

    public static ALiPushManager getInstance() {
        return INSTANCE;
    }

    public ALiPushManager init(Application application) {
        mApplication = application;
        return this;
    }

    /**
     * init must have run first; when the factory gives no service, the call ends without doing
     * anything.
     */
    public void initPush() {
        CloudPushService service = PushServiceFactory.getCloudPushService();
        if (service == null) {
            return;
        }
        service.register(mApplication, new Callback("register") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The login is read when registration completes, not when initPush is called.
                LoginSuccessBean login = DataManager.getInstance().getLoginSuccess();
                String account = login.getUserInfo().getAccount();
                if (login.isLogin() && !account.isEmpty()) {
                    service.addAlias(account, new Callback("addAlias"));
                    // The alias is remembered at once, before the service confirms it in the
                    // addAlias callback.
                    mAlias = account;
                }
            }
        });
    }

    public void deleteAlias() {
        CloudPushService service = PushServiceFactory.getCloudPushService();
        // With no alias bound by this instance there is nothing to remove; clearing mAlias makes a
        // second call do nothing.
        if (service != null && mAlias != null) {
            service.removeAlias(mAlias, new Callback("removeAlias"));
            mAlias = null;
        }
    }

    /**
     * Logs the outcome of one push call under the given action name; a successful registration,
     * for example, logs "push register: " followed by the response.
     */
    private static class Callback implements CommonCallback {
        private final String mAction;

        Callback(String action) {
            mAction = action;
        }

        @Override
        public void onSuccess(String response) {
            Timber.i("push %s: %s", mAction, response);
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            Timber.e("push %s failed: %s %s", mAction, errorCode, errorMessage);
        }
    }
}
