/*
 * Opens MainActivity's square tab and checks its feed against posts placed on the in-process
 * server. The checks cover page size, category buttons, loading the next page on scroll,
 * pull-to-refresh, opening a post, and liking then unliking. setUp only clears the forum. Each
 * test adds its posts before openSquareTab, so the first load already sees them.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The square tab (MainActivity's third tab): the feed by category, paging, refresh, likes. */
@RunWith(AppTestRunner.class)
public class SquareFragmentTest {
    /**
     * Both fields are set by openSquareTab; list is the feed inside the square tab.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        Square.clearForum();
    }

    private void openSquareTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_square).performClick();
        AppTestRunner.await(() -> main.findViewById(R.id.bottom_load_more) != null);
        list = (ListView) main.findViewById(R.id.bottom_load_more);
        // Layout is needed so the list creates child rows for scrolling and getChildAt.
        Square.layout(main);
    }

    private int rows() {
        // Counts only data rows, with headers and footers left out.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void feedListsPostsByCategoryRefreshesAndPages() throws Exception {
        // Twenty-one posts in category "1" and one in "6"; the first page shows 20.
        Server.update(s -> {
            for (int i = 1; i <= 21; i++) {
                Square.post(s, "u1", "小明", "1", "语言帖" + i);
            }
            Square.post(s, "u1", "小明", "6", "留学帖");
        });
        openSquareTab();
        AppTestRunner.await(() -> rows() == 20);

        main.findViewById(R.id.bt_square_abroad).performClick();
        AppTestRunner.await(() -> Square.rowTexts(list, R.id.item_hot_name).equals(Collections.singletonList("留学帖")));

        main.findViewById(R.id.bt_square_language).performClick();
        AppTestRunner.await(() -> rows() == 20);
        // Newest first: the last post added, number 21, heads the list.
        assertEquals("语言帖21", Square.rowTexts(list, R.id.item_hot_name).get(0));
        // Scrolling to the last row loads the next page.
        list.setSelection(list.getAdapter().getCount() - 2);
        Square.layout(main);
        AppTestRunner.await(() -> rows() == 21);
        // The second page adds the one remaining post; the oldest is row 20, the 21st row.
        assertEquals("语言帖1", Square.rowTexts(list, R.id.item_hot_name).get(20));

        Server.update(s -> Square.post(s, "u2", "小红", "1", "刚发的帖子"));
        // The feed's own pull layout: other tabs' layouts also hold a swipe_container.
        Square.pull((PtrFrameLayout) list.getParent());
        AppTestRunner.await(() -> Square.rowTexts(list, R.id.item_hot_name).get(0).equals("刚发的帖子"));
        // The refresh reloads only the first page, so 20 rows show even though 23 posts now exist.
        assertEquals(20, rows());

        // A row opens the post's detail.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The top row is the newest post, the 23rd added, at index 22.
        assertEquals(Server.state().posts.get(22).id, detail.getStringExtra("POST_ID"));
        assertEquals("1", detail.getStringExtra("POST_USERID"));
    }

    @Test
    public void likeAndUnlikeFromTheFeed() throws Exception {
        Square.login("u9", "阿九");
        Server.update(s -> Square.post(s, "u1", "小明", "1", "求点赞"));
        openSquareTab();
        AppTestRunner.await(() -> rows() == 1);
        Square.layout(main);
        // The like view is read from the laid-out first data row.
        TextView like = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_hot_favour);
        assertEquals("赞0", like.getText().toString());

        like.performClick();
        AppTestRunner.await(() -> Server.state().posts.get(0).praisedBy.contains("u9"));
        // The server records the like first, then the row shows the count going from 0 to 1.
        AppTestRunner.await(() -> Square.rowTexts(list, R.id.item_hot_favour).equals(Collections.singletonList("赞1")));

        // Laid out again because refreshing the rows may replace the child views.
        Square.layout(main);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_hot_favour).performClick();
        AppTestRunner.await(() -> Server.state().posts.get(0).praisedBy.isEmpty());
        AppTestRunner.await(() -> Square.rowTexts(list, R.id.item_hot_favour).equals(Arrays.asList("赞0")));
        // Unliking only removes the like and adds no tread.
        assertTrue(Server.state().posts.get(0).treadBy.isEmpty());
    }
}
