package com.garvidor.ai.Zhilin.app;

import com.garvidor.ai.Zhilin.mainbase.app.AbsCheckTokenFragment;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;

/** Base of the home tabs: the DataManager, the token check flag and the end of an invalid session. */
public abstract class AbsTitleFragment<A extends AbsActivity> extends AbsCheckTokenFragment<A> implements IAbsView {

    protected DataManager mDataManager = DataManager.getInstance();

    @Override
    protected boolean isNeedCheckToken() {
        return mIsNeedCheckToken;
    }

    @Override
    public void onTokenInvalidation() {
        AbsActivity.endSession(requireContext());
    }
}
