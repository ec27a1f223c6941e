/*
 * Declares the three plugin GET endpoints, each returning a raw ResponseBody stream and putting
 * every argument in the query string beside the shared header set. getPlugList sends six values,
 * token, name, label_type, username, xftoken and encryptCode, in that order, and Retrofit omits
 * any of them that is null.
 */
package com.garvidor.ai.Zhilin.http.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiPlugServer {
    //获取插件分类列表
    @GET("/site/ai/sdappplugintype")
    @Headers({"Content-type:application/json;charset=UTF-8","Content-Type:application/x-www-form-urlencoded","BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> getPlugTypeList(@Query("token") String token);

    //获取插件列表
    @GET("/site/api_plugin/lists")
    @Headers({"Content-type:application/json;charset=UTF-8","Content-Type:application/x-www-form-urlencoded","BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> getPlugList(@Query("token") String token, @Query("name") String name, @Query("label_type") String label_type, @Query("username") String username,@Query("xftoken") String xftoken,@Query("encryptCode") String encryptCode);


    //获取插件会话id
    @GET("/site/voom/get_new_plugin_session_id")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> setPreviewPlug(@Query("token") String token,@Query("plugin_id") String plugin_id);
}
