/*
 * Checks that a chat screen opened with a ModuleBean shows the bean's name and description in its
 * header. The more button opens a dialog, and its add-to-desktop row pins one launcher shortcut.
 * The shortcut is read back from the platform ShortcutManager, and its intent carries the bean's
 * URL as a string extra. Launching that intent reopens the chat under the same name, and the page
 * loads the URL through the bundled asset page.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The assistant chat page, and its shortcut on the launcher. */
public class ChatTest extends AppTest {

    @Test
    public void headerMoreDialogAndShortcut() throws Exception {
        ModuleBean bean = new ModuleBean("图书馆", "https://portal.example/plugin/library/guide.pdf");
        // The icon points at the test server, so it arrives asynchronously and is polled for below
        // rather than asserted at once.
        bean.setIcon(SERVER.baseUrl() + "common/get_file?file_rcn=plugin-31");
        bean.setDsc("馆藏检索");
        WebAssistantActivity chat = launch(WebAssistantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebAssistantActivity.class).putExtra(OpenActivityManager.KEY_WEB_CONTENT, bean));
        assertEquals("图书馆", ((TextView) chat.findViewById(R.id.assistant_name)).getText().toString());
        TextView desc = chat.findViewById(R.id.assistant_desc);
        // The description row is expected to be visible because the bean has a non-empty
        // description set.
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("馆藏检索", desc.getText().toString());
        // The check passes once web_close_iv holds any drawable, meaning the icon request has
        // finished and been applied.
        waitUntil("the icon", () -> ((ImageView) chat.findViewById(R.id.web_close_iv)).getDrawable() != null);

        chat.findViewById(R.id.web_more_ib).performClick();
        // The more button's dialog has to be showing before the row inside it can be clicked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(R.id.add_to_disk_ll);

        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one pinned shortcut shows the click pinned once and nothing was left from an
        // earlier run of this test.
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertNotNull(shortcut);
        // The shortcut keeps only the URL under SHORT_CUT_INTENT_EXTRA_KEY_CONTENT, yet the
        // reopened screen below still shows the bean's name.
        assertEquals("https://portal.example/plugin/library/guide.pdf", shortcut.getStringExtra("SHORT_CUT_INTENT_EXTRA_KEY_CONTENT"));
        WebAssistantActivity reopened = launch(WebAssistantActivity.class, shortcut);
        assertEquals("图书馆", ((TextView) reopened.findViewById(R.id.assistant_name)).getText().toString());
        assertEquals("file:///android_asset/index.html?https://portal.example/plugin/library/guide.pdf",
                shadowOf(lastWebView(reopened.findViewById(R.id.web_root_ll))).getLastLoadedUrl());
    }
}
