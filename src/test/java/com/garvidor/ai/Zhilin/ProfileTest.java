/*
 * Tests the profile screens for both identities, the theme setting, EventBus registration across
 * the profile screens' lifecycle, and the feedback page dialog. The campus profile shows the name,
 * student number, a logout row and three settings rows. The guest profile shows the email and two
 * rows. Blue is stored under "theme" and recolours a home screen that is already running once it
 * resumes. feedbackPage() reads the newest dialog and checks its web view uses
 * DialogWebChromeClient, so each caller must open the dialog first.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvidor.ai.Zhilin.mainbase.web.DialogWebChromeClient;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.ui.mine.MineActivity;
import com.garvidor.ai.Zhilin.ui.mine.MineOutActivity;
import com.garvidor.ai.Zhilin.ui.mine.ThemeSettingActivity;
import com.garvidor.ai.Zhilin.util.MmkvUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The profile, the theme and the feedback page. */
public class ProfileTest extends AppTest {

    /**
     * Casts the view to TextView, so id must name one.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profilesShowTheUserAndTheirRows() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        MineActivity mine = launch(MineActivity.class);
        assertEquals("张同学", text(mine, R.id.mine_nickname));
        // mine_mobile holds the student number for campus users and the email for guests, as the
        // next test shows.
        assertEquals("20210001", text(mine, R.id.mine_mobile));
        // The logout row is an included layout, so its title is found inside mine_exit_app.
        assertEquals("退出登录", ((TextView) mine.findViewById(R.id.mine_exit_app).findViewById(R.id.mine_menu_title)).getText().toString());
        assertEquals(3, ((RecyclerView) mine.findViewById(R.id.mine_setting_rv)).getAdapter().getItemCount());
    }

    @Test
    public void offCampusProfileShowsTheEmail() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        MineOutActivity mine = launch(MineOutActivity.class);
        assertEquals("李访客", text(mine, R.id.mine_nickname));
        assertEquals("guest@mail.example", text(mine, R.id.mine_mobile));
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.mine_setting_rv)).getAdapter().getItemCount());
    }

    @Test
    public void blueThemeIsStoredAndTheHomeRecolours() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        // Home is set up before the theme changes, so the check below shows a running screen picks
        // up the new theme on resume.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ThemeSettingActivity theme = launch(ThemeSettingActivity.class);
        theme.findViewById(R.id.tv_check_blue).performClick();
        theme.findViewById(R.id.tv_confirm).performClick();
        // Blue is stored as "1", and confirming also finishes the theme screen.
        assertEquals("1", MmkvUtil.getInstance().getString("theme"));
        assertTrue(theme.isFinishing());
        // Pausing then resuming the home screen is what applies the stored theme, and the
        // background is checked by the resource it was created from.
        home.pause().resume();
        assertEquals(R.drawable.home_bg_blue, shadowOf(home.get().findViewById(R.id.root_parent).getBackground()).getCreatedFromResId());
    }

    @Test
    public void profilesHearTheLogoutEventAfterBeingAway() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        // A full stop, restart and resume cycle. Afterwards the profile must still be registered
        // with the default EventBus.
        mine.pause().stop().restart().start().resume();
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(mine.get()));
        // Destroyed before the next login, so only the guest profile is live for the second check.
        mine.pause().stop().destroy();

        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        ActivityController<MineOutActivity> out = Robolectric.buildActivity(MineOutActivity.class).setup();
        out.pause().stop().restart().start().resume();
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(out.get()));
        out.pause().stop().destroy();
    }

    static WebView feedbackPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The page is the last WebView inside the dialog's webview_ll.
        WebView page = lastWebView(dialog.findViewById(R.id.webview_ll));
        assertTrue(shadowOf(page).getWebChromeClient() instanceof DialogWebChromeClient);
        return page;
    }

    @Test
    public void feedbackOpensFromTheDrawerAndTheProfile() throws Exception {
        MainActivity main = login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        main.findViewById(R.id.layout_drawer_mine_suggest).performClick();
        // From the drawer, the feedback page loads on the portal host.
        assertEquals("https://portal.example/page/site/feedback", shadowOf(feedbackPage()).getLastLoadedUrl());

        MineActivity mine = launch(MineActivity.class);
        // The third settings row (index 2) opens feedback, and here the page loads on a different
        // host from the drawer's.
        clickItem(mine.findViewById(R.id.mine_setting_rv), 2);
        assertEquals("https://app.example/page/site/feedback", shadowOf(feedbackPage()).getLastLoadedUrl());
    }
}
