/*
 * Builds confirm-or-cancel dialogs from the message_dialog layout. CommonBuilder wires up the
 * title, message and both buttons, hides the title, message or cancel button when its text is
 * empty, and routes clicks. A click first dismisses the dialog when auto-dismiss is on, then calls
 * onConfirm or onCancel, which subclasses such as InputDialog override to report more data. The B
 * type parameter lets every setter return the concrete builder for chaining.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.example.base.BaseDialog;
import com.example.base.action.AnimAction;
import com.garvidor.ai.Zhilin.R;

/** A message with a confirm and a cancel button. */
public final class MessageDialog {

    /** The message dialog's parts and listener that MessageDialog and InputDialog share. */
    public abstract static class CommonBuilder<B extends CommonBuilder<?>> extends BaseDialog.Builder<B> {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mConfirmView;
        private final TextView mCancelView;
        /**
         * True by default, so every button press dismisses the dialog before the listener runs.
         */
        private boolean mAutoDismiss = true;
        /**
         * Null until listener is called; until then, onConfirm and onCancel do nothing.
         */
        private OnListener mListener;

        public CommonBuilder(Context context) {
            super(context);
            setContentView(R.layout.message_dialog);
            setAnimStyle(AnimAction.ANIM_IOS);
            mTitleView = findViewById(R.id.tv_message_title);
            mMessageView = findViewById(R.id.tv_message_message);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            // The builder itself is the click listener, so presses on both buttons arrive in
            // onClick.
            mConfirmView.setOnClickListener(this);
            mCancelView.setOnClickListener(this);
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            // Empty or null text hides the title with GONE, which also removes its space from the
            // layout.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            // The unchecked cast holds as long as each subclass passes itself as B, as Builder and
            // InputDialog.Builder do.
            return (B) this;
        }

        public B setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setMessage(CharSequence text) {
            mMessageView.setText(text);
            mMessageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        /** An empty text hides the cancel button. */
        @SuppressWarnings("unchecked")
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        /** Whether a button press closes the dialog; it does by default. */
        @SuppressWarnings("unchecked")
        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the callback runs, so a listener that wants the
            // dialog to stay open needs auto-dismiss turned off beforehand.
            if (mAutoDismiss) {
                dismiss();
            }
            // Views are compared by identity; a click from any other view calls neither callback.
            if (view == mConfirmView) {
                onConfirm();
            } else if (view == mCancelView) {
                onCancel();
            }
        }

        @SuppressWarnings("unchecked")
        protected B listener(OnListener listener) {
            mListener = listener;
            return (B) this;
        }

        protected void onConfirm() {
            if (mListener != null) {
                mListener.onConfirm(getDialog());
            }
        }

        protected void onCancel() {
            if (mListener != null) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public static final class Builder extends CommonBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public Builder setListener(OnListener listener) {
            return listener(listener);
        }
    }

    /**
     * onCancel has an empty default, so callers only have to handle confirm.
     */
    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
