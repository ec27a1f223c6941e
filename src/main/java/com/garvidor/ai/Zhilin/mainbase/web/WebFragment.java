/*
 * Hosts one web module inside a fragment. initPage builds the final URL, adding credentials for
 * some modules, and a header map holding the login token and the stored cookies. initWeb then
 * creates the bridge WebView, sets cookies and the user agent, and builds both clients, which
 * initAgentWeb wraps in AgentWeb before loading the page. The view client routes navigation:
 * portal links open assistant pages or switch tabs, special schemes go to the system, and
 * same-origin links are loaded with the headers. The chrome client and getWebHandler's callers
 * post work to mWebHandler, which runs it on the fragment's thread.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.AndroidBug5497Workaround;
import com.example.base.BaseActivity;
import com.example.base.BaseDialog;
import com.example.base.action.AnimAction;
import com.example.base.utils.ScreenUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.orhanobut.hawk.Hawk;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.app.AbsActivity;
import com.garvidor.ai.Zhilin.app.AbsTitleFragment;
import com.garvidor.ai.Zhilin.http.ok.HttpClient;
import com.garvidor.ai.Zhilin.mainbase.action.StatusAction;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.mainbase.manager.observer.StateManager;
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;
import com.garvidor.ai.Zhilin.mainbase.other.KeyboardWatcher;
import com.garvidor.ai.Zhilin.mainbase.other.PermissionCallback;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.InputDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.util.OpenSysActivityUtils;
import com.garvidor.ai.Zhilin.mainbase.ui.util.ResourcesUtil;
import com.garvidor.ai.Zhilin.mainbase.web.bean.ScreenBrightBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.TopBarBean;
import com.garvidor.ai.Zhilin.mainbase.widget.StatusLayout;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.image.CameraActivity;
import com.garvidor.ai.Zhilin.util.MmkvUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public final class WebFragment extends AbsTitleFragment<AbsActivity> implements StatusAction, KeyboardWatcher.SoftKeyboardStateListener, TextView.OnEditorActionListener {

    /**
     * Request code passed to requestPermissions by permissionReq; onRequestPermissionsResult acts
     * only on results carrying this code.
     */
    private static final int ReqCode = 123;
    /**
     * Continuation saved by permissionReq while a system permission request is pending; it is run
     * once and then cleared, and a second request before the result arrives replaces it.
     */
    private Runnable PermissionCall;
    /**
     * Outcome of the last permission request with ReqCode, read by PermissionCall to choose
     * between the page's yes and no callbacks.
     */
    private boolean HasPermission;
    private TitleBar mTitleBar;
    private StatusLayout mStatusLayout;
    /**
     * Cleared on the first TYPE_LOADING_COMPLETED message.
     */
    private boolean mIsFirstIn = true;
    /**
     * Headers sent with the first load and with every later same-origin navigation: the login
     * token, a fixed device type and, if cookies are stored, one joined cookie header.
     */
    private Map<String, String> mHead;
    private AgentWeb mAgentWeb;
    private BridgeWebView mBridgeWebView;
    private JsManager mJsManager;
    private ModuleBean mModuleBean;
    /**
     * Replaced in initPage by the module's redirect URL, plus query credentials for some modules;
     * onReceivedError, onReceivedHttpError and isSameOrigin compare against this value.
     */
    private String mUrl = "";
    private String mTitle = "";
    private DeviceInterface mDeviceInterface;
    private View mErrorView;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Height the window root gets before the soft keyboard is subtracted; stays -1 until initView
     * runs.
     */
    private int mRootHeight = -1;
    /**
     * mWindowRootLL is resized for the keyboard, mRootLL takes the status-bar offset when the
     * title bar is hidden, and mWebRootLL is the parent AgentWeb places the WebView in.
     */
    private LinearLayout mWindowRootLL, mRootLL, mWebRootLL;
    private ViewGroup.LayoutParams mLayoutParams;
    private Activity mActivity;
    /**
     * Fallback description, replaced by the main-page error handlers when a load of the page
     * itself fails.
     */
    private String errorMsg = "\u672a\u77e5\u7684\u9519\u8bef";
    /**
     * Error or HTTP status code of the last failed main-page load; -1 means none has been
     * recorded.
     */
    private int errorCode = -1;
    private RecordAppJsBridge jsBridge;

    /**
     * When set, onResume reloads the page once and clears it again.
     */
    private boolean isPay = false;
    /**
     * Client handling page navigation and load errors
     */
    private WebViewClient mBridgeWebViewClient;
    /**
     * Client handling permissions, dialogs, titles and file choosers
     */
    private WebChromeClient mWebChromeClient;

    public WebFragment() {
    }

    /**
     * initPage reads title and url from the arguments and overwrites these fields, setting both to
     * empty strings when there are no arguments.
     */
    public WebFragment(String title, String url) {
        mTitle = title;
        mUrl = url;
    }

    /**
     * Puts title and url into the arguments, which is where initPage reads them, so the values
     * survive the fragment being recreated.
     */
    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Keeps the status bar out of full-screen mode so content is laid out below it.
        return super.createStatusBarConfig()
                .fullScreen(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the activity's content shrink when the soft keyboard opens while the page is shown.
        AndroidBug5497Workaround.assistActivity(getActivity());

        Log.i("WebFragment", "---onCreate===");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_fragment_web;
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
    }

    @Override
    protected void getNewData() {

    }

    /**
     * Handed to code that must run UI work triggered by the page; messages go to the switch in
     * mWebHandler.
     */
    public android.os.Handler getWebHandler() {
        return mWebHandler;
    }

    @Override
    protected void initView() {
        // Looks up the layout views. The keyboard listener methods later resize mWindowRootLL
        // through the saved mLayoutParams.
        mWindowRootLL = findViewById(R.id.window_root_ll);
        mTitleBar = findViewById(R.id.TitleBar);
        mStatusLayout = findViewById(R.id.StatusLayout);
        mRootLL = findViewById(R.id.root_ll);
        mWebRootLL = findViewById(R.id.web_root_ll);
        mTitleBar.setOnTitleBarListener(this);
        getStatusBarConfig().statusBarDarkFont(true).init();

        mLayoutParams = mWindowRootLL.getLayoutParams();
        // Screen height minus the title bar height, the base from which onSoftKeyboardOpened
        // subtracts the keyboard height.
        mRootHeight = ScreenUtil.getScreenHeightPx(getContext()) - mTitleBar.getHeight();
    }

    @Override
    protected void initData() {
        initPage();
    }

    /**
     * Builds the URL and headers, then creates the WebView before AgentWeb. initWeb must run
     * before initAgentWeb, because it sets mBridgeWebView, mWebChromeClient and
     * mBridgeWebViewClient, which initAgentWeb passes on.
     */
    private void initPage() {
        // Clears any status view left over from an earlier load, as when refreshData reruns this
        // method.
        if (getStatusLayout().isShow()) {
            getStatusLayout().hide();
        }
        mTitle = getArguments() != null ? getArguments().getString("title") : "";
        mUrl = getArguments() != null ? getArguments().getString("url") : "";

        Log.i("WebFragment", "---url===" + mUrl);
        Log.i("WebFragment", "---mTitle===" + mTitle);
        // refreshData clears mDataManager, so it is fetched again here.
        if (mDataManager == null) {
            mDataManager = DataManager.getInstance();
        }
        mActivity = getAttachActivity();
        mModuleBean = new ModuleBean(mTitle, mUrl);
        mIsNeedCheckToken = true;
        // The page loaded is the module's redirect URL, not the raw argument.
        mUrl = mModuleBean.getRedirect();
        // This module expects the user's credentials in the query string
        if (mModuleBean.getName().contains("\u5c71\u5c0f\u4fe1") || mModuleBean.getRedirect().contains("iknow.fifedu")) {
            if (mUrl.contains("?")) {
                if (mUrl.charAt(mUrl.length() - 1) != '?') {
                    mUrl = mUrl + "&";
                }
                mUrl = mUrl + "encryptCode=" + mDataManager.getUserInfo().getEncryptCode() + "&token=" + mDataManager.getUserInfo().getXftoken() + "&wendaoSchoolId=YOUR_WENDAO_SCHOOL_ID";
            } else {
                mUrl = mUrl + "?encryptCode=" + mDataManager.getUserInfo().getEncryptCode() + "&token=" + mDataManager.getUserInfo().getXftoken() + "&wendaoSchoolId=YOUR_WENDAO_SCHOOL_ID";
            }
        }

        Log.i("TAG", "initData: " + mModuleBean.getRedirect());


        mHead = new HashMap<>();
        // Token header read from the login data; the same map goes to AgentWeb's first request and
        // to same-origin navigations.
        mHead.put("token", mDataManager.getLoginSuccess().getToken());
        mHead.put("deviceType", "android");

        // Stored cookies are a list of strings, read from Hawk under the key "cookie".
        Object cookie = Hawk.get("cookie");
        if (cookie != null) {
            ArrayList<String> cookies = (ArrayList<String>) cookie;
            if (cookies != null && cookies.size() > 0) {
                for (String cookie1 : cookies) {
                    // merge joins every stored cookie into one header value. For example ["a=1",
                    // "b=2"] becomes "a=1; b=2", and a single cookie is stored as is.
                    mHead.merge("cookie", cookie1, (joined, next) -> joined + "; " + next);
                }
            }
        }


        Log.e("WebFragment", "loadUrl" + "\n" + mModuleBean.getRedirect());
        initWeb();
        initAgentWeb();
        setMenu();

    }


    /**
     * Wraps the prepared BridgeWebView and clients in AgentWeb, which shows a progress indicator,
     * sends mHead with the request for mUrl and shows the error layout when the main frame fails.
     * The page loads as soon as go(mUrl) is called.
     */
    private void initAgentWeb() {
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebRootLL, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ResourcesUtil.getColor(MmkvUtil.getInstance().getString("theme").equals("0") ? R.color.colorPrimary : R.color.colorPrimaryBlue))
                .setAgentWebWebSettings(new CustomWebSettings())
                .setWebView(mBridgeWebView)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mBridgeWebViewClient)
                .additionalHttpHeader(mUrl, mHead)
                .setMainFrameErrorView(com.garvidor.ai.Zhilin.R.layout.web_error_page, com.garvidor.ai.Zhilin.R.id.view_web_error_root_ll)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(mUrl);
        // The JavaScript names "android" and "DeviceInfo" exist only when JavaScript is enabled in
        // AppConfig. Both objects share one JsManager, which holds the AgentWeb instance.
        if (AppConfig.isJavaScriptEnable()) {
            /* Objects exposed to the page's JavaScript */
            mJsManager = new JsManager(this, mAgentWeb);
            AndroidInterface androidInterface = new AndroidInterface(this, mJsManager);
            mDeviceInterface = new DeviceInterface(this, mJsManager);
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", androidInterface);
            mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInterface);

        }
        // Runs after AgentWeb is created, so these settings are applied on top of
        // CustomWebSettings.
        initSetting();
    }

    /**
     * Applies the final WebSettings to the WebView that AgentWeb actually uses.
     */
    private void initSetting() {
        WebSettings settings = mAgentWeb.getWebCreator().getWebView().getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        WebSettings.ZoomDensity mDensity;
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                mDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                mDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                mDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_TV:
            default:
                mDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        // A text zoom of 100 keeps page text from following the system font scale.
        settings.setTextZoom(100);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // JavaScript follows AppConfig here, even though initWeb enabled it earlier on the same
        // WebView.
        settings.setJavaScriptEnabled(AppConfig.isJavaScriptEnable());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode makes pages without a viewport tag fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }


    /**
     * Prepares the WebView before AgentWeb gets it: creates the bridge view, sets the cookies for
     * mUrl, adjusts the user agent, and builds both clients that initAgentWeb passes on.
     */
    private void initWeb() {
        initBridgeWebView();
        CookieManager cookieManager = CookieManager.getInstance();

        // Third-party cookies are enabled per WebView, so mBridgeWebView must exist first, which
        // is why initBridgeWebView runs above.
        cookieManager.setAcceptThirdPartyCookies(mBridgeWebView, true);
        cookieManager.setAcceptCookie(true);

        Object cookie = Hawk.get("cookie");
        if (cookie != null) {
            ArrayList<String> cookies = (ArrayList<String>) cookie;
            if (cookies != null && cookies.size() > 0) {
                for (String cookie1 : cookies) {
                    // Each stored cookie is set for mUrl before the first load, so the page
                    // receives them as well as the cookie header in mHead.
                    cookieManager.setCookie(mUrl, cookie1);
                }
            }
        }

        cookieManager.setAcceptThirdPartyCookies(mBridgeWebView, true);
        cookieManager.setAcceptCookie(true);


        WebSettings settings = mBridgeWebView.getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        /* Append the app's own user agent */
        String ua = settings.getUserAgentString();
        // Removes one fixed token from the default user agent and appends AppConfig's agent
        // string, so the server can recognise the app.
        settings.setUserAgentString(ua.replaceAll(" UCBrowser/11.6.4.950 ", "") + AppConfig.getUserAgent());
        Log.e("WebFragment", "setUserAgentString" + settings.getUserAgentString());
        initBridgeWebViewClient();
        initWebChromeClient();
    }

    /**
     * The bridge gets permissionReq, so permission requests from page scripts go through this
     * fragment's system permission flow.
     */
    private void initBridgeWebView() {
        mBridgeWebView = new BridgeWebView(mActivity);
        jsBridge = new RecordAppJsBridge(mActivity, mBridgeWebView, permissionReq);
    }


    /**
     * Sets up the WebViewClient
     */
    private void initBridgeWebViewClient() {
        // Every method here compares request URLs with mUrl, so they depend on initPage having
        // finalised it before the client is used.
        mBridgeWebViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                /* Only errors of the main page are recorded */
                if (!mUrl.equals(request.getUrl().toString()) && !(mUrl + "/").equals(request.getUrl().toString())) {
                    return;
                }
                // The code and description are stored before the Accept check, so a main-page
                // failure is recorded even when only the logging below is skipped.
                errorCode = error.getErrorCode();
                errorMsg = error.getDescription().toString() == null ? "\u672a\u77e5\u9519\u8bef" : error.getDescription().toString();
                // The detailed log is written only for requests that accept HTML; the query is
                // cleared from the logged URL so its parameters are left out.
                if (request.getRequestHeaders() != null && request.getRequestHeaders().get("Accept") != null) {
                    if (!request.getRequestHeaders().get("Accept").startsWith("text/html")) {
                        Log.e("WebFragment", "onReceivedError" + "\u975e" + " text/html " + "\u9519\u8bef\u8bf7\u6c42");
                        return;
                    }
                    Log.e("WebFragment", "onReceivedError" + new StringBuilder()
                            .append("\u539f\u59cburl\uff1a")
                            .append(mModuleBean.getRedirect())
                            .append("\u5e94\u7528\u540d\u79f0\uff1a")
                            .append(mModuleBean.getName())
                            .append("\u52a0\u8f7durl\uff1a")
                            .append(request.getUrl().buildUpon().clearQuery().build())
                            .append("\u52a0\u8f7d\u65b9\u6cd5\uff1a")
                            .append(request.getMethod())
                            .append("\u8bf7\u6c42\u5934\u53c2\u6570\uff1a")
                            .append(request.getRequestHeaders().keySet().toString())
                            .append("\u9519\u8bef\u7801\uff1a")
                            .append(error.getErrorCode())
                            .append("\u63cf\u8ff0\uff1a")
                            .append(error.getDescription())
                            .append("\u9519\u8bef\uff1a")
                            .append(error.toString()));
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(webView, request, response);
                // Same main-page filter as onReceivedError, here for HTTP status errors.
                if (!mUrl.equals(request.getUrl().toString()) && !(mUrl + "/").equals(request.getUrl().toString())) {
                    return;
                }
                // Stores the HTTP status, for example 404, and the reason phrase, or a fixed
                // fallback text when the server sent no phrase.
                errorCode = response.getStatusCode();
                errorMsg = response.getReasonPhrase() == null ? "\u672a\u77e5\u9519\u8bef" : response.getReasonPhrase();
                if (request.getRequestHeaders() != null && request.getRequestHeaders().get("Accept") != null) {
                    if (!request.getRequestHeaders().get("Accept").startsWith("text/html")) {
                        Log.e("WebFragment", "onReceivedError" + "\u975e" + " text/html " + "\u9519\u8bef\u8bf7\u6c42");
                        return;
                    }
                    String url = mModuleBean.getRedirect(), name = mModuleBean.getName(),
                            requestUrl = String.valueOf(request.getUrl().buildUpon().clearQuery().build()),
                            requestMethod = request.getMethod(),
                            requestHeader = request.getRequestHeaders().keySet().toString(),
                            responseStatus = response.getStatusCode() + "",
                            responseData = String.valueOf(response.getData());
                    Log.e("WebFragment", new StringBuilder()
                            .append("onReceivedError")
                            .append("\u539f\u59cburl\uff1a" + url)
                            .append("\u5e94\u7528\u540d\u79f0\uff1a" + name)
                            .append("\u52a0\u8f7durl\uff1a" + requestUrl)
                            .append("\u52a0\u8f7d\u65b9\u6cd5\uff1a" + requestMethod)
                            .append("\u8bf7\u6c42\u5934\u53c2\u6570\uff1a" + requestHeader)
                            .append("\u9519\u8bef\u7801\uff1a" + responseStatus)
                            .append("\u63cf\u8ff0\uff1a" + responseData)
                            .toString());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only logs the host; the request is passed to the base client.
                Log.i("WebFragment", "---shouldInterceptRequest.host===" + request.getUrl().getHost());
                return super.shouldInterceptRequest(view, request);
            }

            /**
             * Loads the resource through OkHttp with the given headers
             */
            private WebResourceResponse getNewResponse(String url, Map<String, String> header) {
                // Runs the call synchronously with the app's shared OkHttp client and copies every
                // given header onto the request.
                try {
                    OkHttpClient httpClient = HttpClient.getInstance().getClient();
                    Request.Builder builder = new Request.Builder().url(url.trim());
                    Iterator<String> iterator = header.keySet().iterator();
                    boolean sourceFlag = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if ("User-Agent".equals(key)) {
                            String userAgent = header.get(key);
                            // A fixed suffix is appended to any User-Agent header before it is
                            // sent.
                            userAgent += ";micromessenger";
                            builder.addHeader(key, userAgent);
                        } else {
                            builder.addHeader(key, header.get(key));
                        }
                        if ("source".equals(key)) {
                            sourceFlag = true;
                        }
                        if ("idnumber".equals(key)) {
                        }
                    }

                    // Adds a default "source" header only when the caller did not provide one.
                    if (sourceFlag == false) {
                        builder.addHeader("source", "neumobile");
                    }
                    Request newRequest = builder.build();
                    Response response = httpClient.newCall(newRequest).execute();
                    // Falls back to the body's top-level media type, such as "text", when the
                    // response has no Content-Type header.
                    String contentType = response.header("Content-Type", response.body().contentType().type());
                    // Strips the charset part case-insensitively, then any semicolons. For example
                    // "text/html; charset=UTF-8" becomes "text/html; " and then "text/html".
                    if (contentType.toLowerCase().contains("charset=utf-8")) {
                        contentType = contentType.replaceAll("(?i)charset=utf-8", "");
                    }

                    String mime = contentType;
                    if (contentType.contains(";")) {
                        mime = contentType.replaceAll(";", "").trim();
                    }
                    // The encoding comes from the Content-Encoding header and defaults to "utf-8".
                    String encoding = response.header("Content-Encoding", "utf-8");

                    return new WebResourceResponse(mime, encoding, response.body().byteStream());
                } catch (Exception e) {
                    // Any failure returns null, which lets the WebView fetch the resource itself.
                    return null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("WebFragment", "shouldOverrideUrlLoading -->>  \n " + request.getUrl());
                String url = request.getUrl().toString();
                // Portal links are routed only when the host is MainActivity showing tab 0;
                // otherwise they go on to the checks below like any other URL.
                if ("portal.example".equals(request.getUrl().getHost())) {
                    Log.i("WebFragment", "---mTitle===" + mTitle);
                    if (getActivity() instanceof MainActivity) {
                        if (((MainActivity) getActivity()).getCurrentFragmentIndex() == 0) {
                            // A portal link without actionType is always treated as an assistant
                            // page to open.
                            if (!request.getUrl().getQueryParameterNames().contains("actionType")) {
                                Log.i("WebFragment", "---shouldInterceptRequest===" + request.getUrl());
                                actionRoute(request);
                                return true;
                            }
                            // Types "1" and "2" only post a tab-switch event, then fall through to
                            // the checks below and are loaded in this WebView. Types "11" and "21"
                            // open the assistant page, and other values are loaded normally.
                            switch (request.getUrl().getQueryParameter("actionType")) {
                                case "1":
                                    Log.i("WebFragment", "---\u8df3\u52a9\u624b\u5217\u8868");
                                    EventBus.getDefault().post("showTab1");
                                    break;
                                case "2":
                                    Log.i("WebFragment", "---\u8df3\u63d2\u4ef6\u5217\u8868");
                                    EventBus.getDefault().post("showTab2");
                                    break;
                                case "11":
                                    Log.i("WebFragment", "---\u8df3\u52a9\u624b\u8be6\u60c5");
                                    actionRoute(request);
                                    return true;
                                case "21":
                                    Log.i("WebFragment", "---\u8df3\u63d2\u4ef6\u8be6\u60c5");
                                    actionRoute(request);
                                    return true;
                            }

                        }
                    }
                }
                // These schemes are handed to the system before the http check below, which would
                // otherwise catch them as well.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    /* Hand mail, map and phone links to the system */
                    openCall(url);
                    return true;
                }
                // Anything that does not start with "http" (which covers https too) goes to an
                // external handler.
                if (!url.startsWith("http")) {
                    /* Other schemes are opened by external apps */
                    openUrlWithScheme(url);
                    return true;
                }
                // The token and cookie headers are only sent again to the module's own origin.
                // Links to other hosts are loaded without them.
                if (isSameOrigin(request.getUrl(), mUrl)) {
                    view.loadUrl(url, mHead);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            /**
             * Opens the assistant page described by the request's query parameters
             */
            private void actionRoute(WebResourceRequest request) {
                // Each value stays empty unless its query parameter is present.
                String name = "";
                boolean nameFlag = request.getUrl().getQueryParameterNames().contains("name");
                if (nameFlag) {
                    name = request.getUrl().getQueryParameter("name");
                }

                String icon = "";
                boolean iconFlag = request.getUrl().getQueryParameterNames().contains("picUrl");
                if (iconFlag) {
                    icon = request.getUrl().getQueryParameter("picUrl");
                }

                String desc = "";
                boolean descFlag = request.getUrl().getQueryParameterNames().contains("desc");
                if (descFlag) {
                    desc = request.getUrl().getQueryParameter("desc");
                }

                String url = "";
                boolean urlFlag = request.getUrl().getQueryParameterNames().contains("url");
                boolean jumpTypeFlag = request.getUrl().getQueryParameterNames().contains("actionType");
                // The target URL comes from the "url" parameter only when actionType is also
                // present. Otherwise the whole request URL is used, as for portal links without
                // actionType.
                if (urlFlag && jumpTypeFlag) {
                    url = request.getUrl().getQueryParameter("url");
                } else {
                    url = request.getUrl().toString();
                }

                Log.i("WebFragment", "---name===" + name);
                Log.i("WebFragment", "---icon===" + icon);
                Log.i("WebFragment", "---desc===" + desc);
                Log.i("WebFragment", "---url===" + url);
                // Opens the assistant page only when name, picture, description and URL are all
                // non-empty. For example, "?name=A&picUrl=p&desc=d" with no actionType opens with
                // the full link as its URL, while a missing desc opens nothing.
                if (!name.isEmpty() && !icon.isEmpty() && !desc.isEmpty() && !url.isEmpty()) {
                    ModuleBean moduleBean = new ModuleBean(name, url);
                    moduleBean.setIcon(icon);
                    moduleBean.setDsc(desc);
                    WebAssistantActivity.start(getContext(), moduleBean);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("WebFragment", "onPageStarted -->>  \n " + url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Log.e("WebFragment", "onPageCommitVisible -->>  \n " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("WebFragment", "onPageFinished -->>  \n " + url);
            }
        };
    }


    /**
     * Sets up the WebChromeClient
     */
    private void initWebChromeClient() {
        // Uses mActivity for dialogs and permission checks, and reports the page's progress and
        // title through mWebHandler.
        mWebChromeClient = new WebChromeClient() {
            /**
             * The page asks for camera or microphone access
             *
             * @param request
             */
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Without an activity no dialog can be shown, and the request is left unanswered.
                if (mActivity == null) {
                    return;
                }
                String[] resources = request.getResources();
                List<String> permissionList = new ArrayList<>();
                // Maps each media resource to an Android permission. Audio needs RECORD_AUDIO and
                // video needs CAMERA, and either adds storage access once. Other resources add
                // nothing to the list.
                for (String resource : resources) {
                    switch (resource) {
                        case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                            permissionList.add(Permission.RECORD_AUDIO);
                            if (!permissionList.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
                                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                            }
                            break;
                        case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                            permissionList.add(Permission.CAMERA);
                            if (!permissionList.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
                                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                            }
                            break;
                    }
                }

                if (XXPermissions.isGranted(mActivity, permissionList)) {
                    // Grants every resource the page asked for, not only the mapped ones.
                    request.grant(request.getResources());
                } else {
                    new MessageDialog.Builder(mActivity)
                            .setTitle(R.string.common_permission_title_for_web_no)
                            .setMessage(R.string.common_permission_hint_for_web_no)
                            .setConfirm(R.string.common_web_location_permission_allow)
                            .setCancel(R.string.common_web_location_permission_reject)
                            .setCancelable(false)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    XXPermissions.with(getActivity())
                                            .permission(permissionList)
                                            .request(new PermissionCallback() {
                                                @Override
                                                public void onGranted(List<String> permissions, boolean all) {
                                                    if (all) {
                                                        // Once all permissions are granted, the same request
                                                        // is handled again; this time the isGranted check
                                                        // succeeds and the request is granted.
                                                        mWebChromeClient.onPermissionRequest(request);
                                                    }
                                                }

                                                @Override
                                                public void onDenied(List<String> permissions, boolean never) {
                                                    super.onDenied(permissions, true);
                                                    request.deny();
                                                }
                                            });
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    // Shows a hint and denies, so the page's capture call fails
                                    // instead of waiting.
                                    toast(R.string.common_permission_hint_record_for_web_no);
                                    request.deny();
                                }
                            }).show();
                }
            }

            /**
             * The page asks for the device location
             *
             * @param origin
             * @param callback
             */
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
                // The callback's arguments are origin, allow and retain. Confirming starts the
                // system location permission request for fine and coarse location.
                Activity activity = mActivity;
                if (activity == null) {
                    return;
                }
                new MessageDialog.Builder(mActivity)
                        .setMessage(R.string.common_web_location_permission_title)
                        .setConfirm(R.string.common_web_location_permission_allow)
                        .setCancel(R.string.common_web_location_permission_reject)
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                XXPermissions.with(activity)
                                        .permission(Permission.ACCESS_FINE_LOCATION)
                                        .permission(Permission.ACCESS_COARSE_LOCATION)
                                        .request(new PermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (all) {
                                                    // Allows location for this origin and keeps the
                                                    // decision.
                                                    callback.invoke(origin, true, true);
                                                }
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                super.onDenied(permissions, never);
                                                // The denial is not retained, so the page may ask
                                                // again later.
                                                callback.invoke(origin, false, false);
                                            }
                                        });
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Rejecting in the dialog denies location and keeps that denial
                                // for the origin.
                                callback.invoke(origin, false, true);
                            }
                        }).show();
            }

            /**
             * Set the progress for the window. This method is called as the progress
             * of the window changes. Clients should implement this method if they wish to
             * be notified of the page's progress.
             *
             * @param view        The WebView that initiated the callback.
             * @param newProgress Current page loading progress, represented by
             *                    an integer between 0 and 100.
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e("WebFragment", "onProgressChanged -->>   " + newProgress);

                // Only the final value of 100 is forwarded, as a TYPE_LOADING_COMPLETED message to
                // mWebHandler.
                if (newProgress == 100) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(CallJsType.TYPE_LOADING_COMPLETED, null), 0);
                }
            }

            /**
             * Notify the host application of a change in the document title
             *
             * @param view  The WebView that initiated the callback.
             * @param title A String containing the new title of the document
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)
                        || "null".equals(title)
                        || "\u7f51\u9875\u65e0\u6cd5\u6253\u5f00".equals(title)
                        || title.startsWith("\u52a0\u8f7d\u4e2d")
                        || title.startsWith("Loading")
                        || title.startsWith("loading")
                        || title.startsWith("about:blank")
                        || title.startsWith("index.html")
                        || title.startsWith("http")) {
                    title = "";
                }

                if (!TextUtils.isEmpty(title)) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(CallJsType.TYPE_SET_TITLE, title), 0);
                }
                Log.e("WebFragment", "onReceivedTitle -->>   " + title);
            }

            /**
             * Handles file input elements of the page
             *
             * @param webView
             * @param filePathCallback
             * @param fileChooserParams
             * @return
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback must be answered exactly once. Every path below ends with
                // onReceiveValue, with the chosen URIs or with null.
                mFilePathCallback = filePathCallback;
                Activity activity = mActivity;
                // Returning false tells the WebView this client is not handling the chooser; both
                // pickers need BaseActivity for their result callbacks.
                if (!(activity instanceof BaseActivity)) {
                    return false;
                }
                String[] permissions;
                // A capture request needs the camera as well as storage; a plain file pick needs
                // storage only.
                boolean isUseCamera = fileChooserParams.isCaptureEnabled();
                if (isUseCamera) {
                    permissions = new String[]{Permission.CAMERA, Permission.MANAGE_EXTERNAL_STORAGE};
                } else {
                    permissions = new String[]{Permission.MANAGE_EXTERNAL_STORAGE};
                }
                XXPermissions.with(activity)
                        .permission(permissions)
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    if (isUseCamera) {
                                        openCamera((BaseActivity) activity, filePathCallback, fileChooserParams);
                                    } else {
                                        openSystemFileChooser((BaseActivity) activity, filePathCallback, fileChooserParams);
                                    }
                                }
                            }


                            @Override
                            public void onDenied(List<String> denied, boolean never) {
                                super.onDenied(denied, never);
                                // Null tells the page that no file was chosen.
                                filePathCallback.onReceiveValue(null);
                            }
                        });
                // True promises that filePathCallback will be answered, which the permission
                // callbacks above do.
                return true;
            }

            public boolean mUploadMessage() {
                Log.i("TAG", "mUploadMessage: ");
                return true;
            }

            private void openCamera(BaseActivity activity,
                                    ValueCallback<Uri[]> filePathCallback,
                                    WebChromeClient.FileChooserParams fileChooserParams) {
                final boolean isVideo;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // Without an accept type the camera takes a photo
                isVideo = acceptTypes != null && acceptTypes.length > 0 && "video/*".equalsIgnoreCase(acceptTypes[0]);
                CameraActivity.start(activity, isVideo, new CameraActivity.OnCameraListener() {
                    @Override
                    public void onSelected(File file) {
                        // A null file, as for a cancelled capture, passes null, which the page
                        // treats as no selection.
                        Uri result[] = null;
                        if (file != null) {
                            result = new Uri[]{getImageContentUri(activity, isVideo, file)};
                        }
                        filePathCallback.onReceiveValue(result);
                    }

                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);
                    }
                });
            }

            /**
             * Gets the content:// style URI for the image file
             */
            private Uri getImageContentUri(Context context, boolean isVideo, File imageFile) {
                // Looks the file up in the media store by its path, in the video or image table
                // according to isVideo.
                String filePath = imageFile.getAbsolutePath();
                Cursor cursor;
                if (isVideo) {
                    cursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                            MediaStore.Video.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                } else {
                    cursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    cursor.close();

                    if (isVideo) {
                        // Builds a documents-provider URI from the row id with an encoded colon;
                        // for example id 42 gives ".../document/image%3A42".
                        return Uri.parse("content://com.android.providers.media.documents/document/video" + "%3A" + id);
                    } else {
                        return Uri.parse("content://com.android.providers.media.documents/document/image" + "%3A" + id);
                    }
                } else {
                    // The cursor is closed on both paths before a result is returned.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // If the image doesn't exist yet
                    if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        if (isVideo) {
                            values.put(MediaStore.Video.Media.DATA, filePath);
                            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        return null;
                    }
                }
            }

            private void openSystemFileChooser(BaseActivity activity,
                                               ValueCallback<Uri[]> filePathCallback,
                                               WebChromeClient.FileChooserParams fileChooserParams) {
                // Starts from the WebView's own chooser intent and adds the page's accept types
                // and multi-select mode.
                Intent intent = fileChooserParams.createIntent();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    String acceptType = acceptTypes[0];
                    // MIME types are passed only when the first accept type is non-empty; an input
                    // without an accept attribute keeps the intent's own filter.
                    if (acceptType != null && !"".equals(acceptType)) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
                    }
                }
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
                activity.startActivityForResult(Intent.createChooser(intent, fileChooserParams.getTitle()), (resultCode, data) -> {
                    Uri[] result = null;
                    // A single data URI wins over ClipData. For example, a multi-pick of three
                    // files with no data URI gives an array of three from the clips. Any non-OK
                    // result leaves null.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri dataUri = data.getData();
                        if (dataUri != null) {
                            result = new Uri[]{dataUri};
                        } else {
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                result = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    result[i] = item.getUri();
                                }
                            }
                        }
                    }
                    filePathCallback.onReceiveValue(result);
                });
            }

            /**
             * The page called window.close()
             *
             * @param view
             */
            @Override
            public void onCloseWindow(WebView view) {
                // The page called window.close(), so the fragment's host is finished.
                finish();
                super.onCloseWindow(view);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new HintDialog.Builder(view.getContext())
                        .setIcon(HintDialog.ICON_WARNING)
                        .setMessage(message)
                        .addOnDismissListener(dialog -> result.confirm())
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new MessageDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setAnimStyle(AnimAction.ANIM_IOS)
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                result.confirm();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The prompt's default value fills the input and the page's message becomes its
                // hint; confirming returns the typed text to the page.
                new InputDialog.Builder(view.getContext())
                        .setContent(defaultValue)
                        .setHint(message)
                        .setListener(new InputDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog, String content) {
                                result.confirm(content);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }

        };
    }

    /**
     * Shows or hides the title bar
     */
    private void setTopView(TopBarBean topBarBean) {
        // Root pages show the title bar and give it the status-bar offset. Other pages hide it and
        // apply the offset to mRootLL, so content does not slide under the status bar.
        if (topBarBean.isRootView()) {
            mTitleBar.setVisibility(View.VISIBLE);
            ImmersionBar.setTitleBar(this, mTitleBar);
        } else {
            mTitleBar.setVisibility(View.GONE);
            ImmersionBar.setTitleBar(this, mRootLL);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb handles the key first, for example by going back in the page history; only keys
        // it leaves go to the base class.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // After a return with isPay set, the page is reloaded once and the flag cleared; otherwise
        // the WebView is only resumed.
        if (mBridgeWebView != null&&isPay){
            mBridgeWebView.onResume();
            mBridgeWebView.reload();
            isPay=false;
        }else if (mBridgeWebView!=null){
            mBridgeWebView.onResume();
        }

    }

    @Override
    public void onDestroy() {
        // Lets AgentWeb tear down its WebView before the fragment is destroyed.
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        StateManager.getInstance().removeStateChangeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's back button steps back in the page history and closes the fragment only
        // at the first page.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.back();
        } else {
            finish();
        }
    }

    /**
     * Only reports whether page history exists; it does not navigate.
     */
    public boolean goBack() {
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            return true;
        }
        return false;
    }

    /**
     * Goes back one page when it can and returns false. True means the first page is showing and
     * nothing was done.
     */
    public boolean isTop() {
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.back();
            return false;
        }
        return true;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Opens a link with a non-http scheme
     *
     * @param url
     */
    private void openUrlWithScheme(String url) {
        OpenSysActivityUtils.openCall(url);
    }

    /**
     * Whether the target has the same scheme and host as the module page
     */
    static boolean isSameOrigin(Uri target, String pageUrl) {
        // With no target or no page URL, nothing counts as the same origin, so no headers are
        // attached.
        if (target == null || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl.trim());
        String targetHost = target.getHost();
        String targetScheme = target.getScheme();
        return targetHost != null && targetScheme != null
                && targetHost.equalsIgnoreCase(page.getHost())
                && targetScheme.equalsIgnoreCase(page.getScheme())
                && target.getPort() == page.getPort();
    }

    /**
     * Hands a mail, map or phone link to the system
     *
     * @param number
     */
    private void openCall(String number) {
        OpenSysActivityUtils.openCall(number);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            openSearch();
            return true;
        }

        return false;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // For example, mRootHeight 1900 and a keyboard of 800 pixels leave the window root 1100
        // pixels high.
        mLayoutParams.height = mRootHeight - keyboardHeightInPx;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Restores full height once the keyboard hides.
        mLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    private void setMenu() {

    }

    private void openSearch() {

    }

    /**
     * Runs the work that JavaScript callbacks and the chrome client post as messages on the thread
     * that created the fragment, where views and the WebView may be used.
     */
    private Handler mWebHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CallJsType.TYPE_SHOW_ERROR: // load failed
                    // A null payload becomes an empty error text.
                    onError(msg.obj == null ? "" : msg.obj.toString());
                    break;
                case CallJsType.TYPE_SET_TOP_VIEW: // title bar visibility
                    setTopView((TopBarBean) msg.obj);
                    break;
                case CallJsType.TYPE_GET_TOKEN: // page asks for the token
                    mJsManager.sendToken();
                    break;
                case CallJsType.TYPE_GO_TO_MAIN: // close the page
                    mJsManager.closeWeb();
                    break;
                case CallJsType.TYPE_GET_GAODE_LOCATION:
                    getLocation();
                    break;
                case CallJsType.TYPE_SET_SCREEN_BRIGHT: // screen brightness
                    mJsManager.setScreenBright((ScreenBrightBean) msg.obj);
                    break;
                case CallJsType.TYPE_LOADING_COMPLETED: // page finished loading
                    if (mIsFirstIn) {
                        mIsFirstIn = false;
                    }
                    break;
                case CallJsType.TYPE_SET_TITLE: // page title received
                    // A filtered title from onReceivedTitle becomes the module's name.
                    mModuleBean.setName(msg.obj.toString());
                    break;
                case CallJsType.TYPE_OPEN_WEB_IMAGE:
                    mJsManager.openWebImage((String) msg.obj);
                    break;
                case CallJsType.TYPE_GET_DEVICE_LEVEL:
                    mJsManager.getDeviceLevel();
                    break;
                case CallJsType.TYPE_OPEN_THIRD_APP: // open a third-party app
                    mJsManager.openThirdApp((ModuleBean) msg.obj);
                    break;
                case CallJsType.TYPE_GET_CONNECTION_INFO: // network connection info
                    mJsManager.getConnectionInfo();
                    break;
                // Both codes act like the back button: go back in history, or close the fragment
                // at the first page.
                case 100:
                case 101:
                    if (mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case CallJsType.TYPE_SET_SHOCK: // vibrate
                    mJsManager.setShock();
                    break;
                case CallJsType.TYPE_GET_SCAN:
                case CallJsType.TYPE_GET_SCAN_2:
                    // Both scan codes share one handler, and msg.what tells JsManager which kind
                    // was asked for.
                    mJsManager.openScan(msg.what);
                    break;
                default:
                    break;
            }
        }
    };

    private void getLocation() {
        mJsManager.getLocation();
    }

    /**
     * Permission requests coming from the page's JavaScript
     */
    private RecordAppJsBridge.UsesPermission permissionReq = new RecordAppJsBridge.UsesPermission() {
        @Override
        public void Request(String[] permissions, Runnable yes, Runnable no) {
            boolean per = true;
            for (String p : permissions) {
                // Uses the currently attached activity, which also updates mActivity.
                mActivity = getActivity();
                if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    per = false;
                }
            }
            if (per) {
                yes.run();
            } else {
                // Saved so onRequestPermissionsResult can run yes or no from HasPermission once
                // the system answers the request below.
                PermissionCall = new Runnable() {
                    @Override
                    public void run() {
                        if (HasPermission) {
                            yes.run();
                        } else {
                            no.run();
                        }
                    }
                };
                requestPermissions(permissions, ReqCode);
            }
        }
    };

    /**
     * Loads another module in the same fragment. The new values go into the arguments because
     * initPage reads them from there. The old AgentWeb is torn down and its views removed before
     * initData builds everything again.
     */
    public void refreshData(String title, String url) {
        Log.i("WebFragment", "---refreshData===" + url);
        mTitle = title;
        mUrl = url;
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("url", mUrl);
        setArguments(bundle);
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        mAgentWeb = null;
        mDataManager = null;
        mBridgeWebView = null;
        if (mWebRootLL != null) {
            mWebRootLL.removeAllViews();
        } else {
            // Without views from an earlier initView, they are looked up before the page is built.
            initView();
        }

        initData();
    }

    /**
     * Answers the page's permission request made through RecordAppJsBridge.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and results for which no continuation is waiting.
        if (requestCode == ReqCode && PermissionCall != null) {
            // True only when every requested permission was granted.
            HasPermission = RecordAppJsBridge.allGranted(grantResults);
            PermissionCall.run();
            PermissionCall = null;
        }
    }
}
