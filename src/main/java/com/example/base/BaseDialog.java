/*
 * Two parts: a dialog whose single platform dismiss listener fans out to a list of listeners, and
 * a generic builder that collects content, window layout, animation, dim and cancel settings and
 * applies them in create. The builder keeps the last dialog it created, which show, dismiss and
 * isShowing act on.
 */
package com.example.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.example.base.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

/** A dialog built by its Builder, with dismiss listeners that receive the dialog. */
public class BaseDialog extends AppCompatDialog {

    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The platform holds one dismiss listener; this one dispatches to the list, so calling
        // setOnDismissListener afterwards would replace the whole fan-out.
        super.setOnDismissListener(dialog -> {
            // Iterates a copy so a listener may add or remove listeners while being notified.
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismiss(this);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        /**
         * Copied into windowAnimations unchanged in create.
         */
        private int mAnimStyle = AnimAction.ANIM_DEFAULT;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mBackgroundDimEnabled = true;
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // A throwaway FrameLayout lets the layout's root keep its layout parameters without
            // being attached anywhere.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Needs setContentView called first; before that there is no view to search.
            return (V) mContentView.findViewById(id);
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public Context getContext() {
            return mContext;
        }

        public BaseDialog create() {
            // The theme is always BaseDialogStyle; the animation style is applied separately
            // through the window attributes.
            BaseDialog dialog = new BaseDialog(mContext, R.style.BaseDialogStyle);
            dialog.setContentView(mContentView);
            dialog.setCancelable(mCancelable);
            // Touch-outside cancel needs both flags: setCancelable(false) with
            // setCanceledOnTouchOutside(true) gives false.
            dialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);
            // Listeners are copied now; ones added to the builder later do not reach this dialog.
            for (OnDismissListener listener : mDismissListeners) {
                dialog.addOnDismissListener(listener);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = mWidth;
                params.height = mHeight;
                params.gravity = mGravity;
                params.windowAnimations = mAnimStyle;
                window.setAttributes(params);
                if (mBackgroundDimEnabled) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            // Each create builds a new dialog and replaces the stored one without dismissing it.
            mDialog = dialog;
            return dialog;
        }

        public BaseDialog show() {
            // Creates only on the first show; later calls show the same dialog with the settings
            // it was created with.
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            // Does nothing before create.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        @Override
        public void onClick(View view) {
        }
    }
}
