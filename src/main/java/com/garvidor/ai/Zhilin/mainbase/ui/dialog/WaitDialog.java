/*
 * Builds a loading dialog that cannot be cancelled, with an animated GIF and an optional message
 * line over a background that is not dimmed. The constructor inflates the layout and starts the
 * GIF, so setMessage can be called at any point after construction.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.example.base.BaseDialog;
import com.garvidor.ai.Zhilin.R;

public final class WaitDialog {

    /**
     * 等待对话框
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;
        private final ImageView mLoadingView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            // 背景不变暗
            setBackgroundDimEnabled(false);
            // 不可取消
            setCancelable(false);

            mMessageView = (TextView) findViewById(R.id.tv_wait_message);
            mLoadingView = (ImageView) findViewById(R.id.loading);
            // Glide decodes the drawable as an animated GIF and plays it in the loading view, tied
            // to the lifecycle of the given context.
            Glide.with(context).asGif().load(R.drawable.dragon).into(mLoadingView);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            // A null text hides the message with GONE, so it takes no space. Any non-null text,
            // even an empty one, makes it visible.
            mMessageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
