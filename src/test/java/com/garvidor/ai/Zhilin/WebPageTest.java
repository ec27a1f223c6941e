/*
 * Checks how the app's web screens answer a page through their WebChromeClient, download listener,
 * URL redirects and RecordAppJsBridge. The cases are file choosing by picker or camera, page and
 * geolocation permission requests, voice recording, JS alert, confirm and prompt, downloads, a
 * stored cookie sent only to the page's own host, and system links. Before each test the
 * permissions the screens ask for are granted, and a FakeCalendarProvider is registered under the
 * MediaStore authority so a captured photo can be indexed and handed back as a content URI. Tests
 * about refusals deny permissions themselves and answer the system prompt through refuse. Answers
 * reach the test through one-element arrays that the callbacks fill.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.RecordAppJsBridge;
import com.garvidor.ai.Zhilin.mainbase.web.WebActivity;
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.ui.image.CameraActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** File chooser, permission requests and voice, JS dialogs, downloads, system links. */
public class WebPageTest extends AppTest {

    @Before
    public void grantedPermissions() {
        // Granted up front so the other tests never stop at a system permission prompt; the
        // refusal tests deny what they need afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Registered under MediaStore's authority so the captured photo's path can be inserted and
        // looked up.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, MediaStore.AUTHORITY);
    }

    /** Answers the camera screen the host started with a photo that MediaStore already holds as row 1. */
    private static void takeIndexedPhoto(Activity host) throws Exception {
        // The camera screen is started for a result, with the target File in its file extra.
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = (File) camera.getSerializableExtra("file");
        // The file must not exist yet; createNewFile returns false otherwise and the assert fails.
        assertTrue(photo.createNewFile());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        // The row is inserted before the result is delivered, so it already exists when the app
        // handles RESULT_OK.
        host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * The document URI the app is expected to hand the page for the first indexed image; %3A is
     * the URL-encoded colon.
     */
    private static final Uri INDEXED_PHOTO = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");

    private static WebChromeClient chrome(Activity host) {
        return shadowOf(WebBridgeTest.page(host)).getWebChromeClient();
    }

    private static WebChromeClient.FileChooserParams params(boolean capture) {
        return params(capture, "image/*");
    }

    private static WebChromeClient.FileChooserParams params(boolean capture, String accept) {
        // createIntent returns an image GET_CONTENT intent whatever accept holds; the mode, accept
        // types and capture flag are what each test varies.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{accept}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return "选择图片"; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    public void fileChooserPicksAFileOrCapturesOne() throws Exception {
        WebActivity web = WebBridgeTest.openPage(WebActivity.class);
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // Without capture the client starts a chooser and returns true, keeping the callback until
        // the result arrives.
        assertTrue(chrome(web).onShowFileChooser(WebBridgeTest.page(web), callback, params(false)));
        idle();
        Intent picker = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Uri file = Uri.parse("content://media/external/images/media/7");
        // The picked URI in the result's data is handed back as a one-element array.
        shadowOf(web).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        chosen[0] = null;
        // With capture enabled the camera screen is started instead, with a file extra for the
        // photo.
        chrome(web).onShowFileChooser(WebBridgeTest.page(web), callback, params(true));
        idle();
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertNotNull(camera.getSerializableExtra("file"));
        // Preset to an empty array so the null check below proves the cancel answered with null
        // rather than not at all.
        chosen[0] = new Uri[0];
        shadowOf(web).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(null, chosen[0]);
    }

    @Test
    public void pagePermissionRequestsAndVoiceRecording() {
        WebActivity web = WebBridgeTest.openPage(WebActivity.class);
        String[][] granted = new String[1][];
        chrome(web).onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(WebBridgeTest.PAGE); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { granted[0] = new String[0]; }
        });
        // With the permissions granted in setup, both requested resources are granted.
        assertEquals(2, granted[0].length);

        boolean[] allowed = new boolean[1];
        // The geolocation prompt waits for the app's confirm dialog, and confirming allows it.
        chrome(web).onGeolocationPermissionsShowPrompt("https://portal.example", (origin, allow, retain) -> allowed[0] = allow);
        clickInDialog(R.id.tv_ui_confirm);
        assertTrue(allowed[0]);

