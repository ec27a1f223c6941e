/*
 * AgentWeb settings that replace only the download handling: downloads the WebView hands off go to
 * a DefaultDownloadImpl subclass whose requests are built with DownloadImpl on the application
 * context. bindAgentWebSupport must run before setDownloader, because the subclass reads the
 * permission interceptor from the stored AgentWeb.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.WebListenerManager;
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;




public class CustomWebSettings extends AbsAgentWebSettings {

  private AgentWeb mAgentWeb;

  @Override
  protected void bindAgentWebSupport(AgentWeb agentWeb) {
    this.mAgentWeb = agentWeb;
  }

  /**
   * 替换默认下载器，继承DefaultDownloadImpl并使用DownloadImpl下载
   */
  @Override
  public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {

    // The WebView must have been created with an Activity context, or this cast throws
    // ClassCastException. The downloadListener argument is not passed on; the new instance takes
    // its place.
    return super.setDownloader(webView, new DefaultDownloadImpl((Activity) webView.getContext(), webView, mAgentWeb.getPermissionInterceptor()) {


      @Override
      protected ResourceRequest createResourceRequest(String url) {
        // Each request is built on the application context rather than on the WebView's Activity,
        // with quick progress and up to 5 retries.
        return DownloadImpl.getInstance(ActivityManager.getInstance().getApplication())
                .with(url)
                .quickProgress()
                .setEnableIndicator(true)
                .autoOpenIgnoreMD5()
                .setRetry(5)
                .setBlockMaxTime(100000);
      }

      @Override
      protected void taskEnqueue(ResourceRequest request) {
        // These overrides only call super, so start, progress and result events get the library's
        // default handling.
        request.enqueue(new DownloadListenerAdapter() {

          @Override
          public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
            return super.onResult(throwable, path, url, extra);
          }

          @Override
          public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
            super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
          }

          @DownloadingListener.MainThread
          @Override
          public void onProgress(String url, long downloaded, long length, long usedTime) {
            super.onProgress(url, downloaded, length, usedTime);
          }
        });
      }
    });
  }

}
