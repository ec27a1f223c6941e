/*
 * Contract for presenters that attach to a view with a context and later detach.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import android.content.Context;

public interface IAppPresenter<V extends IAppView> {
    void onAttach(V view, Context context);

    void onDetach();
}
