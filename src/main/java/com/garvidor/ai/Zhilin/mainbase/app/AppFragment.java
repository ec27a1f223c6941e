/*
 * Fragment base that owns a list of presenters and forwards loading-dialog calls to the hosting
 * AppActivity. initPresenter creates the list and calls the addPresenters hook, where subclasses
 * call addToPresenters to attach each presenter. onDestroy hides any showing dialog and detaches
 * every presenter. Request callbacks map to showing or hiding the activity's loading dialog, and
 * error, warning and confirm messages appear as a HintDialog with the matching icon.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import android.text.TextUtils;

import com.example.base.BaseFragment;
import com.garvidor.ai.Zhilin.mainbase.action.TitleBarAction;
import com.garvidor.ai.Zhilin.mainbase.action.ToastAction;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements ToastAction, TitleBarAction, IAppView {

    /**
     * Null until initPresenter runs; calling addToPresenters before then throws
     * NullPointerException.
     */
    protected List<IAppPresenter> mPresenters;

    @Override
    protected void initPresenter() {
        mPresenters = new ArrayList<>();
        addPresenters();
    }

    protected void addPresenters() {
    }

    protected void addToPresenters(IAppPresenter presenter) {
        mPresenters.add(presenter);
        // The presenter gets this fragment as its view and the fragment's current context, which
        // is null if the fragment is not attached.
        presenter.onAttach(this, this.getContext());
    }

    protected boolean statusBarDarkFont() {
        // 默认为深色字体
        return true;
    }

    /**
     * 是否在Dialog显示中
     */
    public boolean isShowDialog() {
        // The cast assumes the host is an AppActivity, matching type parameter A; with no attached
        // activity, this returns false and the dialog methods below do nothing.
        AppActivity activity = ((AppActivity) getAttachActivity());
        return activity != null && activity.isShowDialog();
    }

    /**
     * 显示加载框
     */
    public void showDialog() {
        AppActivity activity = ((AppActivity) getAttachActivity());
        if (activity != null) {
            activity.showDialog();
        }
    }

    public void showDialog(boolean requestFinish) {
        AppActivity activity = ((AppActivity) getAttachActivity());
        if (activity != null) {
            activity.showDialog(requestFinish);
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideDialog() {
        AppActivity activity = ((AppActivity) getAttachActivity());
        if (activity != null) {
            activity.hideDialog();
        }
    }

    /**
     * 请求开始回调方法
     */
    @Override
    public void onRequestStart(boolean showDialog) {
        // Even when no dialog was requested, onRequestEnd still calls hideDialog.
        if (showDialog) {
            showDialog();
        }
    }

    /**
     * 请求完成回调方法
     */
    @Override
    public void onRequestEnd() {
        hideDialog();
    }

    /**
     * 处理失败方法
     */
    @Override
    public void onError(String message) {
        // Overrides the interface default, so an empty message shows a blank dialog rather than a
        // fallback text.
        showDialogAndSpeech(message, HintDialog.ICON_ERROR);
    }

    // 警告提示信息
    public void onWarning(int stringId) {
        showDialogAndSpeech(stringId, HintDialog.ICON_WARNING);
    }

    public void onWarning(String message) {
        showDialogAndSpeech(message, HintDialog.ICON_WARNING);
    }

    /**
     * 处理成功方法
     */
    public void onConfirm(int stringId) {
        showDialogAndSpeech(stringId, HintDialog.ICON_FINISH);
    }

    public void onConfirm(String message) {
        showDialogAndSpeech(message, HintDialog.ICON_FINISH);
    }

    private void showDialogAndSpeech(int stringId, int icon) {
        new HintDialog.Builder(getContext())
                .setIcon(icon)
                .setMessage(stringId)
                .show();
    }

    private void showDialogAndSpeech(String message, int icon) {
        // 消息为空时用空格代替
        if (TextUtils.isEmpty(message)) {
            // A single space replaces an empty message so the dialog is still built with some
            // text.
            message = " ";
        }

        new HintDialog.Builder(getContext())
                .setIcon(icon)
                .setMessage(message)
                .show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog belongs to the activity, so it is hidden here to keep it from outliving the
        // fragment.
        if (isShowDialog()) {
            hideDialog();
        }
        if (mPresenters!= null) {
            // Presenters are detached in the order they were added; the list itself is not
            // cleared.
            for (IAppPresenter presenter : mPresenters) {
                presenter.onDetach();
            }
        }
    }
}
