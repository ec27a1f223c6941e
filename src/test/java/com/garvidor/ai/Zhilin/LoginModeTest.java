/*
 * Tests the login-mode screen. Its agreement text carries two clickable spans, and the second
 * opens the privacy agreement in WebActivity. The off-campus button starts LoginActivity only once
 * the agree box is checked, passing identity "2" inside a bundle under ACTIVITY_BUNDLE_KEY.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.login.LoginActivity;
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The agreement links, and no login before the box is ticked. */
public class LoginModeTest extends AppTest {

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginModeActivity activity = launch(LoginModeActivity.class);
        TextView text = activity.findViewById(R.id.agreement_txt);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links are expected, and the one at index 1 must open the privacy agreement.
        assertEquals(2, links.length);
        // The span is clicked directly because touch-based link clicks are not simulated on a
        // plain TextView here.
        links[1].onClick(text);
        Intent intent = nextStarted();
        assertEquals(com.garvidor.ai.Zhilin.mainbase.web.WebActivity.class.getName(), intent.getComponent().getClassName());
        ModuleBean bean = intent.getParcelableExtra(OpenActivityManager.KEY_WEB_CONTENT);
        assertTrue(bean.getRedirect().endsWith("privacyAgreement.html"));
    }

    @Test
    public void loginIsRefusedUntilTheBoxIsTicked() {
        LoginModeActivity activity = launch(LoginModeActivity.class);
        activity.findViewById(R.id.school_out).performClick();
        // Idling lets any start the click queued happen before asserting that none did.
        idle();
        assertNull(nextStarted());
        // While the box is unticked, a dialog is shown instead of the login page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((CheckBox) activity.findViewById(R.id.agree_cb)).setChecked(true);
        activity.findViewById(R.id.school_out).performClick();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // "2" is the guest identity, the same value the other tests pass to login for guest
        // accounts.
        assertEquals("2", intent.getBundleExtra("ACTIVITY_BUNDLE_KEY").getString("identity"));
    }
}
