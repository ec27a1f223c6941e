/*
 * Consumes a raw HTTP response body from an RxJava stream, sorts it into bytes, HTML, JSON or
 * plain text, and routes it to one of several overridable onSuccess hooks or to onError. JSON is
 * first read as an untyped BaseBean to check its status code, then read again with the subclass's
 * type argument as BaseBean<B> so the data field is typed. onStart, onComplete and onError report
 * request start, end and error text to the attached IAbsView. onError also throttles repeated
 * messages through a timestamp kept on the HttpClient singleton.
 */
package com.garvidor.ai.Zhilin.ui.common;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.app.IAbsView;
import com.garvidor.ai.Zhilin.http.ok.HttpClient;
import com.garvidor.ai.Zhilin.mainbase.http.exception.ResultException;
import com.garvidor.ai.Zhilin.mainbase.http.exception.TokenInvalidationException;
import com.garvidor.ai.Zhilin.mainbase.http.gson.GsonUtil;
import com.garvidor.ai.Zhilin.mainbase.http.gson.ParameterizedTypeImpl;
import com.garvidor.ai.Zhilin.mainbase.http.pojo.BaseBean;
import com.garvidor.ai.Zhilin.mainbase.ui.util.ResourcesUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 带参的
 *
 * @param <B>
 */
public class AbsObserver<B> extends DisposableObserver<ResponseBody> {
    /**
     * When true, the JSON is checked only for its code, and success calls the no-argument
     * onSuccess, so no typed data is parsed.
     */
    private boolean mIsEmptyBean;
    private boolean mIsShowProgress;
    /**
     * When true, the body is handed over as raw bytes through onSuccess(byte[]), with no status
     * check.
     */
    private boolean mIsByteResult;
    private boolean mIsUploadFile;
    /**
     * When true, an error that arrives within the shared interval after the last shown one is
     * dropped instead of displayed.
     */
    private boolean mIsRestrictError;
    private IAbsView mView;

    /**
     * Each count maps a prefix of the varargs flags, in the order empty-bean, progress,
     * byte-result, upload-file, restrict-error.
     */
    private int PARAM_SIZE_ONE = 1;
    private int PARAM_SIZE_TWO = 2;
    private int PARAM_SIZE_THREE = 3;
    private int PARAM_SIZE_FOUR = 4;
    private int PARAM_SIZE_FIVE = 5;

    protected AbsObserver(IAbsView view, boolean... muti) {
        mIsEmptyBean = false;
        mIsShowProgress = false;
        mIsByteResult = false;
        mIsUploadFile = false;
        mIsRestrictError = true;
        // Only lengths one to five are read. An empty array, or one longer than five, keeps every
        // default, including mIsRestrictError true. For example, (view, true, true) sets only
        // mIsEmptyBean and mIsShowProgress.
        if (muti != null) {
            if (muti.length == PARAM_SIZE_ONE) {
                mIsEmptyBean = muti[0];
            }
            if (muti.length == PARAM_SIZE_TWO) {
                mIsEmptyBean = muti[0];
                mIsShowProgress = muti[1];
            }
            if (muti.length == PARAM_SIZE_THREE) {
                mIsEmptyBean = muti[0];
                mIsShowProgress = muti[1];
                mIsByteResult = muti[2];
            }
            if (muti.length == PARAM_SIZE_FOUR) {
                mIsEmptyBean = muti[0];
                mIsShowProgress = muti[1];
                mIsByteResult = muti[2];
                mIsUploadFile = muti[3];
            }
            if (muti.length == PARAM_SIZE_FIVE) {
                mIsEmptyBean = muti[0];
                mIsShowProgress = muti[1];
                mIsByteResult = muti[2];
                mIsUploadFile = muti[3];
                mIsRestrictError = muti[4];
            }
        }
        mView = view;
    }

    /**
     * A call with just a view resolves to this constructor rather than the varargs one. Such
     * observers therefore leave mIsRestrictError false and show every error, unlike the varargs
     * default of true.
     */
    protected AbsObserver(IAbsView view) {
        mView = view;
        mIsEmptyBean = false;
        mIsShowProgress = false;
        mIsByteResult = false;
        mIsUploadFile = false;
        mIsRestrictError = false;
    }

    @Override
    protected void onStart() {
        if (mView != null) {
            // 通知视图请求开始，由视图决定是否展示加载动画
            mView.onRequestStart(mIsShowProgress);
        }
    }


