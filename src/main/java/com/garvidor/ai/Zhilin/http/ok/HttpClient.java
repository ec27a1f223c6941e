package com.garvidor.ai.Zhilin.http.ok;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The one OkHttpClient the app shares. The cookies the server sets are kept in Hawk under "cookie",
 * one "name=value" each, where every web screen reads them to log its pages in. It also holds the
 * times that throttle error hints.
 */
public final class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();
    private final OkHttpClient mClient;
    private long mShowErrorTime;
    private long mShowErrorToastTime;

    private HttpClient() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    saveCookies(response.headers("Set-Cookie"));
                    return response;
                })
                .build();
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    private static synchronized void saveCookies(List<String> setCookies) {
        if (setCookies.isEmpty() || !Hawk.isBuilt()) {
            return;
        }
        ArrayList<String> cookies = Hawk.get("cookie", new ArrayList<>());
        for (String setCookie : setCookies) {
            String cookie = setCookie.split(";", 2)[0].trim();
            String name = cookie.split("=", 2)[0];
            cookies.removeIf(saved -> saved.split("=", 2)[0].equals(name));
            cookies.add(cookie);
        }
        Hawk.put("cookie", cookies);
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public long getShowErrorTime() {
        return mShowErrorTime;
    }

    public void setShowErrorTime(long time) {
        mShowErrorTime = time;
    }

    /** Error hints closer together than this are throttled. */
    public long getIntervalTime() {
        return 2000;
    }

    public long getShowErrorToastTime() {
        return mShowErrorToastTime;
    }

    public void setShowErrorToastTime(long time) {
        mShowErrorToastTime = time;
    }

    public long getIntervalErrorToastTime() {
        return 2000;
    }
}
