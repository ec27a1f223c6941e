package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertTrue;

import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity;
import com.garvidor.ai.Zhilin.ui.splash.SplashActivity;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void nobodyLoggedInOpensLoginMode() {
        launch(SplashActivity.class);
        assertTrue(follow(LoginModeActivity.class) != null);
    }

    @Test
    public void campusLoginLandsOnMain() throws Exception {
        MainActivity main = login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        assertTrue(main != null);
    }
}
