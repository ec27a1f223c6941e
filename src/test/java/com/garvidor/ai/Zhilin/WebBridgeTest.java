/*
 * Drives the two JavaScript interfaces a hosted page calls, android and DeviceInfo, by fetching
 * them from the shadow WebView and calling them directly as the page would. openPage launches
 * WebActivity or WebAssistantActivity with a ModuleBean carrying a test URL, and page finds the
 * last WebView under web_root_ll. lastScript idles the main looper before reading the last
 * evaluated script, which is how the answers sent to the page are checked. Calls that post UI work
 * are followed by idle before the screen is inspected.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.AndroidInterface;
import com.garvidor.ai.Zhilin.mainbase.web.DeviceInterface;
import com.garvidor.ai.Zhilin.mainbase.web.WebActivity;
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a page asks of the app through the android and DeviceInfo objects. */
public class WebBridgeTest extends AppTest {

    /**
     * Also used by WebPageTest as the origin of its permission requests and JS dialogs.
     */
    static final String PAGE = "https://portal.example/page/test";

    static <T extends Activity> T openPage(Class<T> host) {
        ModuleBean bean = new ModuleBean("测试页", PAGE);
        // The bean goes in under KEY_WEB_CONTENT; a launch without it is checked below to close
        // the screen at once.
        return launch(host, new Intent(RuntimeEnvironment.getApplication(), host).putExtra(OpenActivityManager.KEY_WEB_CONTENT, bean));
    }

    static WebView page(Activity host) {
        // lastWebView takes the last WebView under web_root_ll, so a screen holding more than one
        // is read through its newest.
        return lastWebView(host.findViewById(R.id.web_root_ll));
    }

    static AndroidInterface android(Activity host) {
        // The cast fails at once if the object registered under android is of another type.
        return (AndroidInterface) shadowOf(page(host)).getJavascriptInterface("android");
    }

    static DeviceInterface device(Activity host) {
        return (DeviceInterface) shadowOf(page(host)).getJavascriptInterface("DeviceInfo");
    }

    static String lastScript(Activity host) {
        // Idles first because some answers are evaluated by posted work, and the script read would
        // otherwise be the previous one.
        idle();
        return shadowOf(page(host)).getLastEvaluatedJavascript();
    }

