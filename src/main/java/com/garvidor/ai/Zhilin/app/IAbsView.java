package com.garvidor.ai.Zhilin.app;

import com.garvidor.ai.Zhilin.mainbase.app.IAppView;

/**
 * A view of this app's requests: besides start, end and error, it is told when the server no longer
 * accepts the login token.
 */
public interface IAbsView extends IAppView {
    void onTokenInvalidation();

    /** Left to the screen, which shows the error its own way. */
    @Override
    void onError(String message);
}
