/*
 * Declares the sign-in and sign-out endpoints, each returning the raw ResponseBody with the same
 * header set as the other services.
 */
package com.garvidor.ai.Zhilin.http.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiUserServer {

    /**
     * Takes the ticket as its only query value; UserModel.login calls it.
     */
    @GET("/common/actionSdCasLogin")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> loginApp(@Query("ticket") String ticket);

    @GET("/common/appLoginOut")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> logoutApp();

    /**
     * The path already holds a fixed service parameter, so Retrofit appends ticket after it;
     * UserModel.loginOut calls this one.
     */
    @GET("/cas/serviceValidate?service=https%3a%2f%2fassistant-host.example%2fsso")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> loginAppOut(@Query("ticket") String ticket);
}
