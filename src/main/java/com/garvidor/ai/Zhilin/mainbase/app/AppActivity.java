/*
 * Base activity adding a reference-counted wait dialog, throttled error and hint dialogs, a lazily
 * built title bar, status bar setup, and slide animations on launch and finish. Presenters are
 * collected in initPresenter through the addPresenters hook, attached to this view as they are
 * added, and detached in onDestroy. onRequestStart and onRequestEnd drive the wait dialog counter,
 * so overlapping requests share one dialog. The error throttle state lives on the HttpClient
 * singleton, not in the activity.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.example.base.BaseActivity;
import com.example.base.BaseDialog;
import com.example.base.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.garvidor.ai.Zhilin.http.ok.HttpClient;
import com.garvidor.ai.Zhilin.mainbase.action.TitleBarAction;
import com.garvidor.ai.Zhilin.mainbase.action.ToastAction;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AppActivity extends BaseActivity
        implements ToastAction, TitleBarAction, IAppView {
    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    private BaseDialog mDialog;
    /**
     * Count of outstanding wait-dialog requests; the dialog is shown while it is above zero and
     * dismissed when it returns to zero.
     */
    private int mDialogTotal;
    protected List<IAppPresenter> mPresenters;

    /**
     * True from showDialog(String, int) until that hint dialog is dismissed; the int-message
     * overload does not touch it.
     */
    public boolean isErrorDialogShowing = false;

    public boolean isShowDialog(){
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    protected void initPresenter() {
        // The list must exist before addPresenters runs, because addToPresenters adds to it
        // directly.
        mPresenters = new ArrayList<>();
        addPresenters();
    }

    protected void addPresenters() {

    }

    protected void addToPresenters(final IAppPresenter pPresenter) {
        mPresenters.add(pPresenter);
        // Attaches as it is added, pairing with onDetach in onDestroy.
        pPresenter.onAttach(this, getContext());
    }

    public void showDialog(){
        // Counts up at once but shows only after 300 ms, so if hideDialog brings the count back to
        // zero first, a fast request never flashes the dialog.
        mDialogTotal++;
        postDelayed(() -> {
            if (mDialogTotal > 0) {//判断等待框总数大于零
                if (!isFinishing()) {//当前页面没有销毁
                    if (mDialog == null) {//等待框对象为空时
                        mDialog = new WaitDialog.Builder(this)
                                .setCancelable(false)
                                .create();
                    }
                    if (!mDialog.isShowing()) {//等待框没展示
                        mDialog.show();
                    }
                }
            }
        }, 300);
    }

    public void showDialog(boolean isCancel) {

        // Cancelability only applies when this call creates the dialog; a dialog already built by
        // an earlier call keeps its setting.
        mDialogTotal++;

        postDelayed(() -> {
            if (mDialogTotal > 0) {//判断等待框总数大于零
                if (!isFinishing()) {//当前页面没有销毁
                    if (mDialog == null) {//等待框对象为空时
                        mDialog = new WaitDialog.Builder(this)
                                .setCancelable(isCancel)
                                .create();
                    }
                    if (!mDialog.isShowing()) {//等待框没展示
                        mDialog.show();
                    }
                }
            }
        }, 300);
    }

    public void hideDialog(){
        // Never lets the count go negative. Example: two showDialog calls give 2, the first
        // hideDialog gives 1 and leaves the dialog up, and the second gives 0 and dismisses it.
        if (mDialogTotal > 0) {
            mDialogTotal--;//等待框总数减一
        }
        if (mDialogTotal == 0) {//判断等待框总数为零
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Built once and cached by getStatusBarConfig; subclasses change the font colour through
     * isStatusBarDarkFont.
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                .barColor(R.color.transparent)
                // 状态栏字体和导航栏内容自动变色，必须指定状态栏颜色才可以自动变色
                .navigationBarAlpha(0.01f)
                .autoDarkModeEnable(true)
                .autoStatusBarDarkModeEnable(true,0.2f)
                .autoNavigationBarDarkModeEnable(true,0.2f)
                .fullScreen(false);
    }


    protected boolean isStatusBarDarkFont() {
        return true;
    }

    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    @Override
    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public TitleBar getTitleBar() {
        // Looked up from the content view on first use; if none is found, the lookup repeats on
        // each call.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Every launch routed through this method plays the right-in slide, while finish plays the
        // left slide pair.
        overridePendingTransition(com.garvidor.ai.Zhilin.R.anim.right_in_activity, com.garvidor.ai.Zhilin.R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.garvidor.ai.Zhilin.R.anim.left_in_activity, com.garvidor.ai.Zhilin.R.anim.left_out_activity);
    }

    @Override
    public void onRequestStart(boolean pIsNeedDialog) {
        if (pIsNeedDialog){
            showDialog();
        }
    }

    @Override
    public void onRequestEnd() {
        hideDialog();
    }

    @Override
    public void onError(String message) {
        // Drops an error shown within the HttpClient interval of the last one; for example, with a
        // 2000 ms interval a second error 500 ms later is ignored. An empty or null message falls
        // back to a generic text.
        if ((System.currentTimeMillis() - HttpClient.getInstance().getShowErrorTime()) 
                < HttpClient.getInstance().getIntervalTime()){
            return;
        }
        HttpClient.getInstance().setShowErrorTime(System.currentTimeMillis());
        if (TextUtils.isEmpty(message)) {
            message = "未知错误";
        }
        showDialog(message, HintDialog.ICON_ERROR);
    }

    /**
     * Warnings and confirmations bypass the onError throttle and always open a new hint dialog.
     */
    public void onWarning(int pErrorId) {
        showDialog(pErrorId, HintDialog.ICON_WARNING);
    }

    public void onWarning(String pMsg) {
        showDialog(pMsg, HintDialog.ICON_WARNING);
    }

    public void onConfirm(int pErrorId) {
        showDialog(pErrorId, HintDialog.ICON_FINISH);
    }

    public void onConfirm(String pMsg) {
        showDialog(pMsg, HintDialog.ICON_FINISH);
    }

    private void showDialog(int message, int icon) {
        new HintDialog.Builder(this)
                .setIcon(icon)
                .setMessage(message)
                .show();
    }

    public void showDialog(String message, int icon) {

        isErrorDialogShowing = true;
        new HintDialog.Builder(this)
                .setIcon(icon)
                .setMessage(message)
                .addOnDismissListener((dialog) -> isErrorDialogShowing = false)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before dropping the reference keeps a still-visible wait dialog from
        // outliving the activity window; presenters are detached before the superclass teardown.
        if (isShowDialog()) {
            mDialog.dismiss();
        }
        mDialog = null;
        if (mPresenters != null) {
            for (IAppPresenter pPresenter : mPresenters) {
                pPresenter.onDetach();
            }
        }
        super.onDestroy();
    }
}
