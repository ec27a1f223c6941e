/*
 * Checks where SplashActivity sends the user. With no stored login it goes to the login-mode
 * screen. After a campus login (identity "1") it goes to MainActivity, and after a guest login
 * ("2") to MainOutActivity. With push extras it goes to a WebActivity on the pushed URL. Tests log
 * in before launching the splash because the route depends on the stored login.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.WebActivity;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity;
import com.garvidor.ai.Zhilin.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by the stored login. */
public class LaunchTest extends AppTest {

    @Test
    public void nobodyLoggedInOpensLoginMode() {
        launch(SplashActivity.class);
        follow(LoginModeActivity.class);
    }

    @Test
    public void campusLoginOpensMain() throws Exception {
        // login lands on MainActivity itself, so relaunching the splash checks that the stored
        // login alone picks the same screen.
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        launch(SplashActivity.class);
        follow(MainActivity.class);
    }

    @Test
    public void offCampusLoginOpensMainOut() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        launch(SplashActivity.class);
        follow(MainOutActivity.class);
    }

    @Test
    public void pushExtrasOpenTheirPage() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("push", "1").putExtra("img", "icon").putExtra("url", "https://portal.example/news/1"));
        WebActivity web = follow(WebActivity.class);
        ModuleBean bean = web.getIntent().getParcelableExtra(OpenActivityManager.KEY_WEB_CONTENT);
        assertEquals("https://portal.example/news/1", bean.getRedirect());
    }
}
