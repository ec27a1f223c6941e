/*
 * Builds a hint dialog from the hint_dialog layout, with a message and one of the three icon
 * constants, and closes it 2000 ms after it is shown. The dialog cannot be cancelled and leaves
 * the screen behind it undimmed. Its timer is posted on the message view, so it runs on the main
 * thread.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.example.base.BaseDialog;
import com.example.base.action.AnimAction;
import com.garvidor.ai.Zhilin.R;

/** A short hint with an icon that dismisses itself after a moment. */
public final class HintDialog {

    public static final int ICON_FINISH = R.drawable.hint_finish;
    public static final int ICON_ERROR = R.drawable.hint_error;
    public static final int ICON_WARNING = R.drawable.hint_warning;

    private static final int DURATION = 2000;

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;
        private final ImageView mIconView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.hint_dialog);
            setAnimStyle(AnimAction.ANIM_IOS);
            // The screen behind is not dimmed, and back or outside taps do not close the dialog;
            // only the timer does.
            setBackgroundDimEnabled(false);
            setCancelable(false);
            mMessageView = findViewById(R.id.tv_hint_message);
            mIconView = findViewById(R.id.iv_hint_icon);
        }

        /**
         * Looks up the string resource and hands the text to the CharSequence overload.
         */
        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        @Override
        public BaseDialog show() {
            BaseDialog dialog = super.show();
            // Each show starts its own 2-second timer, posted on the message view so that dismiss
            // runs on the UI thread.
            mMessageView.postDelayed(this::dismiss, DURATION);
            return dialog;
        }
    }
}
