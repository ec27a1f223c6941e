/*
 * Declares the home-screen endpoints as Retrofit calls that each return Observable<ResponseBody>,
 * so parsing into beans happens in the caller's chain, not here. Every parameter, the token
 * included, travels in the query string, and every method carries the same headers: two
 * Content-Type spellings and a BaseUrl header naming the assistant host. Paths begin with "/",
 * which Retrofit resolves against the root of the base URL's host rather than appending to any
 * base path. Retrofit leaves out a @Query whose value is null, so a null name or classid drops
 * that key, while an empty string sends the key with no value.
 */
package com.garvidor.ai.Zhilin.http.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiHomeServer {
    //获取助手列表
    @GET("/site/ai/sdappcomposeList")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> getAssistantList(@Query("token") String token, @Query("name") String name, @Query("classid") String classid);

    //获取助手历史会话
    @GET("/site/voom/session_list")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> getAssistantHistory(@Query("token") String token,@Query("platform") String platform, @Query("page") int page, @Query("pageSize") int pageSize);


    //获取助手分类列表
    @GET("/site/ai/class_list")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> getAssistantTypeList(@Query("token") String token);

    //默认助手
    @GET("/site/ai/default_compose")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> getAssistantDefault(@Query("token") String token);


    //获取校历列表
    @GET("/site/ai/getdaylist")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> getCalendar(@Query("token") String token, @Query("employNumber") String employNumber,@Query("login_free_secret") String login_free_secret);

    //获取助手会话id
    @GET("/site/voom/get_new_session_id")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> setPreviewHistory(@Query("compose_id") String compose_id, @Query("token") String token);


    //检查是否有更新
    @GET("/common/ai/isupdateversion")
    @Headers({"Content-type:application/json;charset=UTF-8","BaseUrl:https://assistant-host.example", "Content-Type:application/x-www-form-urlencoded"})
    Observable<ResponseBody> getAppVersionInfo(@Query("token") String token, @Query("type") String type);

    /**
     * POST with no request body: session_id and token are both sent in the query string, and
     * HomeModel.deleteHistoryItem reads nothing from the reply.
     */
    @POST("/site/voom/session_delete")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> deleteItemDialogHistory(@Query("session_id") String session_id, @Query("token") String token);

    /**
     * Also a body-less POST; only the token identifies whose sessions are removed.
     */
    @POST("/site/voom/session_delete_all")
    @Headers({"Content-type:application/json;charset=UTF-8", "Content-Type:application/x-www-form-urlencoded", "BaseUrl:https://assistant-host.example"})
    Observable<ResponseBody> deleteAllDialogHistory( @Query("token") String token);
}
