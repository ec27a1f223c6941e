/*
 * Keeps the Application it is given for EasyHttp's request handling; it declares no methods of its
 * own.
 */
package com.garvidor.ai.Zhilin.mainbase.http.model;

import android.app.Application;

import com.hjq.http.config.IRequestHandler;

/** EasyHttp's request handler for this application. */
public class RequestHandler implements IRequestHandler {
    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }
}
