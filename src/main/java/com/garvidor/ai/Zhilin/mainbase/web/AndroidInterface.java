/*
 * Bridge object whose @JavascriptInterface methods a web page calls. Each call logs its input,
 * normalises or parses it, and forwards it as a Handler message whose what is a CallJsType code
 * and whose obj is the payload. The Handler comes from whichever host built this object
 * (WebActivity, WebAssistantActivity or WebFragment) and is fetched once, on first use. JSON parse
 * failures are reported back to the page through JsManager.callDataError with the page's callback
 * name. toDial is the one method that acts directly, starting the dialer itself.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.garvidor.ai.Zhilin.mainbase.http.gson.GsonUtil;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.WebMenuBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.TopActionBarBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.TopBarBean;

import java.io.File;
import java.util.List;

import timber.log.Timber;

/**
 * html能调的js方法通知到java方法的方式：
 *
 * 通过js和java方法的交互
   javascript:android.setTitle('你好')

      JavascriptInterface--js能直接调的java方法
          AndroidInterface setTitle --
 */
public class AndroidInterface {


  private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath()
          + File.separator + "Buddhism" + File.separator;
  private Gson mGson;
  private WebActivity mWebActivity;
  private WebAssistantActivity mWebAssistantActivity;
  private WebFragment mWebFragment;

  /**
   * Used only to report JSON parse failures back to the page.
   */
  private JsManager mJsManager;


  /**
   * Matches the android. prefix used in the JavaScript call shown in the class comment.
   */
  public static final String OBJECT_NAME = "android";
  private Handler mHandler;
  private static final String TAG = "AndroidInterface";


  /**
   * There is one constructor per host type, and each fills only its own host field. So exactly one
   * of mWebActivity, mWebAssistantActivity and mWebFragment is non-null, and that host decides
   * where sendMessage posts.
   */
  public AndroidInterface(WebActivity activity, JsManager jsManager) {
    mWebActivity = activity;
    mJsManager = jsManager;
    mGson = GsonUtil.getGson();
  }

  public AndroidInterface(WebAssistantActivity activity, JsManager jsManager) {
    mWebAssistantActivity = activity;
    mJsManager = jsManager;
    mGson = GsonUtil.getGson();
  }

  public AndroidInterface(WebFragment activity, JsManager jsManager) {
    mWebFragment = activity;
    mJsManager = jsManager;
    mGson = GsonUtil.getGson();
  }


  /**
   * 设置标题
   */
  @JavascriptInterface
  public void setTitle(String title) {
    // 标题为空时使用空字符串
    title = TextUtils.isEmpty(title) ? "" : title;
    sendMessage(CallJsType.TYPE_SET_TITLE, title);
  }

  /**
   * 设置自定义的顶部栏
   */
  @JavascriptInterface
  public void setShowTopView(String data) {
    Timber.e("AndroidInterface setShowTopView -->>\n" + data);
    TopBarBean topBarBean = null;
    try {
      // Gson returns null for null or empty input and throws on malformed JSON. Both cases end in
      // the callDataError branch below, so on failure the page is sent callbackSetShowTopView.
      topBarBean = mGson.fromJson(data, TopBarBean.class);
    } catch (Exception e) {
      Timber.e("AndroidInterface setShowTopView -->>\n" + e);
    }
    if (topBarBean != null) {
      sendMessage(CallJsType.TYPE_SET_TOP_VIEW, topBarBean);
    } else {
      // This string equals CallJsType.JsFun.FUN_SET_SHOW_TOP_VIEW_CALLBACK but is a separate
      // literal, so renaming one does not rename the other.
      callDataError("callbackSetShowTopView");
    }
  }


  /**
   * 打开网页图片浏览器
   */
  @JavascriptInterface
  public void openWebImage(String data) {
    Timber.e("AndroidInterface openWebImage -->>\n" + data);
    // A null or empty payload is dropped silently: no message is sent and no error callback fires.
    if (!TextUtils.isEmpty(data)) {
      sendMessage(CallJsType.TYPE_OPEN_WEB_IMAGE, data);
    }

  }

  /**
   * 是否需要刷新页面
   */
  @JavascriptInterface
  public void isNeedRefresh(String server) {
    Timber.e("isNeedRefresh -- " + server);
    // A null or empty value becomes the string "false", not a boolean, so obj is always a
    // non-empty String.
    sendMessage(CallJsType.TYPE_IS_NEED_REFRESH, TextUtils.isEmpty(server) ? "false" : server);
  }

