/*
 * Hosts one web module in an AgentWeb-managed BridgeWebView, with a title bar, a bottom sheet that
 * can pin the module to the desktop, and handlers for page permissions, script dialogs, file
 * picking and downloads. initData resolves a ModuleBean from the launch intent or from shortcut
 * extras and rewrites its address into mUrl. It then calls initWeb, which builds the bridge view,
 * cookies, settings and both clients, and only after that initAgentWeb, which hands them to
 * AgentWeb, loads mUrl and applies initSetting. Messages posted to mWebHandler, by the chrome
 * client here or by holders of getWebHandler, drive title, top bar and JsManager actions, while
 * runtime permission answers return through onRequestPermissionsResult to the one pending
 * PermissionCall.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.garvidor.ai.Zhilin.mainbase.other.PermissionCallback;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.WebModuleSettingBean;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.InputDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.util.ResourcesUtil;
import com.garvidor.ai.Zhilin.mainbase.web.bean.ScreenBrightBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.TopBarBean;
import com.garvidor.ai.Zhilin.mainbase.widget.StatusLayout;
import com.garvidor.ai.Zhilin.util.ShortCutUtils;

import com.garvidor.ai.Zhilin.mainbase.ui.util.OpenSysActivityUtils;
import com.garvidor.ai.Zhilin.ui.image.CameraActivity;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * desc:.访问网页的界面
 */
