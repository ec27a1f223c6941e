/*
 * Checks that a lost network is reported as a toast only while a screen is resumed. loseNetwork
 * calls onLost on every callback registered with the shadow ConnectivityManager, passing the
 * active network, then idles so any posted work runs.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;

import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A lost network is told while a screen is in front, and only then. */
public class NetworkTest extends AppTest {

    private static void loseNetwork() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The callbacks get the same Network object the manager reports as active.
        Network network = manager.getActiveNetwork();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        idle();
    }

    @Test
    public void lostNetworkShowsTheHintOnlyOnAScreenInFront() {
        ActivityController<LoginModeActivity> screen = Robolectric.buildActivity(LoginModeActivity.class).setup();
        // The screen is paused and stopped first, so the loss arrives with nothing in front.
        screen.pause().stop();
        loseNetwork();
        // No toast has been shown earlier in this test, so null means the stopped screen showed
        // none.
        assertNull(ShadowToast.getLatestToast());
        // After resuming, the same loss event must produce the toast with its text.
        screen.start().resume();
        loseNetwork();
        assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast());
    }
}
