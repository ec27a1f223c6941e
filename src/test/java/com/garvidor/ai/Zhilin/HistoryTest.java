/*
 * Drives the history drawer against the test server. Ten sessions created through the API fill the
 * first page, and loading more grows the list to twelve. Reopening the drawer or refreshing goes
 * back to the first ten. A long press deletes the top row, a tap starts the chat for the row's
 * assistant, and clear empties both the list and the server. A second test binds the history
 * adapter directly to check the row description text.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.bean.HistoryDialogueBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.Duration;

/** The history drawer. */
public class HistoryTest extends AppTest {

    @Test
    public void sessionsArePagedDeletedClearedAndOpened() throws Exception {
        MainActivity main = login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        // Ten new sessions exactly fill a first page of ten, the page size also used in the
        // session_list call at the end.
        for (int i = 0; i < 10; i++) {
            call("site/voom/get_new_session_id?compose_id=21");
        }
        main.findViewById(R.id.home_menu_left).performClick();
        RecyclerView rv = main.findViewById(R.id.layout_drawer_rv);
        @SuppressWarnings("unchecked")
        AppAdapter<HistoryDialogueBean> list = (AppAdapter<HistoryDialogueBean>) rv.getAdapter();
        // Counts are read from the adapter itself, and polling is needed because the drawer loads
        // over the network.
        waitUntil("the first page", () -> list.getCount() == 10);

        SmartRefreshLayout refresh = main.findViewById(R.id.layout_drawer_refresh);
        // autoLoadMore starts the layout's load-more, and two seconds of main-looper time let its
        // animation and callback run before the count is polled.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second page adds two rows, so the expected total is 12.
        waitUntil("the second page", () -> list.getCount() == 12);
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(main.findViewById(R.id.layout_drawer_content), false);
        main.findViewById(R.id.home_menu_left).performClick();
        waitUntil("the first page again on reopening", () -> list.getCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The refresh is also expected to leave exactly one page of ten.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("the refreshed first page", () -> list.getCount() == 10);

        // The top session's id is saved so the check below proves that row went away, not merely
        // that the list got shorter.
        String deleted = list.getItem(0).getSess_id();
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickInDialog(R.id.tv_ui_confirm);
        // Both conditions are needed: nine rows, and a different session now at the top.
        waitUntil("the deleted session", () -> list.getCount() == 9 && !list.getItem(0).getSess_id().equals(deleted));

        // After the deletion, row 0 is the former second session.
        clickItem(rv, 0);
        Intent intent = nextStarted();
        assertEquals(WebAssistantActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the row's assistant as a ModuleBean, matched here by name
        // only.
        assertEquals(list.getItem(0).getAi_compose().getName(),
                ((ModuleBean) intent.getParcelableExtra(OpenActivityManager.KEY_WEB_CONTENT)).getName());

        main.findViewById(R.id.layout_drawer_history_clear_tv).performClick();
        clickInDialog(R.id.tv_ui_confirm);
        waitUntil("the cleared history", () -> list.getCount() == 0);
        // The server itself now reports total 0, showing clear reached the server and not only the
        // view.
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"data\":{\"code\":0,\"total\":0,\"list\":[]}}", call("site/voom/session_list?page=1&pageSize=10"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowWithoutPluginDataShowsNoOtherRowsDescription() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Built on the application context with no activity, so the adapter is tested on its own.
        com.garvidor.ai.Zhilin.ui.adapter.HistoryDialogueAdapter adapter = new com.garvidor.ai.Zhilin.ui.adapter.HistoryDialogueAdapter(context);
        // Row 0's last_content is JSON whose first plugin's field_props.data is the expected
        // description, and row 1's is plain text.
        adapter.setData(new java.util.ArrayList<>(java.util.Arrays.asList(
                gson.fromJson("{\"ai_compose\":{\"name\":\"课程助手\"},\"last_content\":\"{\\\"plugins\\\":[{\\\"field_props\\\":{\\\"data\\\":\\\"选课\\\"}}]}\"}", HistoryDialogueBean.class),
                gson.fromJson("{\"ai_compose\":{\"name\":\"论文助手\"},\"last_content\":\"你好\"}", HistoryDialogueBean.class))));
        // Raw Adapter type, so the holder from onCreateViewHolder can be passed back without
        // naming its class.
        RecyclerView.Adapter rows = adapter;
        // The FrameLayout serves only as the inflation parent, with view type 0.
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(new android.widget.FrameLayout(context), 0);
        rows.onBindViewHolder(row, 0);
        assertEquals("选课", ((android.widget.TextView) row.itemView.findViewById(R.id.item_dec)).getText().toString());
        // The same holder is rebound, so the empty text proves the description from row 0 is
        // cleared rather than left over.
        rows.onBindViewHolder(row, 1);
        assertEquals("", ((android.widget.TextView) row.itemView.findViewById(R.id.item_dec)).getText().toString());
    }
}
