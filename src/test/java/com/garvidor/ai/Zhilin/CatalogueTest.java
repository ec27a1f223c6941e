/*
 * Logs in on campus through AppTest, opens the assistant tab (position 1) and the plugin tab
 * (position 2) of the home screen, and drives each tab's category list, search box and result list
 * as a user would. Every check waits on the adapters' contents, since data arrives from the local
 * server on other threads. The tests require that a category tap after a search shows the whole
 * category again and that a search without a match shows the empty hint. They also require that
 * tapping an item starts WebAssistantActivity with the item as a ModuleBean, and for plugins that
 * the server then lists it under label_type=-1.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.bean.AssistantBean;
import com.garvidor.ai.Zhilin.ui.bean.AssistantTypeBean;
import com.garvidor.ai.Zhilin.ui.bean.PluginAppBean;
import com.garvidor.ai.Zhilin.ui.bean.PluginTypeBean;

import org.junit.Test;

/** The assistant and plugin catalogues. */
public class CatalogueTest extends AppTest {

    /**
     * Taps a row of the home_tab list and returns the view of what HomeTest.shown gives for main.
     */
    private static View openTab(MainActivity main, int tab) {
        clickItem(main.findViewById(R.id.home_tab), tab);
        return HomeTest.shown(main).getView();
    }

    /**
     * The item type is only what each caller declares; a wrong one shows up as a
     * ClassCastException when an item is read.
     */
    @SuppressWarnings("unchecked")
    private static <T> AppAdapter<T> adapter(View page, int id) {
        return (AppAdapter<T>) ((RecyclerView) page.findViewById(id)).getAdapter();
    }

    /**
     * Fires the IME search action on the box after setting its text, as the keyboard's search key
     * does.
     */
    private static void search(View page, int id, String text) {
        EditText box = page.findViewById(id);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void assistantsByCategoryAndSearch() throws Exception {
        MainActivity main = campusHome();
        View page = openTab(main, 1);
        AppAdapter<AssistantTypeBean> types = adapter(page, R.id.assistant_type_rv);
        AppAdapter<AssistantBean> list = adapter(page, R.id.assistant_rv);
        // These counts are what the server's reset data must yield after login, and the first
        // category row must be 最近使用.
        waitUntil("the categories", () -> types.getCount() == 3 && list.getCount() == 2);
        assertEquals("最近使用", types.getItem(0).getName());

        // Rows are tapped by adapter position; position 2 must hold only 食堂助手.
        clickItem(page.findViewById(R.id.assistant_type_rv), 2);
        waitUntil("the 生活 assistants", () -> list.getCount() == 1 && list.getItem(0).getName().equals("食堂助手"));

        clickItem(page.findViewById(R.id.assistant_type_rv), 1);
        waitUntil("the 学习 assistants", () -> list.getCount() == 2);
        search(page, R.id.search_assistant, "论文");
        waitUntil("the search result", () -> list.getCount() == 1 && list.getItem(0).getName().equals("论文助手"));
        // After a search, switching to another category and back must list both 学习 assistants, so
        // a category tap has to drop the earlier query.
        clickItem(page.findViewById(R.id.assistant_type_rv), 2);
        waitUntil("the 生活 assistants", () -> list.getCount() == 1 && list.getItem(0).getName().equals("食堂助手"));
        clickItem(page.findViewById(R.id.assistant_type_rv), 1);
        waitUntil("all 学习 assistants again, not the search result", () -> list.getCount() == 2);

        search(page, R.id.search_assistant, "不存在");
        // Only the empty hint's visibility is checked, not the list's count.
        waitUntil("the empty hint", () -> page.findViewById(R.id.tv_data_empty).getVisibility() == View.VISIBLE);

        search(page, R.id.search_assistant, "课程");
        waitUntil("the search result", () -> list.getCount() == 1);
        clickItem(page.findViewById(R.id.assistant_rv), 0);
        // Read right after the click with no wait: the start must already have happened during the
        // idle that clickItem runs after performClick.
        Intent intent = nextStarted();
        assertEquals(WebAssistantActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped assistant is passed as a ModuleBean parcelable under KEY_WEB_CONTENT.
        assertEquals("课程助手", ((ModuleBean) intent.getParcelableExtra(OpenActivityManager.KEY_WEB_CONTENT)).getName());
    }

    @Test
    public void pluginsByTypeAndSearchAndTheOpenedOneIsReported() throws Exception {
        MainActivity main = campusHome();
        View page = openTab(main, 2);
        AppAdapter<PluginTypeBean> types = adapter(page, R.id.plug_type_rv);
        AppAdapter<PluginAppBean> list = adapter(page, R.id.plugin_rv);
        waitUntil("the plugin types", () -> types.getCount() == 3);
        assertEquals("最近使用", types.getItem(0).getLabel_type());
        // No plugin has been opened yet, so once the types are in, the empty hint must show.
        waitUntil("no recent plugin yet", () -> page.findViewById(R.id.tv_data_empty).getVisibility() == View.VISIBLE);

        clickItem(page.findViewById(R.id.plug_type_rv), 1);
        waitUntil("the 学习工具 plugins", () -> list.getCount() == 2);
        search(page, R.id.search_et, "图书");
        waitUntil("the search result", () -> list.getCount() == 1 && list.getItem(0).getName().equals("图书馆"));

        clickItem(page.findViewById(R.id.plugin_rv), 0);
        Intent intent = nextStarted();
        assertEquals(WebAssistantActivity.class.getName(), intent.getComponent().getClassName());
        // The report reaches the server on another thread, so the test polls the label_type=-1
        // list through call, which adds the logged-in token; the IOException is wrapped because a
        // BooleanSupplier cannot throw checked exceptions.
        waitUntil("the plugin to be reported", () -> {
            try {
                return call("site/api_plugin/lists?label_type=-1").contains("图书馆");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(((ModuleBean) intent.getParcelableExtra(OpenActivityManager.KEY_WEB_CONTENT)).getIcon().startsWith("http://127.0.0.1"));

        // Same rule as for assistants: after the search, another type and then type 1 again must
        // show both 学习工具 plugins.
        clickItem(page.findViewById(R.id.plug_type_rv), 2);
        waitUntil("the 生活服务 plugins", () -> list.getCount() == 1 && list.getItem(0).getName().equals("校车"));
        clickItem(page.findViewById(R.id.plug_type_rv), 1);
        waitUntil("all 学习工具 plugins again, not the search result", () -> list.getCount() == 2);
    }
}
