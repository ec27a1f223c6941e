/*
 * Launches targets from the current top activity. Module beans are routed by their redirect string
 * to a third-party app, the in-app WebActivity or a generic view intent. openActivity takes either
 * an Activity class or a URI string. Each public entry point first picks a direct launch or the
 * checkLogin gate, then hands off to the private open or openActivity helpers. Failed launches
 * show an error HintDialog, and ActivityManager supplies the top activity and the application
 * context the launches use.
 */
package com.garvidor.ai.Zhilin.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.base.R;
import com.example.base.action.AnimAction;
import com.hjq.toast.ToastUtils;
import com.garvidor.ai.Zhilin.mainbase.action.ToastAction;
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.HintDialog;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog;
import com.garvidor.ai.Zhilin.mainbase.web.WebActivity;
import com.garvidor.ai.Zhilin.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/*
 *跳转管理器
 */
public class OpenActivityManager implements ToastAction {
    /**
     * Supplies the top activity that starts each intent, and the application used as the context
     * for explicit component intents.
     */
    private ActivityManager mActivityManager;
    private static OpenActivityManager mInstance;

    public static final String KEY_WEB_CONTENT = "KEY_WEB_CONTENT";
    private static final String JUMP_THIRD_APP_HEAD = "http://thirdAppJump?";

    private OpenActivityManager() {
        mActivityManager = ActivityManager.getInstance();
    }

