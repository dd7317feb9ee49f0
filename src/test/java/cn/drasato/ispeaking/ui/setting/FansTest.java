/*
 * Tests the friends screen opened from a user's Me page, against follow data seeded on the server.
 * follow records that one user follows another, and row finds a list row by the text in a name
 * view. The single test follows a recommended teacher, then switches segments to check the sorted
 * following list with its index letters and the fans list.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.me.Accounts;
import cn.drasato.ispeaking.ui.me.MeActivity;

import static cn.drasato.ispeaking.ui.me.Accounts.find;
import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static cn.drasato.ispeaking.ui.setting.SettingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Friends (FansActivity): recommended teachers, following and fans with the A–Z index. */
@RunWith(AppTestRunner.class)
public class FansTest {

    /**
     * Follows are stored as a map from the follower to a list of followed ids; computeIfAbsent
     * creates the list on a user's first follow, and a repeated call would add the id again.
     */
    static void follow(State s, String fansId, String uid) {
        s.follows.computeIfAbsent(fansId, k -> new java.util.ArrayList<>()).add(uid);
    }

    /**
     * Returns null when no data row matches, so callers poll until it is non-null; footer rows are
     * skipped.
     */
    static View row(ListView lv, String name, int nameId) {
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Following a recommended teacher adds it to the following list, sorted by index; fans are listed. */
    @Test
    public void recommendedFollowingAndFans() throws Exception {
        Accounts.loggedIn("fans-me", "小秦");
        Accounts.user("fans-a", "Alice");
        Accounts.user("fans-b", "小明");
        Accounts.user("fans-c", "小尤");
        Server.update(s -> {
            // The user follows two users and is followed by a third, giving a following count of 2
            // before the teacher is added and a fans count of 1.
            follow(s, "fans-me", "fans-b");
            follow(s, "fans-me", "fans-a");
            follow(s, "fans-c", "fans-me");
        });
        MeActivity page = Robolectric.buildActivity(MeActivity.class,
                new Intent().putExtra("uid", "fans-me").putExtra("nickname", "小秦")).setup().get();
        AppTestRunner.await(() -> "小秦".equals(text(page, R.id.tv_nickname)));
        find(page, R.id.me_friends).performClick();
        FansActivity fans = start(page, FansActivity.class);
        ListView lv = (ListView) fans.findViewById(R.id.fans_listview);

        // This test never creates Brian, so the recommended row comes from data the server already
        // holds; the adapter may still be null right after start.
        AppTestRunner.await(() -> lv.getAdapter() != null && row(lv, "Brian", R.id.teacher_name) != null);
        assertEquals("雅思口语老师", ((TextView) row(lv, "Brian", R.id.teacher_name).findViewById(R.id.teacher_des)).getText().toString());
        row(lv, "Brian", R.id.teacher_name).findViewById(R.id.teacher_attention).performClick();
        // A tag of Integer 1 on the follow button is what this test takes as the followed state,
        // and it polls until the server reply sets it.
        AppTestRunner.await(() -> Integer.valueOf(1).equals(row(lv, "Brian", R.id.teacher_name).findViewById(R.id.teacher_attention).getTag()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        ViewGroup segments = (ViewGroup) fans.findViewById(R.id.segmentView);
        // Child 1 of segmentView is the following list and child 2 the fans list.
        segments.getChildAt(1).performClick();
        // Three follows: the two seeded users plus Brian, just followed.
        AppTestRunner.await(() -> "3个关注".equals(text(fans, R.id.fans_size)));
        View first = lv.getAdapter().getView(0, null, lv);
        // The list is sorted by index letter, so Alice under "A" comes first; the row with a
        // Chinese nickname sits under "#" instead of a letter.
        assertEquals("A", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        assertEquals("Alice", ((TextView) first.findViewById(R.id.fan_user_name)).getText().toString());
        // The user_v mark shows on the teacher's row and not on the plain users checked here.
        assertEquals(View.VISIBLE, row(lv, "Brian", R.id.fan_user_name).findViewById(R.id.user_v).getVisibility());
        assertEquals("#", ((TextView) row(lv, "小明", R.id.fan_user_name).findViewById(R.id.catalog)).getText().toString());
        assertEquals(View.VISIBLE, fans.findViewById(R.id.sidrbar).getVisibility());

        // Switching to fans reuses the same ListView and fans_size label.
        segments.getChildAt(2).performClick();
        AppTestRunner.await(() -> "1个粉丝".equals(text(fans, R.id.fans_size)));
        assertTrue(row(lv, "小尤", R.id.fan_user_name) != null);
    }
}
