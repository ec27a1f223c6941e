package com.garvidor.ai.Zhilin.app;

import android.content.Context;

import com.garvidor.ai.Zhilin.mainbase.app.AppActivity;
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity;
import com.hjq.toast.ToastUtils;
import com.just.agentweb.AgentWebConfig;

/**
 * Base of this app's screens: gives them the DataManager and ends the session when the server
 * rejects the token.
 */
public abstract class AbsActivity extends AppActivity implements IAbsView {

    protected DataManager mDataManager = DataManager.getInstance();
    protected boolean mIsNeedCheckToken;

    @Override
    protected void initView() {
    }

    @Override
    public void onTokenInvalidation() {
        endSession(getContext());
    }

    /**
     * Ends the session as the expiry check of the home screens does: clears the login and the user,
     * the web cache and cookies, then leaves only the login screen open.
     */
    public static void endSession(Context context) {
        ToastUtils.show("登录已过期，请重新登录");
        DataManager dataManager = DataManager.getInstance();
        dataManager.setLoginSuccess(null);
        dataManager.setUserInfo(null);
        AgentWebConfig.clearDiskCache(context);
        AgentWebConfig.removeAllCookies();
        AgentWebConfig.removeSessionCookies();
        OpenActivityManager.getInstance().openActivity(LoginModeActivity.class);
        ActivityManager.getInstance().finishAllActivities(LoginModeActivity.class);
    }
}