public final class WebAssistantActivity extends AbsActivity
        implements StatusAction,
        KeyboardWatcher.SoftKeyboardStateListener,
        TextView.OnEditorActionListener {
    private static final String TAG = "WebAssistantActivity";
    /**
     * Sent as the idnumber header by getNewResponse when the copied request headers do not already
     * carry one.
     */
    private String mIdNumberSign;
    private TitleBar mTitleBar;
    private StatusLayout mStatusLayout;
    private LinearLayout mWebRootLL;
    private LinearLayout mSearchLL;
    private AppCompatImageView mBackIV;
    private AppCompatTextView mTitle;
    private AppCompatTextView mDescription;
    private AppCompatImageView mCloseIV;
    private ImageButton mMoreBtn;
    private String mKeyWord = "";
    private View mErrorView;

    /**
     * Created once in initAgentWeb; onKeyDown, onLeftClick, onClick and initSetting dereference
     * it, so they rely on initData having reached that point.
     */
    private AgentWeb mAgentWeb;
    private LinearLayout mRootLL;
    private LinearLayout mWindowRootLL;
    /**
     * Captured in initView from mWindowRootLL and mutated in place by the keyboard callbacks,
     * which write its height back to the same view.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Baseline height for the window root while the keyboard is open: screen height minus the
     * title bar height read in initView; it stays -1 until then.
     */
    private int mRootHeight = -1;

    private WebModuleSettingBean mWebModuleSettingBean;
    /**
     * Built in initBridgeWebView and passed to AgentWeb through setWebView, so AgentWeb drives
     * this same instance and the settings written on it in initWeb and initSetting land on the
     * displayed view.
     */
    private BridgeWebView mBridgeWebView;
    private WebViewClient mBridgeWebViewClient;
    /**
     * Created with permissionReq, so this bridge's permission asks go through the runtime
     * permission flow kept in PermissionCall and HasPermission.
     */
    private RecordAppJsBridge jsBridge;

    /**
     * Created only when AppConfig.isJavaScriptEnable() is true; every mWebHandler case and helper
     * that calls it depends on that switch.
     */
    private JsManager mJsManager;
    private AndroidInterface mAndroidInterface;
    private DeviceInterface mDeviceInterface;

    private String mUrl = "";
    /**
     * Extra headers for loads of mUrl and of same-origin links; it holds at most one entry,
     * cookie, whose value joins every stored cookie with "; ".
     */
    private Map<String, String> mHead;

    /**
     * Request code used by permissionReq; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private static final int ReqCode = 123;

    private WebChromeClient mWebChromeClient;
    /**
     * Receives the callback of the latest file chooser request; the chooser paths themselves
     * answer the local filePathCallback parameter.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Outcome of the latest RecordAppJsBridge permission request, written just before
     * PermissionCall runs and read inside it.
     */
    private boolean HasPermission;
    /**
     * Pending continuation for permissionReq; only one is held, a newer request replaces one still
     * waiting, and it is cleared after it runs.
     */
    private Runnable PermissionCall;
    /** Whether initWeb let this page run JavaScript; the later settings keep that choice. */
    private boolean mIsJavaScriptHost;

    /**
     * Last failure of the top-level document, written by the two error callbacks; these defaults
     * stay until such a failure arrives.
     */
    private String errorMsg = "未知的错误";
    private int errorCode = -1;

    /**
     * Rounded icon delivered by Glide; addShortcut needs it and does nothing while it is null,
     * which is the case before loading finishes and after a failed load.
     */
    Bitmap iconBitmap;
    /**
     * Absolute icon address computed in initData; it is both the Glide source and the icon stored
     * in a new shortcut.
     */
    String imgUrl = "";

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Reuses the inherited ImmersionBar configuration with full-screen mode turned off.
        return super.createStatusBarConfig().fullScreen(false);
    }

    /**
     * Launches this screen for a module; the bean travels under KEY_WEB_CONTENT, the key initData
     * reads first, and the shortcut extras are only consulted when that extra is absent.
     */
    public static void start(Context context, ModuleBean websiteActivityBean) {
        Intent intent = new Intent();
        intent.setClass(context, WebAssistantActivity.class);
        intent.putExtra("KEY_WEB_CONTENT", websiteActivityBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with AndroidBug5497Workaround right after the base setup.
        AndroidBug5497Workaround.assistActivity(this);
        // Switches audio to communication mode with the speakerphone on; onDestroy turns the
        // speaker off and returns to MODE_NORMAL, so the two must stay paired.
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        manager.setSpeakerphoneOn(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_activity_web_assistant;
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
    }

    public Handler getWebHandler() {
        // Exposes mWebHandler so other objects can post the CallJsType messages it dispatches on
        // the thread that created this activity.
        return mWebHandler;
    }

    @Override
    protected void initView() {
        Log.i(TAG, "---initView===");
        mWindowRootLL = findViewById(R.id.window_root_ll);
        mTitleBar = findViewById(R.id.TitleBar);
        mStatusLayout = findViewById(R.id.StatusLayout);
        mRootLL = findViewById(R.id.root_ll);
        mWebRootLL = findViewById(R.id.web_root_ll);
        mSearchLL = findViewById(R.id.web_search_ll);
        mBackIV = findViewById(R.id.web_back_iv);
        mTitle = findViewById(R.id.assistant_name);
        mDescription = findViewById(R.id.assistant_desc);
        mCloseIV = findViewById(R.id.web_close_iv);
        mMoreBtn = findViewById(R.id.web_more_ib);
        // Only these three views get this activity as click listener; onClick also tests further
        // ids that are not registered here.
        setOnClickListener(mBackIV, mCloseIV, mMoreBtn);
        mTitleBar.setOnTitleBarListener(this);
        getStatusBarConfig().statusBarDarkFont(true).init();
        // Both values feed the keyboard callbacks: the params object is reused for every resize
        // and the height is what the keyboard height is subtracted from.
        mLayoutParams = mWindowRootLL.getLayoutParams();
        mRootHeight = ScreenUtil.getScreenHeightPx(getContext()) - mTitleBar.getHeight();
    }

    @Override
    protected void initData() {
        // The bean from start() has priority; the four shortcut strings below matter only when it
        // is missing.
        mModuleBean = getIntent().getParcelableExtra("KEY_WEB_CONTENT");
        String name = getIntent().getStringExtra("SHORT_CUT_INTENT_EXTRA_KEY_NAME");
        String icon = getIntent().getStringExtra("SHORT_CUT_INTENT_EXTRA_KEY_ICON");
        String content = getIntent().getStringExtra("SHORT_CUT_INTENT_EXTRA_KEY_CONTENT");
        String description = getIntent().getStringExtra("SHORT_CUT_INTENT_EXTRA_KEY_DESCRIPTION");
        Log.i(TAG, "---mModuleBean == null===" + (mModuleBean == null));
        Log.i(TAG, "---SHORT_CUT_INTENT_EXTRA_KEY_NAME===" + name);
        Log.i(TAG, "---SHORT_CUT_INTENT_EXTRA_KEY_ICON===" + icon);
        Log.i(TAG, "---SHORT_CUT_INTENT_EXTRA_KEY_CONTENT===" + content);
        if (mModuleBean == null) {
            if (TextUtils.isEmpty(name)) {
                Log.i(TAG, "---finish===");
                finish();
                return;
            } else {
                Log.i(TAG, "---new ModuleBean===");
                mModuleBean = new ModuleBean(name, content);
                mModuleBean.setIcon(icon);
                mModuleBean.setDsc(description);
            }
        }
        Log.i(TAG, "---mModuleBean===" + mModuleBean.toString());
        // Carries the module's open flag into the inherited mIsNeedCheckToken.
        mIsNeedCheckToken = mModuleBean.isOpen();
        mUrl = mModuleBean.getRedirect();
        // 判断是否为离线文件访问
        if (String.valueOf(Uri.parse(mUrl).getPath()).toLowerCase().endsWith(".pdf")) {
            mUrl = "file:///android_asset/index.html?" + mUrl;
        }
        if (mModuleBean.getName().contains("山小信") || mModuleBean.getRedirect().contains("iknow.fifedu")) {
            if (mUrl.contains("?")) {
                if (mUrl.charAt(mUrl.length() - 1) == '?') {
                    mUrl = mUrl + "encryptCode=" + mDataManager.getUserInfo().getEncryptCode() + "&token=" + mDataManager.getUserInfo().getXftoken() + "&wendaoSchoolId=2811000226000001400";
                } else {
                    mUrl = mUrl + "&" + "encryptCode=" + mDataManager.getUserInfo().getEncryptCode() + "&token=" + mDataManager.getUserInfo().getXftoken() + "&wendaoSchoolId=2811000226000001400";
                }
            } else {
                mUrl = mUrl + "?encryptCode=" + mDataManager.getUserInfo().getEncryptCode() + "&token=" + mDataManager.getUserInfo().getXftoken() + "&wendaoSchoolId=2811000226000001400";
            }
        }
        // An icon containing "http" anywhere is used as is; any other value is treated as a file
        // reference on the portal's get_file endpoint, e.g. "abc" becomes
        // "…get_file?file_rcn=abc".
        if (mModuleBean.getIcon().contains("http")) {
            imgUrl = mModuleBean.getIcon();
        } else {
            imgUrl = "https://portal.example/common/get_file?file_rcn=" + mModuleBean.getIcon();
        }
        mTitle.setText(mModuleBean.getName());
        // The description view becomes visible only for a non-empty description; otherwise it
        // keeps its layout visibility.
        if (!mModuleBean.getDsc().isEmpty()) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(mModuleBean.getDsc());
        }
        Log.i(TAG, "---imgUrl===" + imgUrl);
        // Loads the icon with 16 px rounded corners into a custom target that shows it on the
        // close icon and keeps it for addShortcut; no failure handler is set, so a failed load
        // leaves iconBitmap null.
        Glide.with(this)
                .asBitmap()
                .load(imgUrl)
                .transform(new RoundedCorners(16))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mCloseIV.setImageBitmap(resource);
                        iconBitmap = resource;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
        // Stored cookies become one header, e.g. ["sid=1", "lang=zh"] gives cookie "sid=1;
        // lang=zh"; with none stored mHead stays empty.
        mHead = new HashMap<>();
        ArrayList<String> value = Hawk.get("cookie");
        if (value != null && value.size() > 0) {
            for (String cookie : value) {
                mHead.merge("cookie", cookie, (joined, next) -> joined + "; " + next);
            }
        }
        // 只记录原始地址，不记录拼接的令牌
        Log.e(TAG, "loadUrl" + "\n" + mModuleBean.getRedirect());
        // initWeb must run first: it creates mBridgeWebView, mBridgeWebViewClient and
        // mWebChromeClient and sets mIsJavaScriptHost, all of which initAgentWeb and its
        // initSetting read.
        initWeb();
        initAgentWeb();
    }


    private void initAgentWeb() {
        // Every object passed into the builder must already exist, which is why initWeb precedes
        // this call; mHead is attached as extra headers for mUrl, and go starts loading mUrl.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                // 传入AgentWeb 的父控件 。
                .setAgentWebParent(mWebRootLL, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                // 使用默认进度条
                .useDefaultIndicator(ResourcesUtil.getColor(R.color.colorPrimary))
                //自定义WebView
                .setAgentWebWebSettings(new CustomWebSettings())
                .setWebView(mBridgeWebView)
                // 这里可以自定义 WebChromeClient
                .setWebChromeClient(mWebChromeClient)

                // 这里可以自定义 WebViewClient
                .setWebViewClient(mBridgeWebViewClient)
                .additionalHttpHeader(mUrl, mHead)
                //自定义错误页面
                .setMainFrameErrorView(R.layout.web_error_page, R.id.view_web_error_root_ll)
                //  禁止打开其他页面
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings。
                .go(mUrl);//执行跳转页面
        // The page-facing objects are registered only under the app-wide JavaScript switch; pages
        // reach them as the globals android and DeviceInfo, both backed by one JsManager.
        if (AppConfig.isJavaScriptEnable()) {
            mJsManager = new JsManager(this, mAgentWeb);
            mAndroidInterface = new AndroidInterface(this, mJsManager);
            mDeviceInterface = new DeviceInterface(this, mJsManager);
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidInterface);
            mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInterface);
        }

        // For this one project id, downloads started by the page are handed to the system
        // DownloadManager.
        if (AppConfig.getWitchProject().equals("cn.edu.bjut.app")){
            mAgentWeb.getWebCreator().getWebView().setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                Log.i(TAG, "onDownloadStart: ");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                // The page's cookies and user agent are copied onto the download request so the
                // server sees the same session as the WebView.
                String cookie = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookie);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                // Title and saved file name are the same value: guessed from address,
                // Content-Disposition and MIME type, then URL-decoded, e.g. "report%20v2.pdf"
                // becomes "report v2.pdf", and the file goes to the public Downloads folder.
                request.setTitle(Uri.decode(URLUtil.guessFileName(url, contentDisposition, mimetype)));
                request.allowScanningByMediaScanner();
                // The system notification is shown while downloading and stays after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.decode(URLUtil.guessFileName(url, contentDisposition, mimetype)));
                DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                dManager.enqueue(request);
                Toast.makeText(getApplicationContext(), "文件下载完成", Toast.LENGTH_LONG).show();
            });
        }
        // Runs after AgentWeb's ready step, so these settings are the last ones written to the
        // view.
        initSetting();
    }

    private void initSetting() {
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setSavePassword(false);//禁用保存密码
        // Screen density picks the default zoom: 160 dpi (DENSITY_MEDIUM) gives MEDIUM, 120 dpi
        // (DENSITY_LOW) gives CLOSE, and any other value, e.g. 480, gives FAR, so the MEDIUM start
        // value is always replaced.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (densityDpi) {
            default:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);
        // Page text is held at 100 percent while pinch zoom, built-in zoom and the on-screen zoom
        // controls are enabled.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // JavaScript needs both the app-wide switch and the decision initWeb recorded; a page
        // initWeb allowed is still turned off when AppConfig.isJavaScriptEnable() is false.
        webSettings.setJavaScriptEnabled(AppConfig.isJavaScriptEnable() && mIsJavaScriptHost);
        // File URL access is switched off here, including reads by file pages from other files or
        // from other origins.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport with overview mode fits wide pages to the screen width when they open, and
        // SINGLE_COLUMN asks layout to fit content into the view width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        String defaultUA = webSettings.getUserAgentString();
        // Removes one fixed token from the agent string before appending the app suffix from
        // AppConfig; replaceAll reads the token as a regular expression, so its dots match any
        // character.
        defaultUA = defaultUA.replaceAll(" UCBrowser/11.6.4.950 ","");
        String newUA = defaultUA + AppConfig.getUserAgent();
        webSettings.setUserAgentString(newUA);
    }

    private void initWeb() {
        initBridgeWebView();
        // Cookies stored in Hawk under "cookie" are written into the WebView cookie store for
        // mUrl, alongside the header copy built in initData, and third-party cookies are accepted
        // for this view.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptThirdPartyCookies(mBridgeWebView, true);
        cm.setAcceptCookie(true);
        ArrayList<String> value = Hawk.get("cookie");
        if (value != null && value.size() > 0) {
            for (String cookie : value) {
                cm.setCookie(mUrl, cookie);//指定要修改cookie的Url
            }
        }
        cm.setAcceptThirdPartyCookies(mBridgeWebView, true);
        cm.setAcceptCookie(true);
        WebSettings setting = mBridgeWebView.getSettings();
        setting.setSavePassword(false);//禁用保存密码
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        //设置JavaScript是否可用
        if (!AppConfig.getWitchProject().equals("cn.edu.bjfu.app")) {
            setting.setJavaScriptEnabled(true);
        } else {
            try {
                String[] safeHosts = Hawk.get("DataManager_KEY_SYSTEM_SAFE_HOSTS");
                if (safeHosts != null && safeHosts.length > 0) {
                    for (String safeHost : safeHosts) {
                        if (mUrl.contains(safeHost)) {
                            setting.setJavaScriptEnabled(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saves the decision so initSetting can reapply it after AgentWeb has configured the same
        // view.
        mIsJavaScriptHost = setting.getJavaScriptEnabled();
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);

        String defaultUA = setting.getUserAgentString();
        defaultUA = defaultUA.replaceAll(" UCBrowser/11.6.4.950 ","");
        String newUA = defaultUA + AppConfig.getUserAgent();
        setting.setUserAgentString(newUA);
        Log.e(TAG, "setUserAgentString" + setting.getUserAgentString());
        // The clients are only built and stored here; initAgentWeb installs them, so both must
        // exist before that call.
        initBridgeWebViewClient();
        initWebChromeClient();
    }

    private void initBridgeWebView() {
        mBridgeWebView = new BridgeWebView(this);
        // permissionReq is a field initializer, so it already exists when the bridge is
        // constructed here.
        jsBridge = new RecordAppJsBridge(this, mBridgeWebView, permissionReq);
    }

    /**
     * Permission gate handed to RecordAppJsBridge: if every permission is already held, or the
     * array is empty, onGranted runs at once; otherwise the outcome is parked in PermissionCall,
     * the system dialog is opened with ReqCode, and onRequestPermissionsResult later chooses
     * onGranted or onDenied from HasPermission.
     */
    private RecordAppJsBridge.UsesPermission permissionReq = new RecordAppJsBridge.UsesPermission() {
        @Override
        public void Request(String[] permissions, final Runnable onGranted, Runnable onDenied) {
            boolean has = true;
            for (String p : permissions) {
                has = has && (checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED);
            }
            if (has) {
                onGranted.run();
                return;
            }
            // The continuation reads HasPermission only when it runs, after
            // onRequestPermissionsResult has written it.
            PermissionCall = new Runnable() {
                @Override
                public void run() {
                    if (HasPermission) {
                        onGranted.run();
                    } else {
                        onDenied.run();
                    }
                }
            };
            requestPermissions(permissions, ReqCode);
        }
    };

    private void initBridgeWebViewClient() {
        mBridgeWebViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mUrl.equals(request.getUrl().toString()) || (mUrl + "/").equals(request.getUrl().toString())) {
                    // Code and message are stored before the Accept check, so a failing non-HTML
                    // request to this address also overwrites them; the check only decides whether
                    // the detailed log line is written.
                    errorCode = error.getErrorCode();
                    errorMsg = error.getDescription().toString() == null ? "未知错误" : error.getDescription().toString();
                    if (request.getRequestHeaders() != null && request.getRequestHeaders().get("Accept") != null) {
                        if (!request.getRequestHeaders().get("Accept").startsWith("text/html")) {
                            Log.e(TAG, "onReceivedError" + "非 text/html 错误请求");
                            return;
                        }
                        Log.e(TAG, "onReceivedError" +
                                "原始url：" + mUrl + "应用名称：" + mModuleBean.getName() +
                                "加载url：" + request.getUrl() + "加载方法：" + request.getMethod() +
                                "请求头参数：" + request.getRequestHeaders().toString() +
                                "错误码：" + error.getErrorCode() + "描述：" + error.getDescription() + "错误：" + error.toString());
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Same address matching as onReceivedError, but for HTTP status failures: the
                // status, e.g. 404, and its reason phrase become errorCode and errorMsg, with a
                // fallback text when the phrase is null.
                if (mUrl.equals(request.getUrl().toString()) || (mUrl + "/").equals(request.getUrl().toString())) {
                    errorCode = errorResponse.getStatusCode();
                    errorMsg = errorResponse.getReasonPhrase() == null ? "未知错误" : errorResponse.getReasonPhrase();
                    if (request.getRequestHeaders() != null && request.getRequestHeaders().get("Accept") != null) {
                        if (!request.getRequestHeaders().get("Accept").startsWith("text/html")) {
                            Log.e(TAG, "onReceivedError" + "非 text/html 错误请求");
                            return;
                        }
                        Log.e(TAG, "onReceivedError" +
                                ("原始url：" + mUrl) + ("应用名称：" + mModuleBean.getName()) +
                                ("加载url：" + request.getUrl()) + ("加载方法：" + request.getMethod()) +
                                ("请求头参数：" + request.getRequestHeaders().toString()) +
                                ("错误码：" + errorResponse.getStatusCode()) + ("描述：" + errorResponse.getData()));
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Fetches url through the shared OkHttp client and wraps the body as a
            // WebResourceResponse; every given header is copied, User-Agent gets a fixed suffix,
            // and source and idnumber defaults are added only when absent. Any exception yields
            // null, which a WebView reads as loading the resource itself.
            private WebResourceResponse getNewResponse(String url, Map<String, String> headers) {
                try {
                    OkHttpClient httpClient = HttpClient.getInstance().getClient();
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url.trim());
                    boolean hasSource = false;
                    boolean hasIdNumber = false;
                    for (String key : headers.keySet()) {
                        if ("User-Agent".equals(key)) {
                            builder.addHeader(key, headers.get(key) + ";micromessenger");
                        } else {
                            builder.addHeader(key, headers.get(key));
                        }
                        if ("source".equals(key)) {
                            hasSource = true;
                        }
                        if ("idnumber".equals(key)) {
                            hasIdNumber = true;
                        }
                    }
                    if (!hasSource) {
                        builder.addHeader("source", "neumobile");
                    }
                    if (!hasIdNumber) {
                        builder.addHeader("idnumber", mIdNumberSign);
                    }
                    okhttp3.Request request = builder.build();
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    // Header "text/html; charset=UTF-8" loses the charset, ignoring case, to
                    // "text/html; ", then the semicolon goes and trimming leaves "text/html";
                    // without the header the body's top-level type, e.g. "text", is used.
                    String Content_Type = response.header("Content-Type", response.body().contentType().type());

                    if (Content_Type.toLowerCase().contains("charset=utf-8")) {
                        Content_Type = Content_Type.replaceAll("(?i)charset=utf-8", "");
                    }
                    if (Content_Type.contains(";")) {
                        Content_Type = Content_Type.replaceAll(";", "").trim();
                    }
                    // Content-Encoding is passed as the response's encoding argument, falling back
                    // to "utf-8" when the header is absent.
                    String Content_Encoding = response.header("Content-Encoding", "utf-8");
                    InputStream body = response.body().byteStream();
                    return new WebResourceResponse(Content_Type, Content_Encoding, body);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e(TAG, "shouldOverrideUrlLoading" + " -->> " + " \n " + request.getUrl());
                String url = request.getUrl().toString();
                if ("portal.example".equals(request.getUrl().getHost())) {
                    Log.i(TAG, "---mTitle===" + "" + mTitle);
                    Log.i(TAG, "---shouldInterceptRequest===" + request.getUrl());
                    String name = "";
                    String icon = "";
                    String description = "";
                    if (request.getUrl().getQueryParameterNames().contains("name")) {
                        name = request.getUrl().getQueryParameter("name");
                    }
                    if (request.getUrl().getQueryParameterNames().contains("picUrl")) {
                        icon = request.getUrl().getQueryParameter("picUrl");
                    }
                    if (request.getUrl().getQueryParameterNames().contains("desc")) {
                        description = request.getUrl().getQueryParameter("desc");
                    }
                    Log.i(TAG, "---name===" + name);
                    Log.i(TAG, "---icon===" + icon);
                    Log.i(TAG, "---desc===" + description);
                    if (!name.isEmpty() && !icon.isEmpty()) {
                        ModuleBean bean = new ModuleBean(name, request.getUrl().toString());
                        bean.setIcon(icon);
                        bean.setDsc(description);
                        start(getContext(), bean);
                    }
                    return true;
                }
                // These listed gateway and app-scheme addresses are left to the base client; they
                // must be checked before the generic non-http test below, which would otherwise
                // catch the app schemes.
                if (request.getUrl().toString().contains("https://openapi.alipay.com/gateway.do?")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                if (request.getUrl().toString().contains("wemeet://page")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                if (request.getUrl().toString().contains("https://mclient.alipay.com/cashier/mobilepay.htm?")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                if (request.getUrl().toString().contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                if (request.getUrl().toString().contains("weixin://wap/pay?")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // mailto, geo and tel links go to the system helper and are consumed so the
                // WebView does not try to load them.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    openCall(url);
                    return true;
                }
                // Any other scheme not starting with "http", a prefix that also covers "https",
                // goes to the same system helper.
                if (!url.startsWith("http")) {
                    openUrlWithScheme(url);
                    return true;
                }
                // Web links stay in this view; mHead, and with it the stored cookie header, is
                // sent only when WebFragment.isSameOrigin matches the link against mUrl, and
                // returning true marks the load as handled here.
                if (WebFragment.isSameOrigin(request.getUrl(), mUrl)) {
                    view.loadUrl(url, mHead);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "onPageStarted" + " -->> " + " \n " + url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Log.e(TAG, "onPageCommitVisible" + " -->> " + " \n " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "onPageFinished" + " -->> " + " \n " + url);
            }
        };
    }

    private void initWebChromeClient() {
        mWebChromeClient = new WebChromeClient() {


            // Maps page media requests to app permissions: audio capture needs RECORD_AUDIO, video
            // capture needs CAMERA plus MANAGE_EXTERNAL_STORAGE, added once even for repeated
            // video entries, and other resource types add nothing. When all mapped permissions are
            // held every requested resource is granted; otherwise a non-cancelable dialog explains
            // before asking.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                String[] resources = request.getResources();
                List<String> permissionList = new ArrayList<>();
                for (String resource : resources) {
                    switch (resource) {
                        case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                            permissionList.add(Permission.RECORD_AUDIO);
                            break;
                        case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                            permissionList.add(Permission.CAMERA);
                            if (!permissionList.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
                                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                            }
                            break;
                    }
                }
                if (XXPermissions.isGranted(WebAssistantActivity.this, permissionList)) {
                    request.grant(request.getResources());
                } else {
                    MessageDialog.Builder builder = new MessageDialog.Builder(WebAssistantActivity.this);
                    builder.setTitle(R.string.common_permission_title_for_web_no);
                    builder.setMessage(R.string.common_permission_hint_for_web_no);
                    builder.setConfirm(R.string.common_web_location_permission_allow);
                    builder.setCancel(R.string.common_web_location_permission_reject);
                    builder.setCancelable(false);
                    builder.setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // After the user agrees and every permission is granted, the same
                            // request is passed back into this method, whose second pass finds
                            // them held and grants it.
                            XXPermissions.with(WebAssistantActivity.this)
                                    .permission(permissionList)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                mWebChromeClient.onPermissionRequest(request);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            // Any denial ends the page request; the base callback
                                            // is always told that the denial is permanent,
                                            // whatever the system reported.
                                            super.onDenied(permissions, true);
                                            request.deny();
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Declining in the dialog shows a hint toast and denies the page
                            // request without asking the system.
                            toast(R.string.common_permission_hint_record_for_web_no);
                            request.deny();
                        }
                    }).show();
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (WebAssistantActivity.this == null) {
                    return;
                }
                // Asks before requesting location permissions; the callback arguments are origin,
                // allow and retain, so a full grant allows and remembers, a system denial refuses
                // without remembering, and declining in this dialog refuses and remembers the
                // refusal for that origin.
                new MessageDialog.Builder(WebAssistantActivity.this)
                        .setMessage(R.string.common_web_location_permission_title)
                        .setConfirm(R.string.common_web_location_permission_allow)
                        .setCancel(R.string.common_web_location_permission_reject)
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                XXPermissions.with(WebAssistantActivity.this)
                                        .permission(Permission.ACCESS_FINE_LOCATION)
                                        .permission(Permission.ACCESS_COARSE_LOCATION)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (all) {
                                                    callback.invoke(origin, true, true);
                                                }
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                callback.invoke(origin, false, false);
                                            }
                                        });
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                callback.invoke(origin, false, true);
                            }
                        }).show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A finished load posts TYPE_LOADING_COMPLETED with no payload; a delay of 0 still
                // queues it, so it runs after this callback returns.
                if (newProgress == 100) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(CallJsType.TYPE_LOADING_COMPLETED, null), 0);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title) || "null".equals(title)
                        || "网页无法打开".equals(title)
                        || title.startsWith("加载中")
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
                Log.e(TAG, "onReceivedTitle" + " -->> " + "  " + title);
            }

            // 对话框用的到
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true tells the WebView the alert is shown here; confirm runs on
                // dismiss, so the waiting script resumes however the hint closes.
                new HintDialog.Builder(view.getContext())
                        .setIcon(HintDialog.ICON_WARNING)
                        .setMessage(message)
                        .addOnDismissListener(dialog -> result.confirm())
                        .show();
                return true;
            }

            // 弹出确定和取消的对话框
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Not cancelable, so the user must press a button and the JsResult is answered by
                // one of the two listener methods; returning true suppresses the WebView's own
                // dialog.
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

            // 弹出输入的对话框
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The page's default value prefills the field and its message becomes the hint;
                // confirm returns the typed text to the script and cancel makes the prompt return
                // null.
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

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true below takes ownership of filePathCallback, which must then
                // receive one value, null when nothing is chosen; capture mode asks for CAMERA and
                // storage and opens CameraActivity, otherwise only storage is requested before the
                // system chooser opens, and a denial answers null at once.
                mFilePathCallback = filePathCallback;
                if (!(WebAssistantActivity.this instanceof BaseActivity)) {
                    return false;
                }
                //根据是否允许拍摄判断是打开文件选择框还是打开照相机去拍照
                boolean isUseCamera = fileChooserParams.isCaptureEnabled();
                String[] permissions = isUseCamera
                        ? new String[]{Permission.CAMERA, Permission.MANAGE_EXTERNAL_STORAGE}
                        : new String[]{Permission.MANAGE_EXTERNAL_STORAGE};
                XXPermissions.with(((BaseActivity) WebAssistantActivity.this))
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    if (isUseCamera) {

                                        openCamera(
                                                ((BaseActivity) WebAssistantActivity.this),
                                                filePathCallback,
                                                fileChooserParams
                                        );
                                    } else {

                                        openSystemFileChooser(
                                                ((BaseActivity) WebAssistantActivity.this),
                                                filePathCallback,
                                                fileChooserParams
                                        );
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                filePathCallback.onReceiveValue(null);
                            }
                        });

                return true;
            }

            private void openCamera(
                    BaseActivity baseActivity, ValueCallback<Uri[]> filePathCallback,
                    android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                boolean isVideo = fileChooserParams.getAcceptTypes()[0].toLowerCase().equals("video/*");
                CameraActivity.start(baseActivity, isVideo, new CameraActivity.OnCameraListener() {
                    @Override
                    public void onSelected(File file) {
                        // A captured file is reported as a media content URI, and a null file or a
                        // cancel answers null.
                        filePathCallback.onReceiveValue(file == null ? null : new Uri[]{getImageContentUri(baseActivity, isVideo, file)});
                    }

                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);
                    }
                });
            }

            private Uri getImageContentUri(Context context, boolean isVideo, File imageFile) {
                // Looks the file up by its DATA path in the video or image table of MediaStore,
                // matching the mode chosen in openCamera.
                String filePath = imageFile.getAbsolutePath();
                Cursor cursor;
                if (isVideo) {
                    cursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media._ID},
                            MediaStore.Video.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                } else {
                    cursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    // A hit becomes a documents-provider URI built from the row id, e.g. image id
                    // 42 gives "…/document/image%3A42", where %3A is the encoded colon.
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // The cursor is closed in both branches before returning, so it never outlives
                    // the lookup.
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
                    // With no matching row an existing file is inserted into the same table and
                    // the new row's URI returned; a file that does not exist gives null.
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

            private void openSystemFileChooser(
                    BaseActivity baseActivity, ValueCallback<Uri[]> filePathCallback,
                    android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                // Starts from the WebView's own chooser intent and adds MIME types only when the
                // first accept type is non-empty, so an accept list like [""] adds no filter.
                Intent intent = fileChooserParams.createIntent();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    String acceptType = acceptTypes[0];
                    if (acceptType != null && !"".equals(acceptType)) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
                    }
                }
                // Multiple selection is offered only when the page asked for MODE_OPEN_MULTIPLE.
                intent.putExtra(
                        Intent.EXTRA_ALLOW_MULTIPLE,
                        fileChooserParams.getMode() == android.webkit.WebChromeClient
                                .FileChooserParams.MODE_OPEN_MULTIPLE
                );
                baseActivity.startActivityForResult(
                        Intent.createChooser(intent, fileChooserParams.getTitle()),
                        (resultCode, data) -> {
                            // A single getData URI wins; otherwise every ClipData item is
                            // collected, e.g. three picked files give an array of three, and a
                            // cancel or missing data sends null, which the WebView treats as no
                            // selection.
                            Uri[] filePathArray = null;
                            if (resultCode == RESULT_OK && data != null) {
                                Uri uri = data.getData();
                                if (uri != null) {
                                    filePathArray = new Uri[]{uri};
                                } else {
                                    ClipData clipData = data.getClipData();
                                    if (clipData != null) {
                                        filePathArray = new Uri[clipData.getItemCount()];
                                        for (int i = 0; i < clipData.getItemCount(); i++) {
                                            filePathArray[i] = clipData.getItemAt(i).getUri();
                                        }
                                    }
                                }
                            }
                            filePathCallback.onReceiveValue(filePathArray);
                        }
                );
            }
        };
    }


    //置顶View
    private void setTopView(TopBarBean bean) {
        // Root pages show the title bar and let ImmersionBar pad it below the status bar, with
        // search and back made INVISIBLE rather than GONE so their space is kept; other pages hide
        // the bar and apply that padding to mRootLL instead.
        if (bean.isRootView()) {
            mTitleBar.setVisibility(View.VISIBLE);
            ImmersionBar.setTitleBar(this, mTitleBar);
            if (bean.isSearch()) {
                mSearchLL.setVisibility(View.VISIBLE);
            } else {
                mSearchLL.setVisibility(View.INVISIBLE);
            }
            if (bean.isBack()) {
                mBackIV.setVisibility(View.VISIBLE);
            } else {
                mBackIV.setVisibility(View.INVISIBLE);
            }
        } else {
            mTitleBar.setVisibility(View.GONE);
            ImmersionBar.setTitleBar(this, mRootLL);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first, so back steps through page history while it can; only keys
        // it does not handle reach the default handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The AgentWeb view is torn down only if it was built, since initData can finish before
        // creating it; then the observer is removed and the audio changes from onCreate are
        // reversed before the base teardown.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        StateManager.getInstance().removeStateChangeObserver(this);
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        manager.setSpeakerphoneOn(false);
        manager.setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's left button steps back through page history and closes the screen only
        // at the first page, unlike the back and close icons in onClick.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.back();
        } else {
            finish();
        }
    }

    /**
     * Module shown here; set in initData from the intent or shortcut extras and renamed by
     * TYPE_SET_TITLE messages.
     */
    private ModuleBean mModuleBean;

    /**
     * 是否第一次启动
     */
    private boolean mIsFirstIn = true;

    /**
     * 状态布局控件
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @SuppressLint("HandlerLeak")
    private Handler mWebHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case CallJsType.TYPE_SHOW_ERROR:
                    // 显示错误信息
                    onError(msg.obj == null ? "" : msg.obj.toString());
                    break;
                case CallJsType.TYPE_GET_GAODE_LOCATION:
                    getLocation();
                    break;
                case CallJsType.TYPE_SET_TITLE:
                    // The payload must be non-null; onReceivedTitle only posts non-empty titles.
                    mModuleBean.setName(msg.obj.toString());
                    mTitleBar.setVisibility(View.VISIBLE);
                    ImmersionBar.setTitleBar(WebAssistantActivity.this, mTitleBar);
                    break;
                case CallJsType.TYPE_GO_TO_MAIN:
                    mJsManager.closeWeb();
                    break;
                case CallJsType.TYPE_SET_TOP_VIEW:
                    setTopView((TopBarBean) msg.obj);
                    break;
                case CallJsType.TYPE_GET_DEVICE_LEVEL:
                    mJsManager.getDeviceLevel();
                    break;
                case CallJsType.TYPE_GET_CONNECTION_INFO:
                    mJsManager.getConnectionInfo();
                    break;
                case CallJsType.TYPE_GET_SCAN:
                    // Both scan types pass their own what value, so JsManager can tell which kind
                    // of scan was asked for.
                    mJsManager.openScan(msg.what);
                    break;
                case CallJsType.TYPE_GET_SCAN_2:
                    mJsManager.openScan(msg.what);
                    break;
                case CallJsType.TYPE_OPEN_THIRD_APP:
                    mJsManager.openThirdApp((ModuleBean) msg.obj);
                    break;
                case CallJsType.TYPE_SET_SHOCK:
                    mJsManager.setShock();
                    break;
                case CallJsType.TYPE_SET_SCREEN_BRIGHT:
                    mJsManager.setScreenBright((ScreenBrightBean) msg.obj);
                    break;
                case CallJsType.TYPE_GET_TOKEN:
                    mJsManager.sendToken();
                    break;
                case CallJsType.TYPE_OPEN_WEB_IMAGE:
                    mJsManager.openWebImage((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Back and close icons both finish at once without walking page history; the title id
        // scrolls the page to its top, the menus id has no action, and the more button opens the
        // bottom sheet.
        if (view.getId() == R.id.web_back_iv) {
            finish();
        } else if (view.getId() == R.id.web_close_iv) {
            finish();
        } else if (view.getId() == R.id.web_title_tv) {
            mAgentWeb.getWebCreator().getWebView().scrollTo(0, 0);
        } else if (view.getId() == R.id.web_menus_iv) {
        } else if (view.getId() == R.id.web_more_ib) {
            showMoreDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the base class and only logs the request code.
        Log.e("TAG", "onActivityResult: " + requestCode);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; any other action returns false so default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            openSearch();
            return true;
        }
        return false;
    }

    private void openSearch() {
        // Hides the soft keyboard using mTitleBar's window.
        hideKeyboard(mTitleBar);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // Shrinks the window root to the space above the keyboard, e.g. a 2200 px baseline with an
        // 800 px keyboard gives 1400 px; initView must have set mLayoutParams and mRootHeight
        // first.
        mLayoutParams.height = mRootHeight - keyboardHeight;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Returns the window root to full height once the keyboard closes.
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    private void showMoreDialog() {
        Log.i(TAG, "---showMoreDialog===");
        // Bottom action sheet with a close icon and an add-to-desktop row; touching outside also
        // dismisses it.
        Dialog dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
        // 填充对话框的布局
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View inflate = layoutInflater.inflate(R.layout.dialog_tag_select, null);
        // 初始化控件
        AppCompatImageView dialogTagClose = inflate.findViewById(R.id.dialog_tag_close);
        dialogTagClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        LinearLayout addLL = inflate.findViewById(R.id.add_to_disk_ll);
        addLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addShortcut();
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        // The window is pinned to the bottom, made screen-wide and lifted 20 px, since with bottom
        // gravity y is an offset from the bottom edge.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtil.getScreenWithPx(getContext());
            lp.y = 20;
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
    }

    private void addShortcut() {
        // Works only once Glide has delivered iconBitmap; the shortcut takes the visible title and
        // description, the absolute imgUrl and the original redirect rather than mUrl, so the
        // appended token parameters and the PDF wrapper are not stored in it.
        if (iconBitmap != null) {
            ModuleBean bean = new ModuleBean(mTitle.getText().toString(), mModuleBean.getRedirect());
            bean.setIcon(imgUrl);
            bean.setDsc(mDescription.getText().toString());
            Log.i(TAG, "---addShortcut===" + bean.toString());
            ShortCutUtils.addDesktopShortCut(getContext(), this, bean, iconBitmap);
        } else {
            Log.i(TAG, "---bitmap is null===");
        }
    }

    private void openCall(String url) {
        // mailto, geo and tel links and other non-http schemes all end in this same
        // OpenSysActivityUtils.openCall helper.
        OpenSysActivityUtils.openCall(url);
    }

    private void getLocation() {
        // Relies on mJsManager, so it works only when the JavaScript objects were registered in
        // initAgentWeb.
        mJsManager.getLocation();
    }

    private void openUrlWithScheme(String url) {
        OpenSysActivityUtils.openCall(url);
    }

    /**
     * Answers the page's permission request made through RecordAppJsBridge.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for ReqCode with a parked continuation are used: HasPermission takes
        // RecordAppJsBridge.allGranted of the results, the continuation runs, and it is then
        // cleared so a later result cannot run it again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ReqCode && PermissionCall != null) {
            HasPermission = RecordAppJsBridge.allGranted(grantResults);
            PermissionCall.run();
            PermissionCall = null;
        }
    }
}
