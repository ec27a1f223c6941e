/*
 * Refresh fragment base whose onResume reloads data through the getNewData hook, but only when the
 * subclass's isNeedCheckToken returns false.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import com.garvidor.ai.Zhilin.app.AbsActivity;

public abstract class AbsCheckTokenFragment<S extends AbsActivity> extends AbsRefreshFragment<AbsActivity> {
    public boolean mIsNeedCheckToken = true;

    @Override
    protected void addPresenters() {
        super.addPresenters();
    }

    protected abstract boolean isNeedCheckToken();

    /**
     * Empty by default; subclasses override it to fetch data on resume.
     */
    protected void getNewData(){
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isNeedCheckToken()){
            getNewData();
        }
    }

}
