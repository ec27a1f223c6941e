package com.garvidor.ai.Zhilin.mainbase.app;

import android.content.Context;

/** Keeps the attached view and context; init() runs on attach to set up the presenter's model. */
public abstract class AppPresenter<V extends IAppView> implements IAppPresenter<V> {

    private V mView;
    private Context mContext;

    @Override
    public void onAttach(V view, Context context) {
        mView = view;
        mContext = context;
        init();
    }

    protected abstract void init();

    public V getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onDetach() {
        mView = null;
        mContext = null;
    }
}
