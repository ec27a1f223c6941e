package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;
import com.garvidor.ai.Zhilin.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import zhilin.backend.BackendServer;

/** Runs the app in Robolectric against the backend stand-in on 127.0.0.1, started once. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final BackendServer SERVER;

    static {
        try {
            SERVER = new BackendServer(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty(AppConfig.HOST_PROPERTY, SERVER.baseUrl());
    }

    public static final String CAMPUS = "20210001";
    public static final String CAMPUS_PASSWORD = "campus123";
    public static final String GUEST = "guest@mail.example";
    public static final String GUEST_PASSWORD = "guest123";

    /** A fresh backend, and the device: an Android id, as every phone has. */
    @Before
    public void device() throws IOException {
        SERVER.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while requests finish on other threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and brings it up, as a phone would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitUntil("an activity to start", () -> (intent[0] = nextStarted()) != null);
        assertNotNull(intent[0].getComponent());
        if (!intent[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return launch(expected, intent[0]);
    }

    /** Calls the stand-in as a page of the app's server does, with the logged-in token. */
    protected static String call(String pathAndQuery) throws IOException {
        String token = com.garvidor.ai.Zhilin.mainbase.manager.DataManager.getInstance().getLoginSuccess().getToken();
        URL url = new URL(SERVER.baseUrl() + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "token=" + token);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts the CAS login form of the stand-in and returns where it sends the browser. */
    protected static String casLogin(String account, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.baseUrl() + "cas/login").openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("service=" + URLEncoder.encode(LoginActivity.SERVICE, "UTF-8") + "&username=" + URLEncoder.encode(account, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    /** Logs in through LoginActivity as a user does and returns the screen the app lands on. */
    protected static <T extends Activity> T login(String identity, String account, String password, Class<T> home) throws IOException {
        Bundle bundle = new Bundle();
        bundle.putString("identity", identity);
        LoginActivity activity = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("ACTIVITY_BUNDLE_KEY", bundle));
        redirect(findWebView(activity.getWindow().getDecorView()), casLogin(account, password));
        return follow(home);
    }

    /** Logs in on campus and waits until the home screen has opened the default assistant, as it does at start. */
    protected static com.garvidor.ai.Zhilin.ui.MainActivity campusHome() throws IOException {
        com.garvidor.ai.Zhilin.ui.MainActivity main = login("1", CAMPUS, CAMPUS_PASSWORD, com.garvidor.ai.Zhilin.ui.MainActivity.class);
        waitUntil("the default assistant", () -> com.tencent.mmkv.MMKV.defaultMMKV().decodeString("assistantUrl", "").endsWith("compose_id=11"));
        return main;
    }

    /** Hands the page's navigation to the WebView's client, as the WebView does when a page navigates. */
    protected static boolean redirect(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url));
    }

    protected static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** Clicks the item at the position of a list on screen. */
    protected static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        idle();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The page a web screen shows now: the last WebView added under the view. */
    protected static WebView lastWebView(View view) {
        WebView last = view instanceof WebView ? (WebView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = lastWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    last = found;
                }
            }
        }
        return last;
    }

    /** Clicks a button of the dialog showing now. */
    protected static void clickInDialog(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
