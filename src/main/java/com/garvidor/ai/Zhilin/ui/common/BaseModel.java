/*
 * Gives each model the three API service interfaces and the DataManager, all taken from singletons
 * when the model is built, plus requestData to wrap a request observable. requestData resubscribes
 * to the request after I/O failures with a growing delay and turns every other failure into a
 * terminal error. It runs the request on the io scheduler and delivers results on the Android main
 * thread, ready for an AbsObserver.
 */
package com.garvidor.ai.Zhilin.ui.common;

import com.google.gson.JsonParseException;
import com.garvidor.ai.Zhilin.http.ok.ApiRetrofit;
import com.garvidor.ai.Zhilin.http.service.ApiHomeServer;
import com.garvidor.ai.Zhilin.http.service.ApiPlugServer;
import com.garvidor.ai.Zhilin.http.service.ApiUserServer;
import com.garvidor.ai.Zhilin.mainbase.http.exception.BaseException;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络请求公共父特征类
 */
public class BaseModel {
    public ApiUserServer mApiUserServer;
    public ApiHomeServer mApiHomeServer;
    public ApiPlugServer mApiPlugServer;
    public DataManager mDataManager;
    /**
     * The retry limit belongs to the BaseModel instance; each request passed through requestData
     * counts its own retries.
     */
    public int maxConnectCount = 5; //  最大尝试连接次数

    public BaseModel() {
        mApiUserServer = ApiRetrofit.getInstance().getApiUserServer();
        mApiHomeServer = ApiRetrofit.getInstance().getApiHomeServer();
        mApiPlugServer = ApiRetrofit.getInstance().getApiPlugServer();
        mDataManager = DataManager.getInstance();
    }

    /**
     * Nothing runs until the returned observable is subscribed; subscribeOn then moves the request
     * and all its retries onto the io scheduler.
     */
    public Observable<ResponseBody> requestData(Observable<ResponseBody> observable) {
        // retryWhen calls this function once per subscription, so the counter below starts at zero
        // for each subscribed request.
        return observable.retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
                // 当前请求已尝试连接次数
                AtomicInteger currentRetryCount = new AtomicInteger();
                // 因为 retryWhen 操作符也是针对 onError 事件的响应
                // 因此在进行重试 判断时 需判断是否为 网络异常
                return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    // ConnectException, UnknownHostException and the SSL exceptions are
                    // IOExceptions too, so listing them in this first branch keeps them from being
                    // retried. So are BaseException, the JSON and parse exceptions and
                    // NullPointerException, which end the stream with the original error. Only the
                    // remaining IOExceptions, such as SocketTimeoutException, reach the retry
                    // branch. Anything else becomes a plain Throwable, which AbsObserver shows as
                    // an unknown error.
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        // 以下异常不重试
                        if (throwable instanceof HttpException
                                || throwable instanceof ConnectException
                                || throwable instanceof BaseException
                                || throwable instanceof JsonParseException
                                || throwable instanceof JSONException
                                || throwable instanceof ParseException
                                || throwable instanceof SSLHandshakeException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SSLException
                                || throwable instanceof NullPointerException) {

                            // 拒绝继续重试
                            return Observable.error(throwable);

                        } else if (throwable instanceof IOException
                                || throwable instanceof SocketTimeoutException) {
                            // 设置重试次数
                            if (currentRetryCount.get() < maxConnectCount) {
                                // Each emission of the delayed just(1) makes retryWhen resubscribe
                                // to the original request.
                                // 设置等待时间，重试间隔随重试次数线性增长
                                int waitRetryTime = 1000 + currentRetryCount.incrementAndGet() * 1000;

                                // 延迟等待时间后再重试
                                return Observable.just(1).delay(waitRetryTime, TimeUnit.MILLISECONDS);
                            } else {
                                // After five retries, waiting 2000, 3000, 4000, 5000 and 6000 ms,
                                // the stream ends with a new SocketTimeoutException. AbsObserver
                                // shows its timeout text for it, whatever the last I/O error was.
                                return Observable.error(new SocketTimeoutException());
                            }
                        } else {
                            // 默认拒绝重试
                            return Observable.error(new Throwable("发生了非网络异常（非I/O异常）"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
