/*
 * Shows a version name and change log with a close button and an update button. Pressing update
 * starts one download of mDownloadUrl, showing progress in the bar and in the button text. The
 * mDownloading flag ignores further presses until the result arrives. On success the file is
 * shared through the app's FileProvider and handed to the package installer; on failure the button
 * resets and a toast appears, so update can be pressed again. setForceUpdate hides the close
 * button and blocks cancelling, which leaves update as the only way out.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.example.base.BaseDialog;
import com.example.base.action.AnimAction;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;
import com.hjq.toast.ToastUtils;

/** Offers a new version: the update button downloads its APK with a progress, then installs it. */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final ProgressBar mProgressView;
        private final TextView mCloseView;
        private final TextView mUpdateView;
        /**
         * Must be set before update is pressed; it is read only when the download starts.
         */
        private String mDownloadUrl;
        /**
         * True from the start of a download until onResult, so a second press cannot start a
         * parallel download.
         */
        private boolean mDownloading;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_dialog);
            setAnimStyle(AnimAction.ANIM_IOS);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mProgressView = findViewById(R.id.pb_update_progress);
            mCloseView = findViewById(R.id.tv_update_close);
            mUpdateView = findViewById(R.id.tv_update_update);
            mCloseView.setOnClickListener(this);
            mUpdateView.setOnClickListener(this);
        }

        public Builder setVersionName(String name) {
            // The title resource and the version name are joined with one space.
            mNameView.setText(getString(R.string.update_title) + " " + name);
            return this;
        }

        /** A forced update has no cancel button and cannot be dismissed. */
        public Builder setForceUpdate(boolean force) {
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            // A dialog that is not cancelable also ignores back presses and outside taps.
            return setCancelable(!force);
        }

        public Builder setUpdateLog(String log) {
            mContentView.setText(log);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mUpdateView && !mDownloading) {
                download();
            }
        }

        private void download() {
            mDownloading = true;
            // The bar is reset to 0 before each attempt, including a retry after a failure.
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setProgress(0);
            DownloadImpl.getInstance(getContext()).with(mDownloadUrl).quickProgress().enqueue(new DownloadListenerAdapter() {
                @Override
                public void onProgress(String url, long downloaded, long length, long usedTime) {
                    // Integer percent of bytes received, computed in long so large files cannot
                    // overflow. For example, 3 MB of 12 MB gives 3 * 100 / 12 = 25. An unknown or
                    // zero length gives 0 instead of dividing by zero.
                    int percent = length > 0 ? (int) (downloaded * 100 / length) : 0;
                    mProgressView.setProgress(percent);
                    mUpdateView.setText(getContext().getString(R.string.update_downloading, percent));
                }

                @Override
                public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                    // Cleared on both outcomes so the update button works again.
                    mDownloading = false;
                    if (throwable != null) {
                        mUpdateView.setText(R.string.update_now);
                        ToastUtils.show(R.string.update_failed);
                        return false;
                    }
                    // Forces a full bar, since the last progress callback may have stopped short
                    // of 100.
                    mProgressView.setProgress(100);
                    mUpdateView.setText(R.string.update_now);
                    install(extra);
                    return true;
                }
            });
        }

        private void install(Extra extra) {
            Context context = getContext();
            // The authority is the package name plus ".provider" and must match a provider
            // declared for the app; a content URI is needed because file URIs cannot be handed to
            // another app on current Android.
            Uri uri = FileProvider.getUriForFile(context, AppConfig.getPackageName() + ".provider", extra.getFile());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK covers a context that is not an activity; the read grant lets the installer
            // open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }
}
