/*
 * Reuses the message dialog's layout and buttons through CommonBuilder, and makes the layout's
 * input field visible. On confirm, the field's current text goes to this class's own OnListener.
 * That listener takes the place of MessageDialog's, because onConfirm and onCancel are overridden
 * here.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.base.BaseDialog;
import com.garvidor.ai.Zhilin.R;

/** A prompt: a text field, and confirm hands back what was typed. */
public final class InputDialog {

    public static final class Builder extends MessageDialog.CommonBuilder<Builder> {

        private final EditText mInputView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            mInputView = findViewById(R.id.et_input_message);
            mInputView.setVisibility(View.VISIBLE);
        }

        public Builder setContent(String text) {
            mInputView.setText(text);
            return this;
        }

        public Builder setHint(String text) {
            // The hint text also becomes the dialog's message, so it stays visible once the user
            // has typed in the field.
            mInputView.setHint(text);
            return setMessage(text);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        protected void onConfirm() {
            if (mListener != null) {
                // The text is read at the moment of the press; with auto-dismiss on,
                // CommonBuilder.onClick has already called dismiss before this runs.
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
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
        void onConfirm(BaseDialog dialog, String content);

        void onCancel(BaseDialog dialog);
    }
}