    /**
     * Lazily builds the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static OpenActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (OpenActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new OpenActivityManager();
                }
            }
        }
        return mInstance;
    }



    /**
     * A null bean shows a toast and an empty redirect returns silently. Otherwise isOpen decides
     * whether the launch skips the login check or goes through it.
     */
    public void openApp(ModuleBean webContent) {
        if (null != webContent) {
            if (TextUtils.isEmpty(webContent.getRedirect())) {
                return;
            }
            if(webContent.isOpen()){
                openOpenApp(webContent);
            }else{
                openCloseApp(webContent);
            }
        } else {
            ToastUtils.show("打开应用出错");
        }
    }
    private void openOpenApp(ModuleBean webContent){
        open(webContent);
    }
    private void openCloseApp(ModuleBean webContent){
        // Only opens when checkLogin passes; otherwise the request is dropped without feedback.
        if(checkLogin()){
            open(webContent);
        }
    }
    private void open(ModuleBean webContent){
        if(webContent.getRedirect().startsWith(JUMP_THIRD_APP_HEAD)){
            try{
                openThirdApp(webContent);
            }catch (Exception e){
                showErrorDialog();
            }

        }else{
            // Plain web links open inside WebActivity. Every other scheme is handed to the system
            // as an ACTION_VIEW intent.
            if(webContent.getRedirect().startsWith("https://")||webContent.getRedirect().startsWith("http://")){
                openWeb(webContent);
            }else{
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webContent.getRedirect()));
                    // For a school push, MainActivity is started underneath the target, so backing
                    // out of the target returns to MainActivity.
                    if(webContent.isSchoolPush()){
                        Intent[] intents=new Intent[2];
                        Intent countryIntent = new Intent();
                        countryIntent.setClass(mActivityManager.getApplication(), MainActivity.class);
                        intents[0]=countryIntent;
                        intents[1]=intent;
                        mActivityManager.getTopActivity().startActivities(intents);
                    }else{
                        mActivityManager.getTopActivity().startActivity(intent);
                    }
                }catch (Exception e){
                    // Reached when the URI cannot be handled, for example when no installed app
                    // resolves the scheme.
                    Timber.e("无法打开app"+e.toString());

                    showErrorDialog();
                }
            }
        }
    }

    // 打开网页
    private void openWeb(ModuleBean webContent){
        Intent intent = new Intent();
        intent.setClass(mActivityManager.getApplication(), WebActivity.class);
        // The whole bean travels to WebActivity under KEY_WEB_CONTENT.
        intent.putExtra(KEY_WEB_CONTENT, webContent);

        if(webContent.isSchoolPush()){
            Intent countryIntent = new Intent();
            countryIntent.setClass(mActivityManager.getApplication(), MainActivity.class);
            Intent[] intents=new Intent[]{countryIntent,intent};
            mActivityManager.getTopActivity().startActivities(intents);
        }else{
            mActivityManager.getTopActivity().startActivity(intent);
        }
    }
    // 打开第三方app
    private void openThirdApp(ModuleBean webContent){
        // Strips the marker prefix, leaving only the parameter string.
        String tel = webContent.getRedirect().substring(JUMP_THIRD_APP_HEAD.length());

        Map<String,String> map=new HashMap<>(4);
        String[] arrs=tel.split("\\|");
        for (String arr:arrs) {
            if(!TextUtils.isEmpty(arr)){
                String[] keys=arr.split("\\#");
                if(keys.length>1){
                    map.put(keys[0],keys[1]);
                }
            }
        }
        // 包名
        String packageName=map.get("androidPacket");
        // ACTION
        String packAgeAction=map.get("androidAction");
        // intent
        String intentData=map.get("extraData");
        // 应用下载地址
        String url=map.get("androidUrl");
        // 应用内下载地址
        String androidDownLoad=map.get("androidDownLoadApkUrl");
        // 跳转URL
        String scheme=map.get("androidScheme");

        // Launch routes are tried in order: scheme, installed package, in-app download, external
        // download URL, then the error dialog. Each success returns early. A failing scheme is
        // only logged, so the package route still gets a try.
        if(!TextUtils.isEmpty(scheme)){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                mActivityManager.getTopActivity().startActivity(intent);
                return;
            }catch (Exception e){
                Timber.e("无法打开app"+e);
            }
        }
        if(!TextUtils.isEmpty(packageName)){
            final Intent intent;
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which drops through to the download options.
            intent =  mActivityManager.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            if(null!=intent) {
                intent.setPackage(packageName);
                if(!TextUtils.isEmpty(packAgeAction)){
                    intent.setAction(packAgeAction);
                }
                if(!TextUtils.isEmpty(intentData)){
                    intent.putExtra("intentData",intentData);
                }
                // setFlags replaces any flags the launch intent carried, leaving only NEW_TASK so
                // the other app starts in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivityManager.getTopActivity().startActivity(intent);
                return;
            }
        }
        if(!TextUtils.isEmpty(androidDownLoad)){

            // Confirming the dialog passes a new bean built from the download address straight to
            // open, bypassing openApp's null, empty and login checks.
            new MessageDialog.Builder(mActivityManager.getTopActivity())
                    .setMessage("尚未安装此app,点击确定进行下载")
                    .setTitle("下载应用")
                    .setCancel("取消")
                    .setAutoDismiss(true)
                    .setAnimStyle(AnimAction.ANIM_IOS)
                    .setListener(dialog -> open(new ModuleBean("下载",androidDownLoad)))
                    .create().show();

            return;
        }
        if(!TextUtils.isEmpty(url)){
            // Re-enters openApp with a bean built from the download URL, so it goes through the
            // same checks and routing as any module.
            openApp(new ModuleBean("应用下载",url,true));
            return;
        }

        // Reached only when none of the routes above launched anything.
        showErrorDialog();
    }

    /**
     * Defaults to isOpen true, no bundle and request code -1.
     */
    public void openActivity(Object object){
        openActivity(object,true);
    }
    public void openActivity(Object object,boolean isOpen){
        openActivity(object,null,isOpen);
    }
    /**
     * A request code of -1 makes startActivityForResult act as a plain start, with no result
     * delivered back.
     */
    public void openActivity(Object object,Bundle bundle,boolean isOpen){
        if(isOpen){
            openOpenApp(object,bundle, -1);
        }else{
            openCloseApp(object,bundle, -1);
        }
    }
    public void openActivity(Object object,Bundle bundle,boolean isOpen,int requestCode){
        if(isOpen){
            openOpenApp(object,bundle,requestCode);
        }else{
            openCloseApp(object,bundle,requestCode);
        }
    }


    private void openOpenApp(Object object,Bundle bundle,int requestCode){
        openActivity(object,bundle,requestCode);
    }
    private void openCloseApp(Object object,Bundle bundle,int requestCode){
        if(checkLogin()){
            openActivity(object,bundle,requestCode);
        }
    }
    /**
     * A Class gets an explicit intent with the bundle nested under ACTIVITY_BUNDLE_KEY. A String
     * is parsed as a URI, and the bundle's entries are merged into the intent's extras. Any other
     * type does nothing. Both branches apply the search window transition right after the start
     * call, which is where overridePendingTransition must be called to take effect. Only the
     * String branch catches launch failures.
     */
    private void openActivity(Object object, Bundle bundle,int requestCode) {
        if (object instanceof Class) {
            Intent intent = new Intent(ActivityManager.getInstance().getTopActivity(), (Class<?>) object);
            if (bundle != null)
                intent.putExtra("ACTIVITY_BUNDLE_KEY", bundle);
            ActivityManager.getInstance().getTopActivity().startActivityForResult(intent, requestCode);
            ActivityManager.getInstance().getTopActivity().overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
        } else if (object instanceof String) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) object));
                if(null!=bundle) {
                    intent.putExtras(bundle);
                }
                ActivityManager.getInstance().getTopActivity().startActivityForResult(intent, requestCode);
                ActivityManager.getInstance().getTopActivity().overridePendingTransition(R.anim.search_in_window, R.anim.search_out_window);
            } catch (Exception e) {
                showErrorDialog();
            }
        }
    }

    private void showErrorDialog(){
        new HintDialog.Builder(ActivityManager.getInstance().getTopActivity())
                .setIcon(HintDialog.ICON_ERROR)
                .setMessage("无法打开该应用")
                .show();
    }




    /**
     * Returns true unconditionally, so every login-gated path opens immediately.
     */
    public boolean checkLogin(){
        return true;
    }
}
