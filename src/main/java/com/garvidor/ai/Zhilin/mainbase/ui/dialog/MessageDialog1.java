package com.garvidor.ai.Zhilin.mainbase.ui.dialog;

import android.content.Context;

import com.example.base.BaseDialog;

/** The confirm and cancel dialog of the history and logout screens. */
public final class MessageDialog1 {

    public static final class Builder extends MessageDialog.CommonBuilder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        protected void onConfirm() {
            if (mListener != null) {
                mListener.onConfirm(getDialog());
            }
        }

        @Override
        protected void onCancel() {
            if (mListener != null) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
