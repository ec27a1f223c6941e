/*
 * Tests logging in through the CAS web page in LoginActivity. A campus login stores a logged-in
 * session with identity, token, user name and expiry in MMKV. A guest login fills the email and
 * employee number. A wrong password leaves the web view on the CAS page with nothing started. A
 * ticket the server refuses shows an error dialog and leaves the user logged out.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;
import com.garvidor.ai.Zhilin.ui.login.LoginActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in through the campus CAS page. */
public class LoginTest extends AppTest {

    @Test
    public void onCampusLoginStoresTheSessionAndOpensMain() throws Exception {
        // Taken before login, so the stored tokenExpiration, an absolute millisecond time, must be
        // at or after it.
        long before = System.currentTimeMillis();
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        LoginSuccessBean login = DataManager.getInstance().getLoginSuccess();
        assertTrue(login.isLogin());
        assertEquals("1", login.getIdentity());
        assertFalse(login.getToken().isEmpty());
        assertEquals("张同学", DataManager.getInstance().getUserInfo().getUser_name());
        assertTrue(MMKV.defaultMMKV().decodeLong("tokenExpiration") >= before);
        // 604800 seconds is 7 × 24 × 3600, one week.
        assertEquals(604800L, MMKV.defaultMMKV().decodeLong("expire"));
    }

    @Test
    public void offCampusLoginBuildsTheUserFromCas() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        LoginSuccessBean login = DataManager.getInstance().getLoginSuccess();
        assertEquals("2", login.getIdentity());
        assertFalse(login.getToken().isEmpty());
        assertEquals("guest@mail.example", DataManager.getInstance().getUserInfo().getUser_email());
        assertEquals("G2001", DataManager.getInstance().getUserInfo().getEmployeeNumber());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginPage() throws Exception {
        // With the wrong password the CAS login yields null, so no ticket exists to hand to the
        // app.
        assertNull(casLogin(CAMPUS, "wrong"));
        LoginActivity activity = openLogin("1");
        // A redirect back to cas/login is not taken over by the activity (false), so the web view
        // simply stays on the login page.
        assertFalse(redirect(findWebView(activity.getWindow().getDecorView()), SERVER.baseUrl() + "cas/login"));
        idle();
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedTicketShowsTheErrorAndStays() {
        LoginActivity activity = openLogin("1");
        // A redirect to SERVICE with a ticket is taken over (true). Because the server does not
        // know ST-unknown, the exchange that follows fails.
        assertTrue(redirect(findWebView(activity.getWindow().getDecorView()), LoginActivity.SERVICE + "?ticket=ST-unknown"));
        waitUntil("the error hint", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
        // The failed exchange must not leave a stored login behind.
        assertFalse(DataManager.getInstance().getLoginSuccess().isLogin());
    }

    /**
     * Builds the same intent LoginModeActivity starts: identity as a string inside a bundle under
     * ACTIVITY_BUNDLE_KEY.
     */
    private static LoginActivity openLogin(String identity) {
        Bundle bundle = new Bundle();
        bundle.putString("identity", identity);
        return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("ACTIVITY_BUNDLE_KEY", bundle));
    }
}
