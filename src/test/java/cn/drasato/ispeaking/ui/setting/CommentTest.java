/*
 * Tests the replies screen reached from settings, using forum data seeded on the test server.
 * repliesAndCache gives the user a post with two replies from a fan. The test adds one reply by
 * the user on the fan's post, then checks the counts, the rows on both tabs, the read flags and
 * the intent a row opens.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apiserver.Forum;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.Accounts;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;

import static cn.drasato.ispeaking.ui.setting.SettingTest.openSettings;
import static cn.drasato.ispeaking.ui.setting.SettingTest.repliesAndCache;
import static cn.drasato.ispeaking.ui.setting.SettingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replies (CommentActivity): replies to my posts, my own replies, opening the post. */
@RunWith(AppTestRunner.class)
public class CommentTest {

    /**
     * Builds a fresh row view through the adapter, with no recycled view, and reads the text of
     * one TextView in it, so this works whether or not the list has been laid out.
     */
    static String rowText(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Tab 1 lists the replies to my post (then read), tab 2 my reply elsewhere; a row opens its post. */
    @Test
    public void repliesOnTwoTabsOpenThePost() throws Exception {
        Accounts.loggedIn("com-me", "小蒋");
        // Keeps the id of the user's own post; the read flags later are checked only for replies
        // on this post.
        String myPost = repliesAndCache("com-me");
        // A one-element array lets the server-update lambda hand back the new post id, since a
        // local variable captured by a lambda cannot be assigned.
        String[] other = new String[1];
        Server.update(s -> {
            Forum.Post p = Accounts.post(s, "fan-com-me", "粉丝的帖子");
            Accounts.reply(s, p, "com-me", "小蒋", "我也觉得");
            other[0] = p.id;
        });
        SettingActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get(), "小蒋");
        // The settings count reads "2": the two replies on the user's post, not the user's own
        // reply elsewhere.
        AppTestRunner.await(() -> "2".equals(Accounts.text(settings, R.id.comment_size)));
        settings.findViewById(R.id.setting_comment).performClick();
        CommentActivity comments = start(settings, CommentActivity.class);
        assertEquals("2", Accounts.text(comments, R.id.tab1_size));

        ListView lv = (ListView) comments.findViewById(R.id.bottom_load_more);
        // The footer row counts in getCount, so it is subtracted to get the data rows.
        AppTestRunner.await(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 2);
        // Row 0 shows the fan's nickname as title and the reply text "回复2", the second of the
        // seeded replies.
        assertEquals("粉丝", rowText(lv, 0, R.id.tv_title));
        assertEquals("回复2", rowText(lv, 0, R.id.tv_content));
        // Opening tab 1 must mark every reply on the user's post as seen on the server.
        AppTestRunner.await(() -> Server.state().comments.stream().filter(c -> c.postId.equals(myPost)).allMatch(c -> c.seen));

        // Tab 2 reuses the same ListView, so the same lv reference sees the new adapter contents.
        comments.findViewById(R.id.tab2_ll).performClick();
        AppTestRunner.await(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 1);
        assertEquals("我也觉得", rowText(lv, 0, R.id.tv_content));
        // The delete control shows on the user's own reply.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).getVisibility());

        // Position 0 is the user's reply; the started intent carries the fan's post id as POST_ID.
        lv.performItemClick(null, 0, 0);
        Intent post = shadowOf(comments).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(other[0], post.getStringExtra("POST_ID"));
        assertTrue(comments.findViewById(R.id.tab2).isSelected());
    }
}
