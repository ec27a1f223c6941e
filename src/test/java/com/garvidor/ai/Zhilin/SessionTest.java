/*
 * Checks the ways a logged-in session ends and lands on LoginModeActivity: an old stored login
 * time, an off-campus expiry that counts the stored expire value, a token the server refuses, and
 * logout from either profile screen. Each test logs in through the shared helper and alters MMKV
 * or DataManager state or uses the profile's exit row. It then follows the switch to the
 * login-mode screen and checks that DataManager no longer reports a login.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity;
import com.garvidor.ai.Zhilin.ui.mine.MineActivity;
import com.garvidor.ai.Zhilin.ui.mine.MineOutActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

/** A session ends when it expires, when the server refuses it, and on logout. */
public class SessionTest extends AppTest {

    @Test
    public void expiredLoginEndsAtLoginMode() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        // Dates the stored login time 604801000 ms, seven days and one second, before now; the
        // test expects that age to count as expired on the campus home screen.
        MMKV.defaultMMKV().encode("tokenExpiration", System.currentTimeMillis() - 604801000L);
        launch(MainActivity.class);
        follow(LoginModeActivity.class);
        assertFalse(DataManager.getInstance().getLoginSuccess().isLogin());
    }

    @Test
    public void offCampusExpiryCountsTheStoredExpire() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        // Off campus an expire of 60 is stored and the login is dated 61000 ms ago; the test
        // expects this to end the session.
        MMKV.defaultMMKV().encode("expire", 60L);
        MMKV.defaultMMKV().encode("tokenExpiration", System.currentTimeMillis() - 61000L);
        launch(MainOutActivity.class);
        follow(LoginModeActivity.class);
        assertFalse(DataManager.getInstance().getLoginSuccess().isLogin());
    }

    @Test
    public void tokenRefusedByTheServerEndsAtLoginMode() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        LoginSuccessBean login = DataManager.getInstance().getLoginSuccess();
        // A token the test expects the server to refuse; relaunching the home screen must then end
        // the session.
        login.setToken("revoked");
        DataManager.getInstance().setLoginSuccess(login);
        launch(MainActivity.class);
        follow(LoginModeActivity.class);
        assertFalse(DataManager.getInstance().getLoginSuccess().isLogin());
    }

    @Test
    public void logoutFromTheProfile() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        MineActivity mine = launch(MineActivity.class);
        mine.findViewById(R.id.mine_exit_app).performClick();
        clickInDialog(R.id.tv_ui_confirm);
        follow(LoginModeActivity.class);
        assertFalse(DataManager.getInstance().getLoginSuccess().isLogin());
        // Logout also resets the stored login time to 0 in MMKV.
        assertEquals(0L, MMKV.defaultMMKV().decodeLong("tokenExpiration"));
    }

    @Test
    public void logoutFromTheOffCampusProfile() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        MineOutActivity mine = launch(MineOutActivity.class);
        mine.findViewById(R.id.mine_exit_app).performClick();
        clickInDialog(R.id.tv_ui_confirm);
        follow(LoginModeActivity.class);
        assertFalse(DataManager.getInstance().getLoginSuccess().isLogin());
    }
}