  /**
   * 重新加载
   */
  @JavascriptInterface
  public void webReload(String data) {
    Timber.e("AndroidInterface webReload -->>\n" + data);
    sendMessage(CallJsType.TYPE_WEB_RELOAD, TextUtils.isEmpty(data) ? "false" : data);
  }

  /**
   * 打开新窗口，仅记录日志
   */
  @JavascriptInterface
  public void openWindow(String data) {
    Timber.e("AndroidInterface openWindow -->>\n" + data);
  }


  /**
   * Token过期
   */
  @JavascriptInterface
  public void tokenExpired() {
    Timber.e("AndroidInterface -- tokenExpired>>");
    // Signal-only messages like this one carry a null obj; only the what code distinguishes them.
    sendMessage(CallJsType.TYPE_TOKEN_EXPIRED, null);
  }

  /**
   * 获取Token
   * javascript:android.getToken()
   */
  @JavascriptInterface
  public void getToken() {
    Timber.e("AndroidInterface -- getToken>>");
    sendMessage(CallJsType.TYPE_GET_TOKEN, null);
  }


  /**
   * 人脸录入使用相机拍照
   */
  @JavascriptInterface
  public void contrastFaceLive() {
    Timber.e("AndroidInterface openWindow -->>");
    sendMessage(CallJsType.TYPE_FACE_LIVE_AND_GET_IMG, null);
  }


  /**
   * 换卡 更新头像
   */
  @JavascriptInterface
  public void replaceCardAvatar(String data) {
    Timber.e("AndroidInterface replaceCardAvatar -->>\n" + data);
    data = TextUtils.isEmpty(data) ? "" : data;
    sendMessage(CallJsType.TYPE_ANDROID_REPLACE_CARD_AVATAR, data);
  }


  /**
   * 停止进度条
   */
  @JavascriptInterface
  public void stopProgress() {
    Timber.e("AndroidInterface stopProgress -->>");
    sendMessage(CallJsType.TYPE_STOP_PROGRESS, null);
  }


  /**
   * 初始化文件上传插件，仅记录日志
   */
  @JavascriptInterface
  public void initMime(String data) {
    Timber.e("AndroidInterface initMime -->>\n" + data);
  }

  /**
   * 初始化图片上传插件，仅记录日志
   */
  @JavascriptInterface
  public void initMimeType(String data) {
    Timber.e("AndroidInterface initMimeType -->>\n" + data);
  }

  /**
   * h5处理完毕返回首页时使用
   */
  @JavascriptInterface
  public void goToMain() {
    Timber.e("AndroidInterface goToMain -->>");
    sendMessage(CallJsType.TYPE_GO_TO_MAIN, null);
  }

  /**
   * H5进入用户资料
   */
  @JavascriptInterface
  public void goToUserInfoCode(String data) {
    Timber.e("AndroidInterface goToUserInfoCode -->>\n" + data);
    // Unlike setTitle and replaceCardAvatar, data is forwarded as is, so obj may be null.
    sendMessage(CallJsType.TYPE_GO_TO_USER_INFO_CODE, data);
  }

  /**
   * H5进入付款码页面
   */
  @JavascriptInterface
  public void goToPayCode() {
    Timber.e("AndroidInterface goToPayCode -->>");
    sendMessage(CallJsType.TYPE_GO_TO_PAY_CODE, null);
  }

  /**
   *	获取用户头像
   */
  @JavascriptInterface
  public void getUserIcon() {
    Timber.e("AndroidInterface getUserIcon -->>");
    sendMessage(CallJsType.TYPE_GET_USER_ICON, null);
  }

  /**
   * 清除搜索
   */
  @JavascriptInterface
  public void clearSearch() {
    Timber.e("AndroidInterface clearSearch -->>");
    sendMessage(CallJsType.TYPE_CLEAR_SEARCH, null);
  }


  /**
   * 底部导航填充
   */
  @JavascriptInterface
  public void setMenus(String data) {
    Timber.e("AndroidInterface setMenus -->>\n" + data);
    WebMenuBean menuBean = null;
    try {
      menuBean = mGson.fromJson(data, WebMenuBean.class);
    } catch (Exception e) {
      Timber.e("AndroidInterface setMenus -->>\n" + e);
    }
    if (menuBean != null) {
      sendMessage(CallJsType.TYPE_SET_MENUS, menuBean);
    } else {
      // Same literal as CallJsType.JsFun.FUN_SET_MENUS_CALLBACK, kept separately.
      callDataError("setMenusCallback");
    }
  }

