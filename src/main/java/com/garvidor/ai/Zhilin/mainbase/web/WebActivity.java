/*
 * Hosts one in-app web page described by a ModuleBean passed in the launching Intent, and ties it
 * to a native title bar, search field and status layout. initData builds the final URL and cookie
 * header, then calls initWeb and initAgentWeb in that order: initWeb creates the BridgeWebView,
 * its WebViewClient and WebChromeClient, and decides whether JavaScript may run; initAgentWeb
 * wraps them in AgentWeb and loads the page, and initSetting then applies the remaining settings.
 * Page scripts reach native code through the "android" and "DeviceInfo" objects, which post
 * CallJsType codes to mWebHandler; the handler then updates the title bar or calls JsManager.
 * Keyboard callbacks resize the root layout with the height captured in initView.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.example.base.AndroidBug5497Workaround;
import com.example.base.BaseActivity;
import com.example.base.BaseDialog;
import com.example.base.action.AnimAction;
import com.example.base.utils.ScreenUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.orhanobut.hawk.Hawk;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.app.AbsActivity;
import com.garvidor.ai.Zhilin.http.ok.HttpClient;
import com.garvidor.ai.Zhilin.mainbase.action.StatusAction;
import com.garvidor.ai.Zhilin.mainbase.manager.observer.StateManager;
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;
import com.garvidor.ai.Zhilin.mainbase.other.KeyboardWatcher;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.WebModuleSettingBean;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.InputDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.util.ResourcesUtil;
import com.garvidor.ai.Zhilin.mainbase.web.bean.ScreenBrightBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.TopBarBean;
import com.garvidor.ai.Zhilin.mainbase.widget.StatusLayout;

import com.garvidor.ai.Zhilin.mainbase.ui.util.OpenSysActivityUtils;
import com.garvidor.ai.Zhilin.ui.image.CameraActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public final class WebActivity extends AbsActivity implements StatusAction,
        KeyboardWatcher.SoftKeyboardStateListener, TextView.OnEditorActionListener {
    private static final String TAG = "WebActivity";
    private LinearLayout mWindowRootLL;
    private TitleBar mTitleBar;
    private StatusLayout mStatusLayout;
    private LinearLayout mRootLL;
    private LinearLayout mWebRootLL;
    private LinearLayout mSearchLL;
    private AppCompatEditText mSearchET;
    private AppCompatImageView mBackIV;
    private AppCompatImageView mCloseIV;
    private AppCompatTextView mTitleTV;
    private AppCompatImageView mMenuIV;
    private AppCompatTextView mMenuTV;
    private View mErrorView;


    /**
     * Module taken from the "KEY_WEB_CONTENT" Intent extra; initData finishes the activity when it
     * is missing, so every later step can assume it is non-null. The handler also overwrites its
     * name when the page sets a title.
     */
    private ModuleBean mModuleBean;
    private WebModuleSettingBean mWebModuleSettingBean;
    private boolean mIsFirstIn = true;
    private String mKeyWord = "";


    /**
     * Final URL to load, built in initData from the module's redirect. The error callbacks compare
     * requests against it to decide whether a failure belongs to the main page.
     */
    private String mUrl = "";
    /**
     * Holds the most recent file-chooser callback from the page; onShowFileChooser replaces it on
     * every request.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mIdNumberSign;
    /**
     * Extra request headers sent with the first load and with same-origin navigations; it holds at
     * most one "cookie" entry, which joins every stored cookie.
     */
    private Map<String, String> mHead;
    /**
     * Created only when AppConfig.isJavaScriptEnable() is true, together with the two
     * script-facing interfaces that share it.
     */
    private JsManager mJsManager;
    private AndroidInterface mAndroidInterface;
    private DeviceInterface mDeviceInterface;
    private AgentWeb mAgentWeb;
    /**
     * Created by initWeb and handed to AgentWeb through setWebView, so it must exist before
     * initAgentWeb runs.
     */
    private BridgeWebView mBridgeWebView;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mBridgeWebViewClient;

    /**
     * Screen height minus title-bar height, measured in initView; onSoftKeyboardOpened subtracts
     * the keyboard height from it. It stays -1 until initView runs.
     */
    private int mRootHeight = -1;
    /**
     * The same LayoutParams object of mWindowRootLL is changed in place and set again on each
     * keyboard open or close.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Together with errorCode, these keep the last main-frame failure reported by onReceivedError
     * or onReceivedHttpError; the starting values stand until a failure arrives.
     */
    private String errorMsg = "未知的错误";
    private int errorCode = -1;
    /** Whether initWeb let this page run JavaScript; the later settings keep that choice. */
    private boolean mIsJavaScriptHost;

    /**
     * Takes the base status-bar setup and turns full-screen mode off, so the content is laid out
     * below the status bar.
     */
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .fullScreen(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置软键盘挡住 webview root
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_activity_web;
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();

    }

    /**
     * Runs the CallJsType codes posted by the script interfaces and by the chrome client. The
     * handler is created while the activity is constructed, which happens on the main thread, so
     * every case may touch views.
     */
    private Handler mWebHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes with no case here are ignored without any effect.
            switch (msg.what) {
                case CallJsType.TYPE_SHOW_ERROR://网络等问题，显示错误
                    onError(msg.obj == null ? "" : msg.obj.toString());
                    break;
                // Codes 100 and 101 both step back one entry in the WebView history, and finish
                // the activity once there is nothing left to go back to.
                case 100:
                case 101: {//返回
                    if (mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    } else {
                        finish();
                    }
                    break;
                }
                // The TYPE_GET_TOKEN through TYPE_GET_SCAN cases hand off to JsManager, which
                // exists only when JavaScript is enabled in AppConfig.
                case CallJsType.TYPE_GET_TOKEN://向web发送token
                    mJsManager.sendToken();
                    break;

                // msg.obj must be a non-null title string. onReceivedTitle posts only non-empty
                // titles, and this case also stores the title in the module and shows the title
                // bar.
                case CallJsType.TYPE_SET_TITLE://设置标题
                    Log.i(TAG, "---设置标题==="+msg.obj.toString());
                    mTitleTV.setText(msg.obj.toString());
                    mModuleBean.setName(msg.obj.toString());
                    mTitleBar.setVisibility(View.VISIBLE);
                    ImmersionBar.setTitleBar(WebActivity.this, mTitleBar);
                    break;
                case CallJsType.TYPE_GO_TO_MAIN://关闭当前应用
                    mJsManager.closeWeb();
                    break;
                case CallJsType.TYPE_OPEN_WEB_IMAGE:{//查看图片
                    mJsManager.openWebImage((String) msg.obj);
                    break;
                }
                case CallJsType.TYPE_GET_DEVICE_LEVEL:{//获取设备等级
                    mJsManager.getDeviceLevel();
                    break;
                }
                case CallJsType.TYPE_SET_SCREEN_BRIGHT:{//亮度
                    mJsManager.setScreenBright((ScreenBrightBean) msg.obj);
                    break;
                }
                case CallJsType.TYPE_OPEN_THIRD_APP:{//打开app
                    mJsManager.openThirdApp((ModuleBean) msg.obj);
                    break;
                }
                case CallJsType.TYPE_GET_CONNECTION_INFO:{//查看连接
                    mJsManager.getConnectionInfo();
                    break;
                }
                case CallJsType.TYPE_SET_SHOCK:{ //震动
                    mJsManager.setShock();
                    break;
                }
                // Both scan codes go to the same call; msg.what is passed on so JsManager can tell
                // which of the two was requested.
                case CallJsType.TYPE_GET_SCAN:
                case CallJsType.TYPE_GET_SCAN_2:{ //扫码
                    mJsManager.openScan(msg.what);
                    break;
                }
                case CallJsType.TYPE_GET_GAODE_LOCATION:{//获取位置
                    getLocation();
                    break;
                }
                // msg.obj must be a TopBarBean; setTopView reads all of its flags.
                case CallJsType.TYPE_SET_TOP_VIEW:{//视图设置
                    setTopView((TopBarBean) msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Applies a TopBarBean from the page. When isRootView is true, the native title bar is shown
     * and each flag switches its part between VISIBLE and INVISIBLE. Otherwise the whole bar is
     * removed and ImmersionBar pads mRootLL instead, so the page still sits below the status bar.
     */
    private void setTopView(TopBarBean topBarBean) {
        if (topBarBean.isRootView()) {
            mTitleBar.setVisibility(View.VISIBLE);
            ImmersionBar.setTitleBar(WebActivity.this, mTitleBar);
            if (topBarBean.isSearch()) {
                mSearchLL.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of the hidden part, so the remaining
                // icons and title do not move when a flag changes.
                mSearchLL.setVisibility(View.INVISIBLE);
            }
            // A null search string leaves the current text in the field, while an empty string
            // clears it.
            if (topBarBean.getSetSearchString() != null) {
                mSearchET.setText(topBarBean.getSetSearchString());
            }
            if (topBarBean.isBack()) {
                mBackIV.setVisibility(View.VISIBLE);
            } else {
                mBackIV.setVisibility(View.INVISIBLE);
            }
            if (topBarBean.isClose()) {
                mCloseIV.setVisibility(View.VISIBLE);
            } else {
                mCloseIV.setVisibility(View.INVISIBLE);
            }
            if (topBarBean.isTitle()) {
                mTitleTV.setVisibility(View.VISIBLE);
            } else {
                mTitleTV.setVisibility(View.INVISIBLE);
            }
        } else {
            // GONE gives the bar's height back to the web content.
            mTitleBar.setVisibility(View.GONE);
            ImmersionBar.setTitleBar(WebActivity.this, mRootLL);
        }

    }

    /**
     * Lets other objects post CallJsType messages to this activity's UI-thread handler.
     */
    public Handler getWebHandler() {
        return mWebHandler;
    }

    /**
     * Binds the views and registers click listeners, then captures the layout values that the
     * keyboard callbacks later reuse.
     */
    @Override
    protected void initView() {
        Log.i(TAG, "---initView===");
        mWindowRootLL = (LinearLayout) findViewById(R.id.window_root_ll);
        mTitleBar = (TitleBar) findViewById(R.id.TitleBar);
        mStatusLayout = (StatusLayout) findViewById(R.id.StatusLayout);
        mRootLL = (LinearLayout) findViewById(R.id.root_ll);
        mWebRootLL = (LinearLayout) findViewById(R.id.web_root_ll);

        mSearchLL = (LinearLayout) findViewById(R.id.web_search_ll);
        mSearchET = (AppCompatEditText) findViewById(R.id.web_search_et);
        mBackIV = (AppCompatImageView) findViewById(R.id.web_back_iv);
        mCloseIV = (AppCompatImageView) findViewById(R.id.web_close_iv);
        mTitleTV = (AppCompatTextView) findViewById(R.id.web_title_tv);
        mMenuIV = (AppCompatImageView) findViewById(R.id.web_menus_iv);
        mMenuTV = (AppCompatTextView) findViewById(R.id.web_menus_tv);

        // The close icon starts out visible so the user can always leave, until a TopBarBean hides
        // it.
        mCloseIV.setVisibility(View.VISIBLE);
        mTitleTV.setSelected(true);

        // Clicks on these views arrive in onClick, and the title bar's left button arrives in
        // onLeftClick.
        setOnClickListener(mBackIV, mCloseIV, mTitleTV, mMenuIV, mMenuTV);
        mTitleBar.setOnTitleBarListener(this);


        getStatusBarConfig()
                .statusBarDarkFont(true)
                .init();
        // The keyboard callbacks change this LayoutParams object in place, so it has to be
        // captured before any keyboard event arrives.
        mLayoutParams = mWindowRootLL.getLayoutParams();
        // Example: a 2000 px screen with a 150 px title bar gives 1850. If the bar has not been
        // measured yet its height counts as 0.
        mRootHeight = ScreenUtil.getScreenHeightPx(getContext())-mTitleBar.getHeight();
    }

    /**
     * Turns the Intent's module into the URL and header map, then builds the web view. mUrl and
     * mHead must be final before initWeb, because cookies are set for mUrl there and AgentWeb
     * loads mUrl with mHead.
     */
    @Override
    protected void initData() {

        //获取Intent传递过来的数据集
        mModuleBean = getIntent().getParcelableExtra("KEY_WEB_CONTENT");
        // Nothing can be loaded without a module, so the activity closes before any view setup
        // that depends on it.
        if (mModuleBean == null) {
            finish();
            return;
        }
        // Modules not marked as open require the token check kept by the base activity.
        mIsNeedCheckToken = !mModuleBean.isOpen();
        //处理url
        mUrl = mModuleBean.getRedirect();
        if (String.valueOf(Uri.parse(mUrl).getPath()).toLowerCase().endsWith(".pdf")) {
            mUrl = "file:///android_asset/index.html?" + mUrl;
        }
        //特殊需求
        if (mModuleBean.getName().contains("山小信") || mModuleBean.getRedirect().contains("iknow.fifedu")) {
            if (mUrl.contains("?")) {
                if (mUrl.charAt(mUrl.length() - 1) != '?') {
                    mUrl += "&";
                }
                mUrl += "encryptCode=" + mDataManager.getUserInfo().getEncryptCode() +
                        "&token=" + mDataManager.getUserInfo().getXftoken() +
                        "&wendaoSchoolId=" + "YOUR_WENDAO_SCHOOL_ID";
            } else {
                mUrl += "?encryptCode=" + mDataManager.getUserInfo().getEncryptCode() +
                        "&token=" + mDataManager.getUserInfo().getXftoken() +
                        "&wendaoSchoolId=" + "YOUR_WENDAO_SCHOOL_ID";
            }
        }
        //设置title
        mTitleTV.setText(mModuleBean.getName());

        //设置cookie
        mHead = new HashMap<>();
        // Cookies stored under the Hawk key "cookie" become one header. A null or empty list
        // leaves mHead empty.
        ArrayList<String> cookie = Hawk.get("cookie");
        if (cookie != null && cookie.size() > 0) {
            for (String s : cookie) {
                // merge joins each cookie onto the earlier ones with "; ". Example: ["a=1","b=2"]
                // gives "cookie" → "a=1; b=2". A duplicate cookie is joined again and is not
                // removed.
                mHead.merge("cookie", s, (joined, next) -> joined + "; " + next);
            }
        }

        Timber.e("loadUrl\n" + mUrl);

        //初始化网络
        initWeb();
        // Must follow initWeb, which creates the WebView, both clients and the JavaScript decision
        // that initAgentWeb and initSetting rely on.
        initAgentWeb();

        // Search-key presses on the keyboard reach onEditorAction.
        mSearchET.setOnEditorActionListener(this);
    }

    /**
     * Wraps the BridgeWebView prepared by initWeb in an AgentWeb filling mWebRootLL and starts
     * loading mUrl. It then registers the script interfaces, adds the project-specific download
     * handling and finally applies initSetting to the hosted WebView.
     */
    private void initAgentWeb() {
        // The first request for mUrl carries mHead as additional headers. Main-frame errors show
        // the web_error_page layout, and DISALLOW stops links from opening outside this WebView.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebRootLL, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ResourcesUtil.getColor(R.color.colorPrimary))
                .setAgentWebWebSettings(new CustomWebSettings())
                .setWebView(mBridgeWebView)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mBridgeWebViewClient)
                .additionalHttpHeader(mUrl, mHead)
                .setMainFrameErrorView(R.layout.web_error_page, R.id.view_web_error_root_ll)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(mUrl);


        // Both interfaces share one JsManager and are exposed to page scripts under the names
        // "android" and "DeviceInfo". When the flag is off, none of them exist.
        if (AppConfig.isJavaScriptEnable()) {
            mJsManager = new JsManager(this, mAgentWeb);
            mAndroidInterface = new AndroidInterface(this, mJsManager);
            mDeviceInterface = new DeviceInterface(this, mJsManager);
            mAgentWeb.getJsInterfaceHolder().addJavaObject(
                    "android",
                    mAndroidInterface);
            mAgentWeb.getJsInterfaceHolder().addJavaObject(
                    "DeviceInfo",
                    mDeviceInterface);
        }

        // Only for this one project identifier does a download started by the page go to the
        // system DownloadManager. Every other build keeps AgentWeb's own download behaviour.
        if (AppConfig.getWitchProject().equals("cn.edu.bjut.app")) {
            mAgentWeb.getWebCreator().getWebView().setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
                Log.i("TAG", "onDownloadStart: ");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                // 使用 Cookie 管理登录会话
                String cookies = CookieManager.getInstance().getCookie(url);
                // Sends the WebView's own cookies for the download URL and the page's user agent,
                // so the server sees the same session as the page.
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                // The name comes from URLUtil.guessFileName using the URL, Content-Disposition and
                // MIME type, then percent-decoded. The same name is used for the notification
                // title and the file in the public Downloads folder.
                request.setTitle(Uri.decode(URLUtil.guessFileName(url, contentDisposition, mimeType)));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.decode(URLUtil.guessFileName(url, contentDisposition, mimeType)));
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "文件下载完成", Toast.LENGTH_LONG).show();
            });
        }

        // Runs last, so its values win over those set on the same settings in initWeb and by
        // AgentWeb's setup.
        initSetting();
    }

    /**
     * Applies zoom, cache, storage, layout and user-agent settings to the WebView that AgentWeb
     * hosts. Whether JavaScript runs depends on both the global AppConfig flag and the per-page
     * decision made in initWeb.
     */
    private void initSetting() {
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setSavePassword(false);

        int mDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity mDensityEnum = WebSettings.ZoomDensity.MEDIUM;
        // Low-density screens get CLOSE, medium-density screens get MEDIUM, and every other
        // density (for example xhdpi at 320) gets FAR. The MEDIUM starting value is always
        // replaced by the switch.
        switch (mDensity) {
            case DisplayMetrics.DENSITY_LOW:
                mDensityEnum = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                mDensityEnum = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                mDensityEnum = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(mDensityEnum);
        // Pins text zoom at 100 percent, so page fonts are not scaled further by this setting.
        webSettings.setTextZoom(100);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Both conditions must hold: if AppConfig disables JavaScript, even a page allowed by
        // initWeb runs without scripts.
        webSettings.setJavaScriptEnabled(AppConfig.isJavaScriptEnable() && mIsJavaScriptHost);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /**
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据
         * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
         * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /**
         * 添加Localstorage功能，支持H5缓存
         */
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Scripts may open windows without a user gesture, and pages use their viewport meta tag
        // and start zoomed out to fit the screen width.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Removes a fixed browser token from the default user agent, then appends the app's own
        // suffix from AppConfig.
        String ua = webSettings.getUserAgentString().replaceAll(" UCBrowser/11.6.4.950 ", "");
        webSettings.setUserAgentString(ua + AppConfig.getUserAgent());
    }

    /**
     * Creates the BridgeWebView, loads the stored cookies into CookieManager for mUrl, and decides
     * whether JavaScript may run. It then creates the WebViewClient and WebChromeClient that
     * initAgentWeb passes to AgentWeb, so it must run first.
     */
    private void initWeb() {
        initBridgeWebView();

        // Third-party cookies are turned on for this WebView, and cookies in general for the
        // process-wide CookieManager.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mBridgeWebView, true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Each stored cookie string is set for mUrl, so requests the WebView makes to that URL
        // send them even without mHead.
        ArrayList<String> cookie = Hawk.get("cookie");
        if (cookie != null) {
            for (String s : cookie) {
                CookieManager.getInstance().setCookie(mUrl, s);
            }
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(mBridgeWebView, true);
        CookieManager.getInstance().setAcceptCookie(true);


        // mIsJavaScriptHost is read from these settings at the end, so every JavaScript decision
        // has to be made before that line.
        WebSettings webSettings = mBridgeWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (AppConfig.getWitchProject().equals("cn.edu.bjfu.app")) {
            try {
                //安全问题指定域名
                String[] strings = Hawk.get("DataManager_KEY_SYSTEM_SAFE_HOSTS");
                if (strings != null && strings.length > 0) {
                    for (String string : strings) {
                        if (mUrl.contains(string)) {
                            webSettings.setJavaScriptEnabled(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every other project always enables JavaScript at this stage, but initSetting still
            // applies the AppConfig flag.
            webSettings.setJavaScriptEnabled(true);
        }
        // Stores the outcome for initSetting. It must be read here, after both branches above,
        // because initSetting sets JavaScript again.
        mIsJavaScriptHost = webSettings.getJavaScriptEnabled();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /**
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据
         * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
         * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /**
         * 添加Localstorage功能，支持H5缓存
         */
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);


        // Same user-agent rewrite as in initSetting: the fixed token is removed and the AppConfig
        // suffix is appended.
        String ua = webSettings.getUserAgentString().replaceAll(" UCBrowser/11.6.4.950 ", "");


        webSettings.setUserAgentString(ua + AppConfig.getUserAgent());

        Timber.e("setUserAgentString" + webSettings.getUserAgentString());

        // The clients are created after the settings so both fields are ready before initAgentWeb
        // hands them to AgentWeb.
        initBridgeWebViewClient();
        initWebChromeClient();

    }

    /**
     * The bridge WebView is built with the activity as its context.
     */
    private void initBridgeWebView() {
        mBridgeWebView = new BridgeWebView(this);
    }

    /**
     * Builds the WebViewClient. It records main-page load failures, logs navigation, and decides
     * which URLs the WebView loads itself and which are handed to the system.
     */
    private void initBridgeWebViewClient() {
        mBridgeWebViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mUrl.equals(request.getUrl().toString()) || (mUrl + "/").equals(request.getUrl().toString())) {
                    errorCode = error.getErrorCode();
                    errorMsg = error.getDescription().toString() == null ? "未知错误" : error.getDescription().toString();
                    // A failure is logged in detail only when the request's Accept header starts
                    // with "text/html"; others are logged as non-HTML, and a request without
                    // Accept is not logged.
                    if (request.getRequestHeaders() != null &&
                            request.getRequestHeaders().get("Accept") != null) {
                        String acceptType = request.getRequestHeaders().get("Accept");
                        if (acceptType.startsWith("text/html")) {
                            Timber.e("onReceivedError" + "原始url：" + mUrl +
                                    "应用名称：" + mModuleBean.getName() +
                                    "加载url：" + request.getUrl() +
                                    "加载方法：" + request.getMethod() +
                                    "请求头参数：" + request.getRequestHeaders().toString() +
                                    "错误码：" + error.getErrorCode() +
                                    "描述：" + error.getDescription() +
                                    "错误：" + error.toString());
                        } else {
                            Timber.e("onReceivedError" + "非 text/html 错误请求");
                        }
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                // Same matching as onReceivedError, but for HTTP status errors. The code is the
                // status and the message is the reason phrase, with a fallback when the phrase is
                // null.
                if (mUrl.equals(request.getUrl().toString()) || (mUrl + "/").equals(request.getUrl().toString())) {
                    errorCode = response.getStatusCode();
                    errorMsg = response.getReasonPhrase() == null ? "未知错误" : response.getReasonPhrase();
                    if (request.getRequestHeaders() != null &&
                            request.getRequestHeaders().get("Accept") != null) {
                        String acceptType = request.getRequestHeaders().get("Accept");
                        if (acceptType.startsWith("text/html")) {
                            String originalUrl = mUrl;
                            String name = mModuleBean.getName();
                            String requestUrl = String.valueOf(request.getUrl());
                            String method = request.getMethod();
                            String headers = request.getRequestHeaders().toString();
                            int statusCode = response.getStatusCode();
                            String data = String.valueOf(response.getData());
                            Timber.e("onReceivedError" + "原始url：" + originalUrl +
                                    "应用名称：" + name +
                                    "加载url：" + requestUrl +
                                    "加载方法：" + method +
                                    "请求头参数：" + headers +
                                    "错误码：" + statusCode +
                                    "描述：" + data);
                        } else {
                            Timber.e("onReceivedError" + "非 text/html 错误请求");
                        }
                    }
                }
            }

            // Logs every resource request and leaves loading to the default implementation.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                Timber.e("shouldInterceptRequest -->>  \n " + request.getUrl().toString());

                return super.shouldInterceptRequest(view, request);
            }

            private WebResourceResponse getNewResponse(String url, Map<String, String> headers) {
                try {
                    OkHttpClient client = HttpClient.getInstance().getClient();
                    // 用原有的请求头重新发起请求，缺少的 source 和 idnumber 补上
                    Request.Builder builder = new Request.Builder()
                            .url(url.trim());

                    boolean hasSource = false;
                    boolean hasIdnumber = false;
                    for (String s : headers.keySet()) {
                        if ("User-Agent".equals(s)) {
                            builder.addHeader(s, headers.get(s) + ";micromessenger");
                        } else {
                            builder.addHeader(s, headers.get(s));
                        }
                        if ("source".equals(s)) {
                            hasSource = true;
                        } else if ("idnumber".equals(s)) {
                            hasIdnumber = true;
                        }
                    }
                    if (!hasSource) {
                        builder.addHeader("source", "neumobile");
                    }
                    if (!hasIdnumber) {
                        builder.addHeader("idnumber", mIdNumberSign);
                    }

                    Response response = client.newCall(builder
                            .build()).execute();

                    String mimeType = response.header
                            ("Content-Type", response.body().contentType().type());

                    if (mimeType.toLowerCase().contains("charset=utf-8")) {
                        mimeType = mimeType.replaceAll("(?i)charset=utf-8", "");
                    }
                    if (mimeType.contains(";")) {
                        mimeType = mimeType.replaceAll(";", "").trim();
                    }

                    return new WebResourceResponse(
                            mimeType,                 // MIME type
                            response.header("Content-Encoding", "utf-8"), // 设置编码
                            response.body().byteStream()
                    );


                } catch (Exception e) {
                    return null;
                }
            }


            // Sorts each navigation: URLs matching the fixed list go to the parent client, and
            // "mailto:", "geo:" and "tel:" go to the system. Other http(s) URLs stay in this
            // WebView, and anything else is treated as an app scheme.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Timber.e("shouldOverrideUrlLoading -->>  \n " + request.getUrl());

                String url = request.getUrl().toString();
                // These fixed URL fragments are passed on to AgentWeb's client unchanged, so its
                // own handling decides where they open.
                if (url.contains("https://openapi.alipay.com/gateway.do?") ||
                        url.contains("wemeet://page") ||
                        url.contains("https://mclient.alipay.com/cashier/mobilepay.htm?") ||
                        url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?") ||
                        url.contains("weixin://wap/pay?")) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    // Returning true tells the WebView not to load the link itself, because the
                    // system handles it.
                    openCall(url);
                    return true;
                } else if (url.startsWith("http")) {
                    // Only same-origin pages, as judged by WebFragment.isSameOrigin, get mHead, so
                    // the stored cookie header is not sent to other sites.
                    if (WebFragment.isSameOrigin(request.getUrl(), mUrl)) {
                        view.loadUrl(url, mHead);
                    } else {
                        view.loadUrl(url);
                    }
                    // The load has already been started by hand, so the WebView must not start a
                    // second one.
                    return true;
                } else {
                    // URLs with any other scheme are passed to the system, and true is returned so
                    // the WebView does not try to load them itself.
                    openUrlWithScheme(url);
                }
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Timber.e("onPageStarted -->>  \n " + url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Timber.e("onPageCommitVisible -->>  \n " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Timber.e("onPageFinished -->>  \n " + url);
            }
        };
    }

    /**
     * Builds the WebChromeClient. It turns page permission requests into runtime permissions,
     * replaces the default script dialogs with app dialogs, reports titles to the handler and
     * serves file chooser requests.
     */
    private void initWebChromeClient() {
        mWebChromeClient = new com.just.agentweb.WebChromeClient() {

            // Maps the page's requested resources to runtime permissions. It grants at once if all
            // are already held, otherwise it asks through a dialog first.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                String[] resources = request.getResources();
                List<String> permissionList = new ArrayList<>();
                // Video capture needs CAMERA and audio capture needs RECORD_AUDIO.
                // MANAGE_EXTERNAL_STORAGE is added for either, and only once. Any other resource
                // adds nothing to the list.
                for (String r : resources) {
                    switch (r) {
                        case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                            permissionList.add(Permission.CAMERA);
                            if (!permissionList.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
                                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                            }
                            break;
                        case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                            permissionList.add(Permission.RECORD_AUDIO);
                            if (!permissionList.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
                                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                            }
                            break;
                    }
                }
                // The page receives every resource it asked for, not only the ones mapped above.
                if (XXPermissions.isGranted(WebActivity.this, permissionList)) {
                    request.grant(request.getResources());
                } else {
                    new MessageDialog.Builder(WebActivity.this)
                            .setTitle(R.string.common_permission_title_for_web_no)
                            .setMessage(R.string.common_permission_hint_for_web_no)
                            // 确定按钮文本
                            .setConfirm(R.string.common_web_location_permission_allow)
                            // 设置取消按钮文本
                            .setCancel(R.string.common_web_location_permission_reject)
                            .setCancelable(false)
                            .setListener(new MessageDialog.OnListener() {

                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // The request comes from the user pressing confirm, so the
                                    // system prompt follows the explanation dialog.
                                    XXPermissions.with(getActivity())
                                            .permission(permissionList)
                                            .request(new OnPermissionCallback() {

                                                @Override
                                                public void onGranted(List<String> permissions, boolean allGranted) {
                                                    if (allGranted) {
                                                        // Calls this same method again; now that the
                                                        // permissions are held, the isGranted check grants
                                                        // the page's request.
                                                        mWebChromeClient.onPermissionRequest(request);
                                                    }
                                                }

                                                @Override
                                                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                                    if (doNotAskAgain) {
                                                        toast(R.string.common_permission_hint_record_for_web_no);
                                                    } else {
                                                        toast(R.string.common_permission_hint_record_for_web_no);
                                                    }
                                                    // Both denial paths show the same toast, and the
                                                    // page is then refused.
                                                    request.deny();
                                                }
                                            });
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    toast(R.string.common_permission_hint_record_for_web_no);
                                    request.deny();
                                }
                            })
                            .show();
                }
            }

            // Geolocation prompts always show an explanation dialog first. The answer is passed to
            // the callback, whose last argument tells the WebView whether to keep the decision for
            // this origin.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (WebActivity.this == null) {
                    return;
                }
                new MessageDialog.Builder(WebActivity.this)
                        .setMessage(R.string.common_web_location_permission_title)
                        // 确定按钮文本
                        .setConfirm(R.string.common_web_location_permission_allow)
                        // 设置取消按钮文本
                        .setCancel(R.string.common_web_location_permission_reject)
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Fine and coarse location are requested together, and the page is
                                // allowed only when both are granted.
                                XXPermissions.with((Activity) WebActivity.this)
                                        .permission(Permission.ACCESS_FINE_LOCATION)
                                        .permission(Permission.ACCESS_COARSE_LOCATION)
                                        .request(new OnPermissionCallback() {

                                            @Override
                                            public void onGranted(List<String> permissions, boolean allGranted) {
                                                if (allGranted) {
                                                    // Allowed and remembered, so later requests from
                                                    // this origin skip the prompt.
                                                    callback.invoke(origin, true, true);
                                                }
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                                // A system denial refuses the request without
                                                // keeping it, so the page can ask again.
                                                callback.invoke(origin, false, false);
                                            }
                                        });
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Pressing cancel in the dialog refuses the request and keeps that
                                // answer for this origin.
                                callback.invoke(origin, false, true);
                            }
                        })
                        .show();

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Timber.e("onProgressChanged -->>   " + newProgress);
                if (newProgress == 100) {
                    // 加载完成
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(CallJsType.TYPE_LOADING_COMPLETED, null), 0);
                }
            }


            // Drops titles that are placeholders, such as empty, "null", loading texts,
            // "about:blank", "index.html" or raw URLs. Any other title goes to the handler as
            // TYPE_SET_TITLE. Example: "Loading…" is dropped and "Library" is posted.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title) || "null".equals(title) ||
                        "网页无法打开".equals(title) ||
                        title.startsWith("加载中") ||
                        title.startsWith("Loading") ||
                        title.startsWith("loading") ||
                        title.startsWith("about:blank") ||
                        title.startsWith("index.html") ||
                        title.startsWith("http")) {
                    title = "";
                }
                // An empty title is never posted, so TYPE_SET_TITLE always carries non-empty text.
                if (!TextUtils.isEmpty(title)) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(CallJsType.TYPE_SET_TITLE, title), 0);
                }
                Timber.e("onReceivedTitle -->>   " + title);
            }

            // Shows the alert in an app HintDialog, and the alert counts as confirmed whenever the
            // dialog is dismissed, however that happens.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 这里不采用 WebView 默认的弹窗
                new HintDialog.Builder(view.getContext())
                        .setIcon(HintDialog.ICON_WARNING)
                        .setMessage(message)
                        .addOnDismissListener(dialog -> result.confirm())
                        .show();
                // Returning true tells the WebView the dialog is handled here, so it does not show
                // its own.
                return true;
            }

            // A confirm() call becomes a dialog that cannot be dismissed by touching outside it,
            // so the script always gets either confirm or cancel.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // 屏蔽 WebView 默认的弹窗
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

            // A prompt() call becomes an input dialog prefilled with the default value. The
            // entered text returns to the script on confirm, and cancel returns no value.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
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

            // Asks for storage permission, plus CAMERA when the page wants capture, then opens the
            // camera or the system chooser. The callback must receive exactly one value per
            // request, so a denial sends null.
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored before any checks, so the field always refers to the newest chooser
                // request.
                mFilePathCallback = filePathCallback;
                if (!(WebActivity.this instanceof BaseActivity)) {
                    return false;
                }
                // isCaptureEnabled decides both which permissions are requested and which picker
                // opens.
                boolean isUseCamera = fileChooserParams.isCaptureEnabled();
                XXPermissions.with((BaseActivity) WebActivity.this)
                        .permission(isUseCamera ?
                                new String[]{
                                        Permission.CAMERA,
                                        Permission.MANAGE_EXTERNAL_STORAGE}
                                : new String[]{
                                        Permission.MANAGE_EXTERNAL_STORAGE})
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    if (isUseCamera) {
                                        // Capture requests go to the app's own CameraActivity
                                        // rather than the system chooser.
                                        openCamera((BaseActivity) WebActivity.this, filePathCallback,
                                                fileChooserParams);
                                    } else {
                                        openSystemFileChooser((BaseActivity) WebActivity.this, filePathCallback,
                                                fileChooserParams);
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                // Sends null so the WebView ends this request and can open a
                                // chooser again later.
                                filePathCallback.onReceiveValue(null);
                            }
                        });
                // True tells the WebView the request is handled here, and the callback will be
                // answered later.
                return true;
            }

            private void openCamera(BaseActivity activity, ValueCallback<Uri[]> filePathCallback,
                                    FileChooserParams fileChooserParams) {
                String acceptType = fileChooserParams.getAcceptTypes()[0];
                boolean isVideo = acceptType.toLowerCase().equals("video/*");
                CameraActivity.start(activity, isVideo, new CameraActivity.OnCameraListener() {
                    @Override
                    public void onSelected(File file) {
                        filePathCallback.onReceiveValue(file == null ? null : new Uri[]{getImageContentUri(activity, isVideo, file)});
                    }

                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);
                    }
                });
            }

            // Finds the media-store id for the file's absolute path. It returns a media document
            // Uri when a row exists, inserts a new row when the file exists without one, and
            // returns null when the file does not exist.
            private Uri getImageContentUri(Context context,
                                           boolean isVideo, File file) {
                String filePath = file.getAbsolutePath();
                Cursor cursor;
                // Video files are looked up in the video collection and everything else in the
                // image collection. Both queries ask only for the _ID column, matched on the DATA
                // path.
                if (isVideo) {
                    cursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                } else {
                    cursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                }

                // Only the first matching row is used, and the cursor is closed on both branches
                // before returning.
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    cursor.close();
                    if (isVideo) {
                        return Uri.parse("content://com.android.providers.media.documents/document/video%3A" + id);
                    } else {
                        return Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // A file that exists but has no row gets one inserted under its path, and the
                    // Uri returned by insert is handed back.
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        if (isVideo) {
                            values.put(MediaStore.Video.Media.DATA, filePath);
                            return context.getContentResolver().insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            return context.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                    } else {
                        return null;
                    }
                }
            }

            // Opens the system picker from the WebView's own intent and returns the picked Uris to
            // the page: one Uri for a single pick, all ClipData items for a multiple pick, and
            // null if the user cancels.
            private void openSystemFileChooser(BaseActivity activity, ValueCallback<Uri[]> filePathCallback,
                                               FileChooserParams fileChooserParams) {
                Intent intent = fileChooserParams.createIntent();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // The MIME filter is added only when the first accept type is non-empty, because
                // pages often send a single empty type when they accept any file.
                if (acceptTypes != null && acceptTypes.length > 0) {
                    String type = acceptTypes[0];
                    if (type != null && !"".equals(type)) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
                    }
                }
                // Multiple selection is allowed only when the page asked for MODE_OPEN_MULTIPLE.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                        fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
                // Uses the base activity's startActivityForResult overload, which delivers the
                // result to the lambda rather than to onActivityResult.
                activity.startActivityForResult(Intent.createChooser(intent, fileChooserParams.getTitle()),
                        (resultCode, data) -> {
                            Uri[] uris = null;
                            // A non-OK result or missing data leaves uris null, which the WebView
                            // treats as cancelled.
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                Uri uri = data.getData();
                                if (uri != null) {
                                    uris = new Uri[]{uri};
                                } else {
                                    // 多选时结果在 ClipData 中
                                    ClipData clipData = data.getClipData();
                                    // With no single Uri and no ClipData, the result stays null.
                                    // Example: three picked files fill a three-element array in
                                    // pick order.
                                    if (clipData != null) {
                                        uris = new Uri[clipData.getItemCount()];
                                        for (int i = 0; i < clipData.getItemCount(); i++) {
                                            uris[i] = clipData.getItemAt(i).getUri();
                                        }
                                    }
                                }
                            }
                            // Called on every path, so each chooser request is answered exactly
                            // once.
                            filePathCallback.onReceiveValue(uris);
                        });
            }

        };
    }

    /**
     * mailto:, geo: and tel: links are passed to OpenSysActivityUtils.openCall.
     */
    private void openCall(String url) {
        OpenSysActivityUtils.openCall(url);
    }

    /**
     * Links with other schemes take the same openCall route as mailto: and tel: links.
     */
    private void openUrlWithScheme(String url) {
        OpenSysActivityUtils.openCall(url);
    }


    /**
     * AgentWeb gets the key first, for example the back key going back in page history, and only
     * unhandled keys reach the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * AgentWeb's lifecycle is destroyed before super.onDestroy. The null check covers the case
     * where initData finished early without creating it.
     */
    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        // Unregisters this activity from StateManager so it is not notified after it is destroyed.
        StateManager.getInstance().removeStateChangeObserver(this);
        super.onDestroy();

    }

    /**
     * The title bar's left button goes back in page history first and closes the activity only at
     * the first page.
     */
    @Override
    public void onLeftClick(View v) {
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.back();
        } else {
            finish();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    /**
     * Back goes back in history or closes at the first page, close always finishes, and tapping
     * the title scrolls the page to the top.
     */
    @Override
    public void onClick(View view) {
        //返回
        if (view.getId() == R.id.web_back_iv) {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.back();
            } else {
                finish();
            }
        }
        //关闭
        else if (view.getId() == R.id.web_close_iv) {
            finish();
        }
        //返回顶部
        else if (view.getId() == R.id.web_title_tv) {
            mAgentWeb.getWebCreator().getWebView().scrollTo(0, 0);
        } else if (view.getId() == R.id.web_menus_iv) {
            // 菜单按钮暂不处理
        }
    }

    /**
     * Location is read through JsManager, which must exist, so this only works when JavaScript is
     * enabled in AppConfig.
     */
    private void getLocation() {
        mJsManager.getLocation();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the search key on the keyboard starts a search; returning false lets the field handle
     * every other action itself.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            openSearch();
            return true;
        }
        return false;
    }

    /**
     * Stores the search text in mKeyWord, then clears focus and hides the keyboard, which leads to
     * onSoftKeyboardClosed.
     */
    private void openSearch() {
        mKeyWord = mSearchET.getText().toString();
        mSearchET.clearFocus();
        hideKeyboard(mTitleBar);
    }

    /**
     * Shrinks the window root so the area above the keyboard stays visible.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        mSearchET.setCursorVisible(true);
        // Example: mRootHeight 1850 and a 800 px keyboard give a 1050 px root. If initView has not
        // set mRootHeight, it is still -1.
        mLayoutParams.height = mRootHeight - keyboardHeight;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    /**
     * Hides the cursor and gives the window root its full height again.
     */
    @Override
    public void onSoftKeyboardClosed() {
        mSearchET.clearFocus();
        mSearchET.setCursorVisible(false);
        // Setting the height back to MATCH_PARENT undoes the fixed height set when the keyboard
        // opened.
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

}
