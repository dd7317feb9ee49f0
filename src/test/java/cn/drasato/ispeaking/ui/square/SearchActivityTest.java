/*
 * Exercises the square's search screen, which the square tab's search box opens. setUp places four
 * posts with a shared keyword by one user, another post in category "6" and that user's record on
 * the server. Tests type into the ClearEditText, wait for the counts and sections to update, and
 * follow each "see more" link to its full list. From there they read the intent started by the
 * list's last row. A second test checks the search history's order, re-search by tap and deletion
 * by long press.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.square.search.SearchActivity;
import cn.drasato.ispeaking.ui.square.search.SearchMorePostActivity;
import cn.drasato.ispeaking.ui.square.search.SearchMoreTeacherActivity;
import cn.drasato.ispeaking.ui.square.search.SearchMoreUserActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the square as one types, the search history, and the full lists of each kind. */
@RunWith(AppTestRunner.class)
public class SearchActivityTest {
    /**
     * Set in setUp and used by the helpers.
     */
    private SearchActivity search;
    private ClearEditText input;

    @Before
    public void setUp() throws Exception {
        Square.clearForum();
        Server.update(s -> {
            for (int i = 1; i <= 4; i++) {
                // The four titles share the keyword and differ only by their numbers, so one query
                // matches all four.
                Square.post(s, "u3", "雅思达人", "1", "雅思口语心得" + i);
            }
            Square.post(s, "u1", "小明", "6", "留学签证");
            // The matching nickname gives the user search exactly one hit.
            State.User u = new State.User();
            u.uid = "u3";
            u.nickname = "雅思达人";
            s.users.put(u.uid, u);
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_square).performClick();
        AppTestRunner.await(() -> main.findViewById(R.id.bottom_load_more) != null);
        // The main screen is laid out before the search box is clicked.
        Square.layout(main);
        main.findViewById(R.id.et_post_seach).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        input = (ClearEditText) search.findViewById(R.id.et_post_seach);
    }

    /**
     * The window is laid out again on each read; await calls this repeatedly until the expected
     * text appears.
     */
    private String text(int id) {
        Square.layout(search);
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the "see more" link, checks which screen it opens, builds that screen from the intent
     * and clicks its list's last position, then returns the intent that click started.
     */
    private Intent more(int link, Class<?> screen, int listId) {
        search.findViewById(link).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ListView list = (ListView) Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent)
                .setup().get().findViewById(listId);
        shadowOf(list).performItemClick(list.getCount() - 1);
        // The list's context is the built list screen, so its recorded started activity is read
        // from that screen.
        return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void findsPostsUsersAndTeachersAsOneTypesWithFullLists() throws Exception {
        input.setText("雅思");
        AppTestRunner.await(() -> text(R.id.serach_post_size).equals("4个\"雅思\"相关帖子"));
        assertEquals("1个\"雅思\"相关用户", text(R.id.serach_user_size));
        // No teacher matches this keyword, so the teacher section is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.lv_teacher_search).getVisibility());
        ListView posts = (ListView) search.findViewById(R.id.lv_post_search);
        // Only three of the four matching posts appear on the search page; the fourth is reached
        // through see_more_post.
        assertEquals(3, Square.rowTexts(posts, R.id.post_title).size());

        Intent detail = more(R.id.see_more_post, SearchMorePostActivity.class, R.id.lv_post_search);
        assertEquals(PostDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The full list's last row is the first post added, the oldest one, since Square.post
        // dates each later post newer.
        assertEquals(Server.state().posts.get(0).id, detail.getStringExtra("POST_ID"));
        assertEquals("1", detail.getStringExtra("POST_USERID"));
        Intent user = more(R.id.see_user_post, SearchMoreUserActivity.class, R.id.lv_user_search);
        assertEquals(MeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u3", user.getStringExtra("uid"));

        input.setText("王丽");
        // setUp adds no teacher; this one comes from the server's existing state, and its id "t1"
        // is checked below.
        AppTestRunner.await(() -> text(R.id.see_teacher_size).equals("1个\"王丽\"相关老师"));
        assertEquals(View.GONE, search.findViewById(R.id.lv_post_search).getVisibility());
        // The teacher list screen uses the same list id as the user list.
        Intent teacher = more(R.id.see_teacher, SearchMoreTeacherActivity.class, R.id.lv_user_search);
        assertEquals(TeacherActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("t1", teacher.getStringExtra("id"));

        input.setText("没有这个词");
        AppTestRunner.await(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // With no match, the empty view shows and the result container is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.s_ll).getVisibility());
    }

    @Test
    public void keepsHistoryAndDeletesAnEntry() throws Exception {
        input.setText("雅思");
        AppTestRunner.await(() -> text(R.id.serach_post_size).startsWith("4个"));
        input.setText("留学");
        AppTestRunner.await(() -> text(R.id.serach_post_size).startsWith("1个"));
        // Emptying the input switches the screen from results to history.
        input.setText("");
        ListView history = (ListView) search.findViewById(R.id.search_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_ll).getVisibility());
        // History is newest first: the second search comes before the first.
        assertEquals(Arrays.asList("留学", "雅思"), Square.rowTexts(history, View.NO_ID));

        // A tap searches the entry again.
        shadowOf(history).performItemClick(1);
        assertEquals("雅思", input.getText().toString());
        AppTestRunner.await(() -> text(R.id.serach_post_size).startsWith("4个"));

        input.setText("");
        assertEquals(Arrays.asList("雅思", "留学"), Square.rowTexts(history, View.NO_ID));
        // The long-click listener is called directly with a null view for position 0; confirming
        // the dialog deletes that entry.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.await(() -> !dialog.isShowing());
        // The list is looked up again in case the screen replaced it.
        assertEquals(Collections.singletonList("留学"), Square.rowTexts((ListView) search.findViewById(R.id.search_history), View.NO_ID));
    }
}
