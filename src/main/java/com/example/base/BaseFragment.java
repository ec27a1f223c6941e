/*
 * Tracks two flags across the fragment's life: mPresented stays true for the instance, mLoaded
 * resets with every new view. onResume uses them so initPresenter runs once, while initView and
 * initData run on the first resume after each view is created.
 */
package com.example.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates its layout and, when first shown, runs initPresenter (once) and then
 * initView and initData (again whenever its view was recreated).
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    private A mActivity;
    private View mRootView;
    private boolean mPresented;
    private boolean mLoaded;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Erasure makes this a cast to BaseActivity only: a host that is not one fails here, one
        // of another subclass fails later where it is used as A.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view means it has not been set up, so the next onResume runs initView and initData
        // again.
        mLoaded = false;
        // A layout id of zero or less gives no view, and findViewById then has no root to search.
        mRootView = getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: first resume runs initPresenter, initView, initData; a later resume with the
        // same view runs none; after the view is recreated, only initView and initData.
        if (!mLoaded) {
            mLoaded = true;
            if (!mPresented) {
                mPresented = true;
                initPresenter();
            }
            initView();
            initData();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initPresenter() {
    }

    public A getAttachActivity() {
        return mActivity;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        return (V) mRootView.findViewById(id);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void finish() {
        // Skips an activity already finishing or a detached fragment.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /** Key presses passed on from the host activity; true when handled here. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