  /**
   * 设置顶部导航
   */
  @JavascriptInterface
  public void setActionBar(String data) {
    Timber.e("AndroidInterface setActionBar -->>\n" + data);
    TopActionBarBean topActionBarBean = null;
    try {
      topActionBarBean = mGson.fromJson(data, TopActionBarBean.class);
    } catch (Exception e) {
      Timber.e("AndroidInterface setActionBar -->>\n" + e);
    }
    if (topActionBarBean != null) {
      sendMessage(CallJsType.TYPE_SET_ACTION_BAR, topActionBarBean);
    } else {
      // Same literal as CallJsType.JsFun.FUN_SET_ACTION_BAR_CALLBACK, kept separately.
      callDataError("setActionBarCallback");
    }
  }

  /**
   * 分享网页，仅记录日志
   */
  @JavascriptInterface
  public void webShare(String data) {
    Timber.e("AndroidInterface webShare -->>\n" + data);
  }

  @JavascriptInterface
  public void toDial(String number){
    Log.i(TAG, "---toDial==="+number);
    Context finalContext;
    // The context comes from the first non-null host in the order activity, fragment, assistant.
    // With no host, the call returns without dialing.
    if (mWebActivity!=null){
      finalContext = mWebActivity.getContext();
    }else if (mWebFragment!=null){
      finalContext = mWebFragment.getContext();
    }else if (mWebAssistantActivity!=null){
      finalContext = mWebAssistantActivity.getContext();
    }else{
      finalContext = null;
    }
    if (finalContext==null) return;
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
    // number is appended unchanged, so "12345" gives tel:12345.
    if (XXPermissions.isGranted(finalContext, Manifest.permission.CALL_PHONE)){
      Intent intent = new Intent(Intent.ACTION_DIAL);
      intent.setData(Uri.parse("tel:" + number));
      finalContext.startActivity(intent);
    }else{
      XXPermissions.with(finalContext).permission(Manifest.permission.CALL_PHONE).request(new OnPermissionCallback() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
          // all is false when only part of the requested set was granted. Since only CALL_PHONE is
          // requested, true here means that permission was granted.
          if (all) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            finalContext.startActivity(intent);
          }
        }
        @Override
        public void onDenied(List<String> permissions, boolean never) {
          // Shown on any denial, whether or not never reports that further prompts are blocked.
          Toast.makeText(finalContext,"拨打电话权限被拒绝",Toast.LENGTH_SHORT).show();
        }
      });
    }
  }


  /**
   * 发消息到主线程
   */
  private void sendMessage(int type, Object data) {
    // 添加handler空判断
    if (mHandler == null) {
      // 在Activity和Fragment都为空时进行拦截不在刷新mHandler
      if (mWebActivity == null && mWebFragment == null && mWebAssistantActivity == null) {
        return;
      }
      // The handler is looked up only while mHandler is null and is cached from then on, so a host
      // that later replaces its Handler is not seen.
      if (mWebActivity != null) {
        mHandler = mWebActivity.getWebHandler();
      }
      if (mWebFragment != null) {
        mHandler = mWebFragment.getWebHandler();
      }
      if (mWebAssistantActivity != null) {
        mHandler = mWebAssistantActivity.getWebHandler();
      }
    }
    // @JavascriptInterface methods run on a WebView background thread, not the UI thread, and
    // posting through the host's Handler moves the work onto that Handler's looper. A delay of 0
    // queues the message behind any that are already pending.
    mHandler.sendMessageDelayed(mHandler.obtainMessage(type, data), 0);
  }

  /**
   * 参数传递错误
   */
  private void callDataError(String funBack) {
    mJsManager.callDataError(funBack);
  }
  @JavascriptInterface
  public void jsHistoryBack() {
    // 100 and 101 lie outside the CallJsType values, which run from -1 to 50. A new CallJsType
    // constant must not take either number, or the two could not be told apart in the handler.
    sendMessage(100, null);
  }
  @JavascriptInterface
  public void jsHistoryGo() {
    sendMessage(101, null);
  }
}
