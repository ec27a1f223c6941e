/*
 * Checks the app's update check on both home screens and from the first settings row of either
 * profile screen. updateShowing recognises the update dialog by its version-name view. A test that
 * needs a different answer changes the test server's published version with publishAndroidVersion
 * before opening the screen. Accepting the update must end in a view intent for an Android package
 * file.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.ui.mine.MineActivity;
import com.garvidor.ai.Zhilin.ui.mine.MineOutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check. */
public class UpdateTest extends AppTest {

    /**
     * The latest dialog alone is not enough, since other dialogs may show; the tv_update_name view
     * marks the update dialog.
     */
    private static boolean updateShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_name) != null;
    }

    @Test
    public void newerVersionOnTheHomeScreenDownloadsAndInstalls() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        waitUntil("the update dialog", UpdateTest::updateShowing);
        // Without any publishing, the version offered on the home screen is expected to end in
        // 1.8.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_name)).getText().toString().endsWith("1.8"));
        clickInDialog(R.id.tv_update_update);
        Intent[] install = new Intent[1];
        // Polls started activities until one is a view action; the array lets the lambda hand that
        // intent out for the type check.
        waitUntil("the installer", () -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void newerVersionOnTheOffCampusHome() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        waitUntil("the update dialog", UpdateTest::updateShowing);
    }

    @Test
    public void profileRowChecksForAnUpdate() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        // Publishes 1.9 before opening the profile, so the row's check finds it.
        SERVER.publishAndroidVersion(250400, "1.9", true);
        MineActivity mine = launch(MineActivity.class);
        clickItem(mine.findViewById(R.id.mine_setting_rv), 0);
        waitUntil("the update dialog", () -> updateShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_name)).getText().toString().endsWith("1.9"));
        // For this published version the dialog's close button is hidden.
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_close).getVisibility());
    }

    @Test
    public void noNewerVersionSaysSo() throws Exception {
        login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        // Publishes 1.7, which the test expects not to count as newer, so the check ends in a
        // toast instead of a dialog.
        SERVER.publishAndroidVersion(250221, "1.7", false);
        MineOutActivity mine = launch(MineOutActivity.class);
        RecyclerView rows = mine.findViewById(R.id.mine_setting_rv);
        clickItem(rows, 0);
        waitUntil("the no-update toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("当前已是最新版本"));
    }
}
