/*
 * Launches the system camera to capture a photo or video into a timestamped file under the public
 * DCIM/Camera folder, and reports the outcome to a listener. The static start method picks the
 * target file, passes it and the video flag to this activity as extras, and waits for its result.
 * initData checks permissions and that some app handles the capture intent, wraps the file in a
 * FileProvider content URI and forwards it to the system capture activity. On success the file is
 * handed to the media scanner and the result code is passed back, where the callback in start
 * picks between a returned output URI and the file on disk. getLayoutId returns 0 and initView is
 * empty, so all work happens in initData.
 */
package com.garvidor.ai.Zhilin.ui.image;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.example.base.BaseActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.mainbase.aop.DebugLog;
import com.garvidor.ai.Zhilin.mainbase.aop.Permissions;
import com.garvidor.ai.Zhilin.mainbase.app.AppActivity;
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机拍照界面
 */
public final class CameraActivity extends AppActivity {

    /**
     * Photo-only entry point: delegates with video set to false.
     */
    public static void start(BaseActivity activity, OnCameraListener listener) {
        start(activity, false, listener);
    }

    /**
     * The target path is fixed here, before the activity starts, so the result callback can fall
     * back to checking that same file when no output URI comes back.
     */
    @DebugLog
    @Permissions({Permission.MANAGE_EXTERNAL_STORAGE, Permission.CAMERA})
    public static void start(BaseActivity activity, boolean video, OnCameraListener listener) {
        // 创建图片的存储路径
        File cameraFile = createCameraFile(video);
        Intent intent = new Intent(activity, CameraActivity.class);
        // File is Serializable, so it travels as a serializable extra and is read back with
        // getSerializable in initData.
        intent.putExtra("file", cameraFile);
        intent.putExtra("video", video);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // A null listener still starts the camera; only the reporting is skipped.
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A URI returned under EXTRA_OUTPUT wins over the file; initData calls
                    // setResult with a code only and no data intent, so this branch fires only if
                    // data carries that extra.
                    Uri path = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (path != null) {
                        listener.onSelected(path);
                        return;
                    }
                }
                // isFile confirms the capture was actually written; on RESULT_OK with no file,
                // neither callback runs.
                if (cameraFile.isFile()) {
                    listener.onSelected(cameraFile);
                }
            } else {
                // Any other code counts as a cancel, including the early finish in initData
                // without setResult, which leaves the activity's default RESULT_CANCELED.
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        final boolean video = getBoolean("video");
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE
                : MediaStore.ACTION_IMAGE_CAPTURE);
        // Fails fast with a toast when either permission is missing or no installed app resolves
        // the capture intent.
        if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE, Permission.CAMERA) ||
                intent.resolveActivity(getPackageManager()) == null) {
            toast(R.string.camera_launch_fail);
            finish();
            return;
        }
        final File cameraFile = (File) getSerializable("file");
        if (cameraFile == null) {
            toast(R.string.camera_image_error);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The authority is the package name plus ".provider"; if no FileProvider with that
        // authority covers the file's directory, getUriForFile throws IllegalArgumentException.
        Uri cameraUri = FileProvider.getUriForFile(this, AppConfig.getPackageName() + ".provider",
                cameraFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // 通过系统 Activity 启动相机
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                // Scanning registers the new file with the media store so gallery apps can see it.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{cameraFile.getPath()}, null, null);
            }
            // Only the result code is forwarded; the caller locates the capture through the file
            // it created.
            setResult(resultCode);
            finish();
        });
    }

    /**
     * 创建图片路径
     */
    private static File createCameraFile(boolean video) {
        // Falls back to the external storage root when DCIM/Camera is missing and cannot be
        // created. Names follow IMG_yyyyMMdd_HHmmss.jpg or VID_…mp4 with one-second resolution, so
        // two calls within the same second get the same path.
        File dcimFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dcimFile.exists() || !dcimFile.isDirectory()) {
            if (!dcimFile.mkdirs()) {
                dcimFile = Environment.getExternalStorageDirectory();
            }
        }
        return new File(dcimFile, (video ? "VID" : "IMG") + "_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) +
                (video ? ".mp4" : ".jpg"));
    }

    /**
     * All methods default to no-ops, so callers override only what they need; onSelected(Uri) runs
     * when the result carries an output URI, onSelected(File) otherwise.
     */
    public interface OnCameraListener {

        /**
         * 选中路径
         */
        default void onSelected(File file) {}

        /**
         * 选中路径
         */
        default void onSelected(Uri data) {}

        /**
         * 取消选择
         */
        default void onCancel() {}
    }
}