        WebAssistantActivity chat = WebBridgeTest.openPage(WebAssistantActivity.class);
        WebView page = WebBridgeTest.page(chat);
        // The recorder bridge is registered under RecordAppJsBridge; start takes the callback name
        // and a number, here 16000.
        Object recorder = shadowOf(page).getJavascriptInterface("RecordAppJsBridge");
        ((RecordAppJsBridge) recorder).start("onRecordStart", 16000);
        idle();
        idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("onRecordStart({\"ok\":true,\"message\":\"started\""));
        ((RecordAppJsBridge) recorder).stop("onRecordStop");
        idle();
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // The stop answer carries the recording in data, and only a fixed prefix is checked; the
        // full answer is the failure message.
        assertTrue(answer, answer.startsWith("onRecordStop({\"ok\":true,\"message\":\"stopped\",\"data\":\"UklGR"));
    }

    /** Answers the system's permission prompt showing now with a refusal. */
    private static void refuse(Activity host) {
        // Denies every permission in the last request under its own request code, so the app's own
        // result handler runs.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    /**
     * A request for the camera only; grant writes the granted resources into answer[0], and deny
     * writes an empty array.
     */
    private static PermissionRequest camera(String[][] answer) {
        return new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(WebBridgeTest.PAGE); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answer[0] = resources; }
            @Override public void deny() { answer[0] = new String[0]; }
        };
    }

    @Test
    public void feedbackPageAnswersRefusalsAndTakesAPhotoWithoutAcceptType() throws Exception {
        MainActivity main = login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        main.findViewById(R.id.layout_drawer_mine_suggest).performClick();
        // Opening suggestions from the drawer shows the feedback page, found through ProfileTest.
        WebView page = ProfileTest.feedbackPage();
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // Camera and location are denied after setup so the page's requests meet a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        String[][] answer = new String[1][];
        chrome.onPermissionRequest(camera(answer));
        // With the camera denied, the app asks first in its own dialog; cancelling it denies the
        // page, seen as an empty array.
        clickInDialog(R.id.tv_ui_cancel);
        assertArrayEquals(new String[0], answer[0]);

        Boolean[] allowed = new Boolean[1];
        chrome.onGeolocationPermissionsShowPrompt("https://portal.example", (origin, allow, retain) -> allowed[0] = allow);
        clickInDialog(R.id.tv_ui_confirm);
        // Confirming the app's dialog leads to the system prompt; refusing it tells the page no,
        // so allowed becomes FALSE rather than staying null.
        refuse(main);
        assertEquals(Boolean.FALSE, allowed[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Uri[][] chosen = new Uri[1][];
        // An empty accept type with capture enabled must still let the page capture a photo.
        assertTrue(chrome.onShowFileChooser(page, value -> chosen[0] = value, params(true, "")));
        idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu_list)).getChildAt(0).performClick();
        idle();
        // The camera result goes to main, the activity that hosts the feedback page, which hands
        // the indexed photo's document URI back.
        takeIndexedPhoto(main);
        assertArrayEquals(new Uri[]{INDEXED_PHOTO}, chosen[0]);
    }

    @Test
    public void voiceRecordingRefusedIsToldToThePage() throws Exception {
        // Denied before login so both screens below meet the refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainOutActivity main = login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        // The home tab's own WebView, taken from the fragment that HomeTest.shown returns.
        WebView home = lastWebView(HomeTest.shown(main).getView());
        ((RecordAppJsBridge) shadowOf(home).getJavascriptInterface("RecordAppJsBridge")).start("onRecordStart", 16000);
        idle();
        // The permission prompt belongs to the hosting activity, so the refusal is answered there.
        refuse(main);
        // ok false with message denied tells the page that recording was refused.
        assertTrue(shadowOf(home).getLastEvaluatedJavascript().startsWith("onRecordStart({\"ok\":false,\"message\":\"denied\""));

        WebAssistantActivity chat = WebBridgeTest.openPage(WebAssistantActivity.class);
        ((RecordAppJsBridge) shadowOf(WebBridgeTest.page(chat)).getJavascriptInterface("RecordAppJsBridge"))
                .start("onRecordStart", 16000);
        idle();
        refuse(chat);
        assertTrue(WebBridgeTest.lastScript(chat).startsWith("onRecordStart({\"ok\":false,\"message\":\"denied\""));
    }

    @Test
    public void homePageKeepsItsWebViewOnResumeAndGetsTheMediaItHolds() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        // A second MainOutActivity is built and set up after login so its pause and resume can be
        // driven.
        ActivityController<MainOutActivity> screen =
                Robolectric.buildActivity(MainOutActivity.class).setup();
        ViewGroup root = HomeTest.shown(screen.get()).getView().findViewById(R.id.web_root_ll);
        WebView page = lastWebView(root);
        // The child count and the WebView are taken before the resume to show that the page is not
        // rebuilt.
        int views = root.getChildCount();
        // The home page never lets an HTTPS page load HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        String[][] answer = new String[1][];
        shadowOf(page).getWebChromeClient().onPermissionRequest(camera(answer));
        // Here the camera request is granted at once, with no app dialog, as the permission was
        // granted in setup.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, answer[0]);
        Uri[][] chosen = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> chosen[0] = value, params(true));
        idle();
        takeIndexedPhoto(screen.get());
        assertArrayEquals(new Uri[]{INDEXED_PHOTO}, chosen[0]);

        // Pausing then resuming must neither add a view nor replace the WebView.
        screen.pause().resume();
        idle();
        assertEquals(views, root.getChildCount());
        assertEquals(page, lastWebView(root));
    }

    @Test
    public void assistantPagesKeepLocalFilesAndCookiesToThemselves() {
        // Stores one session cookie in Hawk under cookie; the assistant page attaches it only to
        // requests on its own host.
        Hawk.put("cookie", new ArrayList<>(Collections.singletonList("JSESSIONID=abc")));
        ActivityController<WebAssistantActivity> screen = Robolectric.buildActivity(
                WebAssistantActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebAssistantActivity.class)
                        .putExtra(OpenActivityManager.KEY_WEB_CONTENT,
                                new ModuleBean("测试页", "https://app.example/page/test"))).setup();
        WebView page = WebBridgeTest.page(screen.get());
        // Pages loaded from file URLs may not read other files or cross-origin content.
        assertTrue(!page.getSettings().getAllowFileAccessFromFileURLs() && !page.getSettings().getAllowUniversalAccessFromFileURLs());
        // A redirect to another host carries no extra headers, so the cookie stays with the page's
        // host.
        redirect(page, "https://other.example/news");
        assertEquals(null, shadowOf(page).getLastAdditionalHttpHeaders());
        redirect(page, "https://app.example/page/next");
        assertEquals("JSESSIONID=abc", shadowOf(page).getLastAdditionalHttpHeaders().get("cookie"));

        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The assistant screen puts audio into communication mode while open; destroying it
        // restores normal mode and turns the speaker off.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        screen.pause().stop().destroy();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(!audio.isSpeakerphoneOn());
    }

    @Test
    public void alertConfirmAndPromptAreAnsweredByTheAppsDialogs() throws Exception {
        WebActivity web = WebBridgeTest.openPage(WebActivity.class);
        WebView page = WebBridgeTest.page(web);
        String[] outcome = new String[1];
        // One receiver serves all three dialogs: a prompt reports its text, while alert and
        // confirm report their result as text.
        JsResult.ResultReceiver receiver = result -> outcome[0] = result instanceof JsPromptResult
                ? ((JsPromptResult) result).getStringResult() : String.valueOf(result.getResult());

        // The alert is shown in the app's own dialog; dismissing it confirms the result, seen as
        // true.
        assertTrue(chrome(web).onJsAlert(page, WebBridgeTest.PAGE, "保存成功", new JsResult(receiver)));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("true", outcome[0]);

        JsResult confirm = new JsResult(receiver);
        chrome(web).onJsConfirm(page, WebBridgeTest.PAGE, "确定删除？", confirm);
        // Cancelling the confirm dialog cancels the JsResult.
        clickInDialog(R.id.tv_ui_cancel);
        assertTrue(shadowOf(confirm).wasCancelled());

        // The prompt dialog starts with the default 张; the test replaces it, and confirming
        // returns the edited text.
        chrome(web).onJsPrompt(page, WebBridgeTest.PAGE, "你的名字", "张", new JsPromptResult(receiver));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message)).setText("张同学");
        clickInDialog(R.id.tv_ui_confirm);
        assertEquals("张同学", outcome[0]);
    }

    @Test
    public void downloadLinkSavesTheFile() {
        WebActivity web = WebBridgeTest.openPage(WebActivity.class);
        // The URL points at the test server; the file is saved under its content-disposition name
        // in the app's external Downloads folder.
        shadowOf(WebBridgeTest.page(web)).getDownloadListener().onDownloadStart(SERVER.baseUrl() + "download/guide.pdf",
                "Mozilla", "attachment; filename=\"guide.pdf\"", "application/pdf", 65536);
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "guide.pdf");
        // The download runs in the background, so the test waits until all 65536 bytes, the
        // declared length, are written.
        waitUntil("the downloaded file", () -> saved.length() == 65536);
    }

    @Test
    public void systemLinksAndDialOpenTheirApps() {
        // Registers one view activity per scheme so the app finds something to open for each link.
        for (String scheme : new String[]{"tel", "mailto", "geo"}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme(scheme);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        }
        WebActivity web = WebBridgeTest.openPage(WebActivity.class);
        WebView page = WebBridgeTest.page(web);
        for (String link : new String[]{"tel:0531-88888888", "mailto:office@campus.example", "geo:36.67,117.05"}) {
            // Each link is taken over by the app and opened as a view intent whose data is the
            // same link.
            assertTrue(redirect(page, link));
            Intent opened = nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }
        // toDial on the android object starts a DIAL intent with a tel: URI; the DeviceInfo
        // object's toDial is checked below for the same URI.
        WebBridgeTest.android(web).toDial("10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        WebAssistantActivity chat = WebBridgeTest.openPage(WebAssistantActivity.class);
        WebBridgeTest.device(chat).toDial("12345");
        assertEquals("tel:12345", nextStarted().getDataString());
    }
}