    @Override
    public void onNext(ResponseBody result) {
        try {
            // Byte mode skips text decoding and status parsing entirely, so even an error page is
            // delivered as bytes.
            if (mIsByteResult) {
                onSuccess(result.bytes());
                return;
            }
            // 将返回值转成string类型
            String strResult = result.string();

            // The prefix checks are case-sensitive. A body starting with "<HTML>" is rejected
            // here, while one starting with lowercase "<html>" matches no HTML prefix and falls
            // through to the cas or unparseable branches.
            if (strResult.startsWith(RespondCode.HTML_3) || TextUtils.isEmpty(strResult)) {
                onError(new ResultException("无法解析数据"));
                return;
            } else if (strResult.startsWith(RespondCode.HTML) || strResult.startsWith(RespondCode.HTML_2)) {
                onHtmlResult(strResult);
                onError(new ResultException());
            } else if (strResult.startsWith("{") || strResult.startsWith("[")) {
                // 先预解析所有字段，看状态是不是存在异常，如存在，则值返回器状态和消息文本
                if (mIsEmptyBean) {
                    BaseBean loveListBean = GsonUtil.getGson().fromJson(
                            strResult, BaseBean.class);
                    if (loveListBean != null) {
                        if (loveListBean.getCode() == RespondCode.CODE_SUCCESS) {
                            onSuccess();
                        } else if (loveListBean.getCode() == RespondCode.CODE_TOKEN_EXPIRED ||
                                loveListBean.getCode() == RespondCode.CODE_LOGIN_RESET) {
                            onError(new TokenInvalidationException());
                        } else {
                            onError(new ResultException(loveListBean.getErrorMsg()));
                        }
                    } else {
                        onError(new ResultException(ResourcesUtil.getString(R.string.http_unknown_error)));
                    }
                } else {
                    // Pre-parsing as an untyped BaseBean lets login failures and codes 400 and 500
                    // be reported before the typed parse, whose data field might not match B.
                    BaseBean preAnalyzeBean = GsonUtil.getGson().fromJson(strResult, BaseBean.class);
                    if (preAnalyzeBean == null) {
                        onError(new ResultException(ResourcesUtil.getString(R.string.http_unknown_error)));
                    } else if (preAnalyzeBean.getCode() == RespondCode.CODE_TOKEN_EXPIRED ||
                            preAnalyzeBean.getCode() == RespondCode.CODE_LOGIN_RESET) {
                        onError(new TokenInvalidationException());
                    } else if (preAnalyzeBean.getCode() == RespondCode.CODE_ERROR_PARAMETER1 || preAnalyzeBean.getCode() == RespondCode.CODE_ERROR_PARAMETER) {
                        onError(new ResultException(preAnalyzeBean.getErrorMsg()));
                    } else {
                        // The type argument is read from the runtime class's direct generic
                        // superclass. It is therefore only available when a subclass or anonymous
                        // class extends AbsObserver with a concrete B, such as
                        // AbsObserver<List<Item>>; otherwise none of the callbacks below runs.
                        Type requestType = getClass().getGenericSuperclass();
                        if (requestType instanceof ParameterizedType) {
                            Class<BaseBean> rawType = BaseBean.class;
                            Type[] types = ((ParameterizedType) requestType).getActualTypeArguments();
                            Type argument0 = types[0];
                            // 序列化基础类，使用原始类型BaseBean与指定类型argument0进行序列化
                            ParameterizedTypeImpl listType =
                                    new ParameterizedTypeImpl(rawType, new Type[]{argument0});
                            // 接下来调用同一个方法去解析各个数据类型
                            BaseBean<B> bBean = GsonUtil.getGson().fromJson(strResult, listType);
                            // 返回结果是成功获取数据(用于请求数据)
                            if (bBean.getCode() == RespondCode.CODE_SUCCESS || RespondCode.CODE_SUCCESS_XIN == bBean.getCode()) {
                                if (bBean.getData() != null) {
                                    onSuccess(bBean.getData());
                                } else {
                                    onError(new ResultException(bBean.getErrorMsg()));
                                }
                            } else if (bBean.getCode() == RespondCode.CODE_TOKEN_EXPIRED) {// token过期 返回登录页面去登录
                                onError(new TokenInvalidationException());
                            } else if (RespondCode.CODE_SUCCESS_9997 == bBean.getCode() ||
                                    RespondCode.CODE_SUCCESS_9998 == bBean.getCode() ||
                                    RespondCode.CODE_SUCCESS_9999 == bBean.getCode()) {
                                onSuccess(bBean.getCode(), bBean.getData());
                            } else {
                                onError(new ResultException(bBean.getErrorMsg()));
                            }
                        }
                    }
                }
            } else if (strResult.contains("cas")) {
                onSuccess(strResult);
            } else {
                onError(new ResultException("无法解析数据"));
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // A failure reading the body, malformed JSON or a field of the wrong type is reported
            // as a data-parse error rather than a network timeout.
            onError(new JsonParseException(ResourcesUtil.getString(R.string.http_data_explain_error)));
        }
    }

    /**
     * 非JSON格式但包含 cas 的返回内容
     *
     * @param jsonResult
     */
    protected void onSuccess(String jsonResult) {

    }

    /**
     * 返回HTML源码，子类如需要根据HTML源码实现特定业务，自行重写此方法
     *
     * @param htmlResult
     */
    protected void onHtmlResult(String htmlResult) {
    }

    /**
     * Every onSuccess variant is empty by default. A subclass overrides the one that matches its
     * constructor flags and the codes it expects.
     */
    protected void onSuccess() {
    }

    protected void onSuccess(B result) {
    }

    protected void onSuccess(byte[] btResult) {
    }

    protected void onSuccess(int code, B result) {
    }

    @Override
    public void onComplete() {
        if (mView != null) {
            mView.onRequestEnd();
        }
    }

    /**
     * Maps the throwable's type to display text, then ends the request on the view and shows the
     * text unless throttled. Token invalidation skips both steps and only notifies the view.
     */
    @Override
    public void onError(Throwable e) {
        String error;
        if (e instanceof HttpException) {
            error = ResourcesUtil.getString(R.string.common_network);
        } else if (e instanceof ConnectException ||
                e instanceof UnknownHostException) {
            error = ResourcesUtil.getString(R.string.http_server_error);
        } else if (e instanceof InterruptedIOException ||
                e instanceof IOException ||
                e instanceof SocketTimeoutException) {
            error = ResourcesUtil.getString(R.string.http_server_out_time);
        } else if (e instanceof JsonParseException ||
                e instanceof JSONException ||
                e instanceof ParseException ||
                e instanceof JsonSyntaxException) {
            // The JsonParseException built by onNext's catch block lands here. So does any
            // JsonSyntaxException, since it is a subtype.
            error = ResourcesUtil.getString(R.string.http_data_explain_error);
        } else if (e instanceof ResultException) {
            error = e.getMessage();
        } else if (e instanceof TokenInvalidationException) {
            mView.onTokenInvalidation();
            return;
        } else {
            error = ResourcesUtil.getString(R.string.http_unknown_error);
        }

        // onRequestEnd runs before the throttle check, so the loading state ends even when the
        // message itself is suppressed.
        if (mView != null) {
            mView.onRequestEnd();
            // The last display time is shared by every observer. With an interval of 2000 ms, an
            // error 500 ms after the previous one is dropped by a restricting observer. A
            // non-restricting observer shows it and resets the timestamp.
            if (System.currentTimeMillis() - HttpClient.getInstance().getShowErrorTime() < HttpClient.getInstance().getIntervalTime()) {
                if (mIsRestrictError) {
                    return;
                } else {
                    HttpClient.getInstance().setShowErrorTime(System.currentTimeMillis());
                    if (mView != null) {
                        mView.onError(error);
                    }
                }

            } else {
                HttpClient.getInstance().setShowErrorTime(System.currentTimeMillis());
                if (mView != null) {
                    mView.onError(error);
                }
            }
        }
    }

    /**
     * 请求返回码定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RespondCode {
        /**
         * Members of an annotation type are implicitly public static final, so these compile-time
         * constants can be used as RespondCode.CODE_SUCCESS even though the annotation is kept
         * only in source.
         */
        int CODE_SUCCESS = 0;// 返回成功
        int CODE_TOKEN_EXPIRED = 10010;// token过期
        // 重置登录
        int CODE_LOGIN_RESET = 10042;// token重置
        int CODE_SUCCESS_XIN = 200;//返回成功
        int CODE_SUCCESS_9997 = 9997;
        int CODE_SUCCESS_9998 = 9998;
        int CODE_SUCCESS_9999 = 9999;
        int CODE_ERROR_PARAMETER = 500;//异常返回内容
        int CODE_ERROR_PARAMETER1 = 400;//异常返回内容

        String ERROR_MESSAGE = "msg";
        String PAGE = "page";
        String LIST = "list";
        String FLAG = "flag";
        String EMPTY_DATA_SUCCESS = "{\"code\":0}";

        // HTML 返回内容的开头标识
        String HTML_3 = "<HTML>";
        String HTML = "<!DOCTYPE html>";
        String HTML_2 = "<!doctype html>";
    }
}
