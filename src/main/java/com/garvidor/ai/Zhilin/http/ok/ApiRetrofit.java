/*
 * Builds one Retrofit instance on the shared OkHttpClient and creates the user, home and plugin
 * service proxies from it, all exposed through a lazily created singleton.
 */
package com.garvidor.ai.Zhilin.http.ok;

import com.garvidor.ai.Zhilin.http.service.ApiHomeServer;
import com.garvidor.ai.Zhilin.http.service.ApiPlugServer;
import com.garvidor.ai.Zhilin.http.service.ApiUserServer;
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRetrofit {
    private ApiUserServer mApiUserServer;
    private ApiHomeServer mApiHomeServer;
    private ApiPlugServer mApiPlugServer;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;

    {
        // The instance initializer runs as part of the private constructor, so the client,
        // Retrofit and all three proxies exist before getInstance returns.
        mOkHttpClient = HttpClient.getInstance().getClient();
        // Retrofit consults converter factories in the order added, so Gson is tried before
        // Scalars; the declared ResponseBody returns are handled by Retrofit's built-in converter
        // first.
        mRetrofit = new Retrofit.Builder().baseUrl(AppConfig.getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .build();

        mApiUserServer = mRetrofit.create(ApiUserServer.class);
        mApiHomeServer = mRetrofit.create(ApiHomeServer.class);
        mApiPlugServer = mRetrofit.create(ApiPlugServer.class);
    }

    private ApiRetrofit() {
    }

    private static volatile ApiRetrofit mApiRetrofit;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the inner null check stops two threads that both passed the outer one from each
     * creating an instance.
     */
    public static ApiRetrofit getInstance() {
        if (mApiRetrofit == null) {
            synchronized (Object.class) {
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    public ApiUserServer getApiUserServer() {
        return mApiUserServer;
    }

    public ApiHomeServer getApiHomeServer() {
        return mApiHomeServer;
    }

    public ApiPlugServer getApiPlugServer() {
        return mApiPlugServer;
    }

}
