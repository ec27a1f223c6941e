/*
 * Passes each outgoing request unchanged to the rest of the OkHttp chain and returns the response
 * the chain produces.
 */
package com.garvidor.ai.Zhilin.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ChangeBaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.url();
        request.newBuilder();
        return chain.proceed(request);
    }
}
