/*
 * A Robolectric test of private letters on the Me tab. It signs in one account, registers two
 * peers, and sends one letter and receives another through RongIMClient. It then checks the unread
 * dots, follows the click into the conversation list screen and checks that screen's rows after
 * reading.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.Accounts;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Private letters: the unread dot on the Me tab and the chat list. */
@RunWith(AppTestRunner.class)
public class ConversationListTest {

    /** A received letter shows the dot on the page and the tab; the chat list holds sent and received chats, newest first, also once read. */
    @Test
    public void unreadDotAndChatList() throws Exception {
        // Sets up the signed-in user and the two peers whose names the chat list later shows.
        Accounts.loggedIn("chat-me", "小李");
        Accounts.user("chat-friend", "小王");
        Accounts.user("chat-other", "小张");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // Waits for the profile to show the nickname, so the dot is checked only after the page
        // has loaded.
        AppTestRunner.await(() -> "小李".equals(text(main, R.id.tv_nickname)));
        // No letter yet, so the page dot is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.message_tip).getVisibility());

        // Only the received letter below is unread; the sent one still produces a chat row.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "chat-friend",
                TextMessage.obtain("你好"), null, null, null, null);
        RongIMClient.getInstance().receiveMessage(Message.obtain("chat-other",
                Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")));
        AppTestRunner.await(() -> main.findViewById(R.id.message_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_me_dot).getVisibility());

        main.findViewById(R.id.left_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerConversationlistActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured Intent so the screen gets the same extras a real launch would.
        CustomerConversationlistActivity list = Robolectric.buildActivity(CustomerConversationlistActivity.class, next).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.conversation_lv);
        // One row per peer: the sent chat and the received chat.
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        // Opening the unread chat must bring the private unread count to 0.
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE));
        // Names come from user infos loaded in the background, so both must be present before the
        // rows are read.
        AppTestRunner.await(() -> DemoContext.getInstance().getUserInfosById("chat-friend") != null
                && DemoContext.getInstance().getUserInfosById("chat-other") != null);
        // Calling onResume directly makes the screen reload its list after reading, as on
        // returning to it.
        list.onResume();
        assertEquals(2, lv.getAdapter().getCount());
        // The received letter came after the sent one, so 小张's chat is first.
        assertRow(lv, 0, "小张", "在吗");
        assertRow(lv, 1, "小王", "你好");
    }

    private static void assertRow(ListView lv, int position, String name, String content) {
        View row = lv.getAdapter().getView(position, null, lv);
        assertEquals(name, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(content, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}
