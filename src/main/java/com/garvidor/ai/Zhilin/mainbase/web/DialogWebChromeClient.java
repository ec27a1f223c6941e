/*
 * Handles browser-level requests from a WebView on behalf of one BaseActivity. Page requests for
 * microphone, camera and location become runtime permission requests made through XXPermissions.
 * alert, confirm and prompt are shown with the app's own dialogs, and file inputs are served by
 * the app. A file input takes the path onShowFileChooser, permission check, showChooseImageDialog,
 * then openCamera or openSystemFileChooser. The callback saved in mFilePathCallback is answered at
 * the end of that path with URIs, or with null on denial or cancel. Every dialog and permission
 * result arrives asynchronously, so each request object or callback is captured and answered later
 * from a listener.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.base.BaseDialog;
import com.example.base.action.AnimAction;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.WebChromeClient;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.InputDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog;
import com.garvidor.ai.Zhilin.ui.dialog.MenuDialog;
import com.garvidor.ai.Zhilin.ui.image.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class DialogWebChromeClient extends WebChromeClient {
    private static final String TAG = "DialogWebChromeClient";
    /**
     * Used as the Context for dialogs and permission requests and as the result launcher. It has
     * to be a BaseActivity because openSystemFileChooser uses its callback-based
     * startActivityForResult.
     */
    BaseActivity mBaseActivity;
    /**
     * Set on each onShowFileChooser call and read later by the menu and permission listeners, so a
     * newer chooser request replaces the one still pending.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public DialogWebChromeClient(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Log.i(TAG, "---onPermissionRequest===" + request.toString());
        // Only audio and video capture add permissions. Other resources add nothing to the list,
        // but they are still granted below because grant passes the full getResources() array.
        String[] resources = request.getResources();
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < resources.length; i++) {
            switch (resources[i]) {
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    permissionList.add(Permission.RECORD_AUDIO);
                    // Storage is added at most once, even when both captures are asked for; e.g.
                    // [audio, video] gives RECORD_AUDIO, MANAGE_EXTERNAL_STORAGE, CAMERA.
                    if (!permissionList.contains(Permission.MANAGE_EXTERNAL_STORAGE))
                        permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                    break;
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    permissionList.add(Permission.CAMERA);
                    if (!permissionList.contains(Permission.MANAGE_EXTERNAL_STORAGE))
                        permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                    break;
            }
        }
        // If everything is already granted, the page gets what it asked for. Otherwise the user is
        // asked first, and a refusal denies the request. After all permissions are granted, this
        // method runs again and takes this branch.
        if (XXPermissions.isGranted(mBaseActivity,permissionList)) {
            request.grant(request.getResources());
        } else {
            new MessageDialog.Builder(mBaseActivity)
                    // 标题可以不用填写
                    .setTitle(R.string.common_permission_title_for_web_no)
                    .setMessage(R.string.common_permission_hint_for_web_no)
                    .setConfirm(R.string.common_web_location_permission_allow)
                    .setCancel(R.string.common_web_location_permission_reject)
                    .setCancelable(false)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                                //申请网页所需的权限
                                XXPermissions.with(mBaseActivity)
                                        .permission(permissionList)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (all) {
                                                    onPermissionRequest(request);
                                                }
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                // 用户拒绝了权限申请
                                                request.deny();
                                            }
                                        });

                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Refusing in the explanation dialog denies the page at once, without
                            // asking the system for anything.
                            request.deny();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        final Activity activity = mBaseActivity;
        // With no host activity, no dialog is shown and the callback is not invoked.
        if (activity == null) {
            return;
        }
        new MessageDialog.Builder(activity)
                // 标题可以不用填写
                .setMessage(R.string.common_web_location_permission_title)
                .setConfirm(R.string.common_web_location_permission_allow)
                .setCancel(R.string.common_web_location_permission_reject)
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        //申请定位权限
                        XXPermissions.with(activity)
                                .permission(Permission.ACCESS_FINE_LOCATION)
                                .permission(Permission.ACCESS_COARSE_LOCATION)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            // The arguments are origin, allow and retain: allowing
                                            // with retain true keeps the grant for this origin
                                            // beyond the current page.
                                            callback.invoke(origin, true, true);
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        // Not remembered, so the page may ask again once it is granted.
                                        callback.invoke(origin, false, false);
                                    }
                                });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancelling the explanation dialog denies with retain true, so the denial
                        // is kept for this origin. This differs from a system refusal, which is
                        // not kept.
                        callback.invoke(origin, false, true);
                    }
                })
                .show();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is only logged after the default handling runs.
        super.onProgressChanged(view, newProgress);
        Log.i(TAG, "onProgressChanged -->>   " + newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Placeholder titles are blanked: empty, the text "null", loading markers, about:blank,
        // index.html, and anything starting with "http" (so raw http and https URLs too). E.g. a
        // title equal to the page URL becomes "". The cleaned title is only logged here.
        if (TextUtils.isEmpty(title) || "null".equals(title) || "网页无法打开".equals(title) || title.startsWith("加载中") || title.startsWith("Loading") || title.startsWith("loading")
                || title.startsWith("about:blank") || title.startsWith("index.html") || title.startsWith("http")) {
            title = "";
        }
        Timber.e("onReceivedTitle -->>   " + title);
    }

    /**
     * 用提示对话框显示 alert()，对话框关闭时确认
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells the WebView this alert is handled here. The script stays blocked
        // until result.confirm() runs from the dismiss listener, which fires however the dialog
        // closes.
        new HintDialog.Builder(view.getContext())
                .setIcon(HintDialog.ICON_WARNING)
                .setMessage(message)
                .addOnDismissListener(dialog -> result.confirm())
                .show();
        return true;
    }

    /**
     * 用消息对话框显示 confirm()
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // The dialog is not cancelable, so the user must pick a button; confirm() in the script
        // then returns true or false through result.
        new MessageDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setAnimStyle(AnimAction.ANIM_IOS)
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        result.confirm();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    /**
     * 用输入对话框显示 prompt()
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The page's default value fills the input and its message becomes the hint. Confirming
        // returns the typed text as prompt()'s value, and cancelling makes prompt() return null.
        new InputDialog.Builder(view.getContext())
                .setContent(defaultValue)
                .setHint(message)
                .setListener(new InputDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        result.confirm(content);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        result.cancel();
                    }
                })
                .show();

        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        Log.i(TAG, "onShowFileChooser -->>   " + fileChooserParams.getMode());
        // Saved before the asynchronous permission request, so the later listeners can answer the
        // page.
        mFilePathCallback = filePathCallback;
        String[] permission;
        // An input with capture enabled also needs the camera at this stage; otherwise only
        // storage is asked for.
        if (fileChooserParams.isCaptureEnabled()) {
            permission =new String[]{Permission.CAMERA,Permission.MANAGE_EXTERNAL_STORAGE};
        } else {
            permission = new String[]{Permission.MANAGE_EXTERNAL_STORAGE};
        }
        XXPermissions.with(mBaseActivity)
                .permission(permission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            showChooseImageDialog(fileChooserParams);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On denial the page is answered with null at once, which the WebView
                        // treats as a cancelled pick.
                        mFilePathCallback.onReceiveValue(null);
                        Toast.makeText(mBaseActivity, "您必须授权才能使用相关功能", Toast.LENGTH_LONG).show();
                    }
                });
        // Returning true commits this client to calling filePathCallback later, where null stands
        // for a cancelled choice.
        return true;
    }

    /**
     * 弹出拍摄或相册选择菜单
     *
     * @param fileChooserParams            系统传入的参数
     */
    private void showChooseImageDialog(FileChooserParams fileChooserParams) {
        // The choice is matched on item text in onSelected, so these labels and the strings
        // compared there must stay identical.
        List<String> ipmortMessage = Arrays.asList("去拍摄", "去相册选择");
        new MenuDialog.Builder(mBaseActivity)
                // 设置取消按钮文本
                .setCancel("取消")
                // 设置列表
                .setList(ipmortMessage)
                // 设置点击对话框外部不取消
                .setCanceledOnTouchOutside(false)
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String text) {
                        if (text.equals("去拍摄")) {
                            // The camera is asked for here because onShowFileChooser asked for it
                            // only when capture was enabled.
                            XXPermissions.with(mBaseActivity)
                                    .permission(new String[]{Permission.CAMERA,Permission.MANAGE_EXTERNAL_STORAGE})
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                openCamera(mBaseActivity, mFilePathCallback, fileChooserParams);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            mFilePathCallback.onReceiveValue(null);
                                            Toast.makeText(mBaseActivity, "您必须授权才能使用相关功能", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else if (text.equals("去相册选择")) {
                            // The album branch needs storage only, as it opens the system picker
                            // rather than the camera.
                            XXPermissions.with(mBaseActivity)
                                    .permission(new String[]{Permission.MANAGE_EXTERNAL_STORAGE})
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                openSystemFileChooser(mBaseActivity, mFilePathCallback, fileChooserParams);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            mFilePathCallback.onReceiveValue(null);
                                            Toast.makeText(mBaseActivity, "您必须授权才能使用相关功能", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {
                            // Any other text answers null, so the page is not left waiting on the
                            // callback.
                            mFilePathCallback.onReceiveValue(null);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancelling the menu answers null, the same as a cancelled pick.
                        mFilePathCallback.onReceiveValue(null);
                    }
                })
                .show();
    }

    /**
     * 启动相机
     *
     * @param context            上下文
     * @param filePathCallback   传递返回值
     * @param fileChooserParams  系统传入的参数
     */
    private void openCamera(BaseActivity context, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        boolean isVideo;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // 没有接受类型时拍照
        isVideo = acceptTypes != null && acceptTypes.length > 0 && "video/*".equalsIgnoreCase(acceptTypes[0]);
        CameraActivity.start(context, isVideo, new CameraActivity.OnCameraListener() {

            @Override
            public void onSelected(File file) {
                Uri[] results = null;
                // A null file leaves results null, which the page treats as a cancelled capture.
                if (file != null) {
                    Uri fileUri = getImageContentUri(context, isVideo, file);
                    results = new Uri[]{fileUri};
                }
                Log.i(TAG, "---callback == null===" + (filePathCallback == null));
                filePathCallback.onReceiveValue(results);
            }

            @Override
            public void onCancel() {
                filePathCallback.onReceiveValue(null);
            }
        });
    }

    /**
     * 转换URI
     *
     * @param context 上下文
     * @param isVideo 是否是视频
     * @param imageFile   录视频或者拍照后保存的文件
     * @return 转换后的内容的URI
     */
    private Uri getImageContentUri(Context context, boolean isVideo, File imageFile) {
        // Looks up the MediaStore row whose DATA path equals the file's path. If a row is found,
        // its _ID becomes a media documents URI; id 42 gives ".../document/image%3A42". Otherwise an
        // existing file gets a newly inserted row, whose URI is returned, and a missing file gives
        // null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor;
        // Video and image rows are in separate MediaStore tables, so isVideo picks both the table
        // to search and the document prefix built below.
        if (isVideo) {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DATA + "=? ",
                    new String[]{filePath}, null);

        } else {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
        }

        if (cursor != null && cursor.moveToFirst()) {
            // The id is read before the cursor is closed; if several rows share the path, only the
            // first is used.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            if (isVideo) {
                return Uri.parse("content://com.android.providers.media.documents/document/video%3A" + id);
            } else {
                return Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {

                ContentValues values = new ContentValues();
                Uri uri;

                if (isVideo) {
                    values.put(MediaStore.Video.Media.DATA, filePath);
                    uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The URI returned by insert is passed on as is; if insert yields null, the page
                // gets a one-element array holding null.
                return uri;

            } else {
                return null;
            }
        }
    }

    /**
     *  打开系统相册
     * @param context 上下文
     * @param filePathCallback 传递返回值
     * @param fileChooserParams 系统传入的参数
     */
    private void openSystemFileChooser(BaseActivity context,final ValueCallback<Uri[]> filePathCallback,
                                       FileChooserParams fileChooserParams) {
        Intent intent = fileChooserParams.createIntent();
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
            String type = acceptTypes[0];
            if (type != null && !"".equals(type)) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            }
        }
        // Multiple selection is allowed only for MODE_OPEN_MULTIPLE.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);

        context.startActivityForResult(
                Intent.createChooser(intent, fileChooserParams.getTitle()), new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @org.jetbrains.annotations.Nullable Intent data) {
                        Uri[] results = null;

                        // A cancelled or failed result leaves results null. A single pick arrives
                        // in getData and multiple picks in ClipData; getData wins when present, so
                        // ClipData is read only when getData is null.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            Uri uri = data.getData();

                            if (uri != null) {
                                results = new Uri[]{uri};
                            } else {
                                ClipData clipData = data.getClipData();
                                if (clipData != null) {
                                    results = new Uri[clipData.getItemCount()];
                                    for (int i = 0; i < clipData.getItemCount(); i++) {
                                        ClipData.Item item = clipData.getItemAt(i);
                                        results[i] = item.getUri();
                                    }
                                }
                            }
                        }

                        // Every result path of this callback answers the page once, with null on
                        // cancel or when neither data field holds a URI.
                        filePathCallback.onReceiveValue(results);
                    }});
    }

}
