/*
 * Exercises the home screens. It covers the campus and guest tab bars and which fragment each tab
 * puts in R.id.container. It also checks that a second back press finishes, the home web page's
 * URL and token header, and links in that page that switch tabs or open a chat. shown() idles
 * before each lookup so fragment transactions started by a click have committed. backHome waits
 * out the page reload that follows a return to tab 0.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity;
import com.garvidor.ai.Zhilin.mainbase.web.WebFragment;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.MainOutActivity;
import com.garvidor.ai.Zhilin.ui.home.AssistantFragment;
import com.garvidor.ai.Zhilin.ui.home.PlugFragment;

import org.junit.Test;

/** The home tabs, the home AI page and its links. */
public class HomeTest extends AppTest {

    /**
     * Without idle() first, the lookup could still return the fragment from before the last click.
     */
    static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void mainTabsShowTheirPagesAndASecondBackLeaves() throws Exception {
        MainActivity main = campusHome();
        RecyclerView tabs = main.findViewById(R.id.home_tab);
        // Campus has four tabs: 0 the web home page, 1 assistants, 2 plugins, 3 the schedule
        // titled 日程.
        assertEquals(4, tabs.getAdapter().getItemCount());
        clickItem(tabs, 1);
        assertTrue(shown(main) instanceof AssistantFragment);
        clickItem(tabs, 2);
        assertTrue(shown(main) instanceof PlugFragment);
        clickItem(tabs, 3);
        assertEquals("日程", shown(main).getArguments().getString("title"));
        clickItem(tabs, 0);
        // Tab 0's page gets its URL through fragment arguments.
        assertEquals("https://portal.example/page/site/m_home", shown(main).getArguments().getString("url"));

        // The first back press keeps the activity open, and the second one in a row finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void offCampusTabsShowTheirPages() throws Exception {
        MainOutActivity main = login("2", GUEST, GUEST_PASSWORD, MainOutActivity.class);
        RecyclerView tabs = main.findViewById(R.id.home_tab);
        // The guest main has two tabs, and the first already shows the assistant page titled
        // through its arguments.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("学生生涯发展助手", shown(main).getArguments().getString("title"));
        clickItem(tabs, 1);
        assertEquals("日程", shown(main).getArguments().getString("title"));
    }

    @Test
    public void homePageLoadsWithTheTokenAndTheDefaultAssistant() throws Exception {
        // campusHome waits for the default assistant (E7) to be taken and stored
        MainActivity main = campusHome();
        WebFragment home = (WebFragment) shown(main);
        WebView page = lastWebView(home.getView());
        assertEquals("https://portal.example/page/site/m_home", shadowOf(page).getLastLoadedUrl());
        // The page is loaded with a "token" header equal to the stored login's token.
        assertEquals(com.garvidor.ai.Zhilin.mainbase.manager.DataManager.getInstance().getLoginSuccess().getToken(),
                shadowOf(page).getLastAdditionalHttpHeaders().get("token"));

        // Shows the loading dialog and then reports an error. 400 ms of main-looper time lets any
        // delayed dismissal run before the dialog is checked as gone.
        main.showDialog(true);
        main.onError("没有默认助手");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(main.isShowDialog());
    }

    /**
     * Back on tab 0 the home screen asks for the default assistant again and reloads its page once
     * that answers: waits until the page has stayed the same for a second.
     */
    private static WebView backHome(MainActivity main) throws InterruptedException {
        // Clicking tab 0 makes the home screen fetch the default assistant and reload, which can
        // replace the WebView.
        clickItem(main.findViewById(R.id.home_tab), 0);
        WebView page = null;
        // stable counts polls 200 ms apart that found the same WebView, and a change resets it.
        // Because page starts null, the first poll counts as a change. After the last change, four
        // unchanged polls (800 ms) end the loop. The comparison is by identity, so a reload inside
        // the same WebView is not seen.
        for (int stable = 0; stable < 5; stable++) {
            Thread.sleep(200);
            WebView now = lastWebView(shown(main).getView());
            if (now != page) {
                stable = 0;
                page = now;
            }
        }
        return page;
    }

    @Test
    public void homePageLinksSwitchTabsOrOpenAnAssistant() throws Exception {
        MainActivity main = campusHome();
        WebView page = lastWebView(shown(main).getView());
        // actionType=2 in the home page URL switches to the plugin tab, and actionType=1 below
        // switches to the assistant tab.
        redirect(page, "https://portal.example/page/site/m_home?actionType=2");
        waitUntil("the plugin tab", () -> shown(main) instanceof PlugFragment);
        redirect(backHome(main), "https://portal.example/page/site/m_home?actionType=1");
        waitUntil("the assistant tab", () -> shown(main) instanceof AssistantFragment);
        page = backHome(main);
        // actionType=11 opens a chat named by the name parameter. The url parameter is
        // percent-encoded so its own "?compose_id=11" stays inside it rather than becoming a
        // top-level parameter.
        assertTrue(redirect(page, "https://portal.example/page/site/m_home?actionType=11&name=课程助手&picUrl=logo-11&desc=解答课程问题"
                + "&url=https%3A%2F%2Fportal.example%2Fpage%2Fsite%2Fchat%3Fcompose_id%3D11"));
        WebAssistantActivity chat = follow(WebAssistantActivity.class);
        assertEquals("课程助手", ((android.widget.TextView) chat.findViewById(R.id.assistant_name)).getText().toString());
    }
}