    @Test
    public void setTitleAndSetShowTopViewChangeTheTopBar() {
        WebActivity web = openPage(WebActivity.class);
        android(web).setTitle("课程表");
        idle();
        assertEquals("课程表", ((TextView) web.findViewById(R.id.web_title_tv)).getText().toString());
        // rootView false hides the whole top bar; with rootView and search true, both the bar and
        // its search area show.
        android(web).setShowTopView("{\"rootView\":false}");
        idle();
        assertEquals(View.GONE, web.findViewById(R.id.TitleBar).getVisibility());
        android(web).setShowTopView("{\"rootView\":true,\"search\":true}");
        idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.TitleBar).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_search_ll).getVisibility());
    }

    @Test
    public void historyBackGoesBackThenGoToMainCloses() {
        WebActivity web = openPage(WebActivity.class);
        // Two history entries so goBack has somewhere to go; jsHistoryBack must go back without
        // finishing, while jsHistoryGo finishes the screen.
        shadowOf(page(web)).pushEntryToHistory(PAGE);
        shadowOf(page(web)).pushEntryToHistory(PAGE + "/detail");
        android(web).jsHistoryBack();
        idle();
        assertEquals(1, shadowOf(page(web)).getGoBackInvocations());
        assertTrue(!web.isFinishing());
        android(web).jsHistoryGo();
        idle();
        assertTrue(web.isFinishing());

        WebActivity other = openPage(WebActivity.class);
        // goToMain also finishes the web screen.
        android(other).goToMain();
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void replaceCardAvatarAsksForTheAvatarAndAPageWithoutModuleCloses() {
        WebActivity web = openPage(WebActivity.class);
        android(web).replaceCardAvatar("{}");
        // replaceCardAvatar posts a message of the avatar type to the web handler; the test checks
        // only that the message is queued.
        assertTrue(web.getWebHandler().hasMessages(com.garvidor.ai.Zhilin.mainbase.web.CallJsType.TYPE_ANDROID_REPLACE_CARD_AVATAR));
        // A WebActivity launched without a ModuleBean finishes immediately.
        assertTrue(launch(WebActivity.class).isFinishing());
    }

    @Test
    public void getTokenAnswersThePage() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        WebAssistantActivity chat = openPage(WebAssistantActivity.class);
        android(chat).getToken();
        // The answer quotes the stored login token into callbackGetToken, which is why the campus
        // login comes first.
        assertEquals("callbackGetToken('" + DataManager.getInstance().getLoginSuccess().getToken() + "')", lastScript(chat));
    }

    @Test
    public void openWebImageShowsTheImageUntilTapped() {
        WebActivity web = openPage(WebActivity.class);
        android(web).openWebImage("https://portal.example/img/1.png");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content holds the image as its first child, and a tap on it dismisses the
        // dialog.
        View image = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        ImageView view = (ImageView) ((android.view.ViewGroup) image).getChildAt(0);
        view.performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void deviceQueriesAnswerThePage() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The battery level of 76, the location permissions and a current GPS fix are set before
        // the page opens, so each DeviceInfo query has an answer.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(36.67);
        location.setLongitude(117.05);
        location.setTime(System.currentTimeMillis());
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        WebAssistantActivity chat = openPage(WebAssistantActivity.class);

        // getShock starts the vibrator through posted work, hence the idle.
        device(chat).getShock();
        idle();
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        device(chat).deviceLevel();
        assertEquals("callbackDeviceLevel('76')", lastScript(chat));
        device(chat).getConnectionInfo();
        assertTrue(lastScript(chat).startsWith("callbackConnectionInfo('"));
        device(chat).setScreenBright("{\"newScreenBright\":\"128\"}");
        idle();
        // newScreenBright is on a 0 to 255 scale: 128 becomes 128/255, about 0.502, as the window
        // brightness.
        assertEquals(128 / 255f, chat.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(lastScript(chat).startsWith("setScreenBrightCallback("));
        // Unparseable input still answers setScreenBrightCallback instead of throwing.
        device(chat).setScreenBright("not json");
        assertTrue(lastScript(chat).startsWith("setScreenBrightCallback('"));
        device(chat).getLocation();
        // The fix comes back as JSON, with latitude before longitude.
        assertEquals("callbackLocation('{\"latitude\":36.67,\"longitude\":117.05}')", lastScript(chat));
    }

    @Test
    public void getScanHandsOffToAScannerAndReturnsItsResult() {
        WebActivity web = openPage(WebActivity.class);
        device(web).getScan();
        idle();
        // getScan starts the ZXing scan action for a result, and the SCAN_RESULT extra of the
        // reply is passed to callbackScan.
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ROOM-301"));
        assertEquals("callbackScan('ROOM-301')", lastScript(web));
    }

    @Test
    public void openThirdAppOpensTheApp() {
        WebActivity web = openPage(WebActivity.class);
        // The url opens in a new WebActivity and is echoed to openThirdAppCallback.
        device(web).openThirdApp("{\"url\":\"https://portal.example/app/bus\",\"title\":\"校车\"}");
        idle();
        Intent opened = nextStarted();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://portal.example/app/bus", ((ModuleBean) opened.getParcelableExtra(OpenActivityManager.KEY_WEB_CONTENT)).getRedirect());
        assertEquals("openThirdAppCallback('https://portal.example/app/bus')", lastScript(web));

        // An empty argument still answers the callback rather than throwing.
        device(web).openThirdApp("");
        assertTrue(lastScript(web).startsWith("openThirdAppCallback('"));
        assertNotNull(web);
    }
}
