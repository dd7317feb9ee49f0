/*
 * Robolectric tests for the list screens opened from the question-bank overview and from the live
 * entry, all run against the shared Server state. Most tests first seed articles with
 * Server.update, then build one activity and wait with AppTestRunner.await until the wrapped
 * adapter reaches an expected row count. They then check row texts, paging and the extras of the
 * Intent a click starts. The helpers rows, text and scrollToEnd from QuestionBankTabTest read rows
 * without headers or footer and trigger loading of the next page. Added articles are removed by
 * their id prefix in finally blocks, so later tests see only the seeded data.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static cn.drasato.ispeaking.ui.questionbank.QuestionBankTabTest.rows;
import static cn.drasato.ispeaking.ui.questionbank.QuestionBankTabTest.scrollToEnd;
import static cn.drasato.ispeaking.ui.questionbank.QuestionBankTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists the overview's headers open, and the live list the feed's live entry opens. */
@RunWith(AppTestRunner.class)
public class ChoiceListTest {

    @Before
    public void setUp() {
        // Switches the server notice off before any activity is built, so every test starts from
        // the same notice flag whatever an earlier test left.
        Server.update(s -> s.notice.show = false);
    }

    @Test
    public void viewpointListRefreshesAndPagesWithoutRepeats() throws Exception {
        // Twenty extra classify "1" articles give the viewpoint screen a full first page plus a
        // second page to load.
        addArticles("1", "xv");
        try {
            Activity activity = Robolectric.buildActivity(ViewpointActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.bottom_load_more);
            // Page 1: the list's 2 topics, then 20 articles.
            AppTestRunner.await(() -> rows(list).getCount() == 22);
            assertEquals("话题：口语学习方法", text(rows(list), 0, R.id.type1_title));
            assertEquals("观点：每天十分钟跟读有没有用", text(rows(list), 2, R.id.type3_title));

            // Scrolling to the end loads page 2, which adds 3 rows: 22 becomes 25.
            scrollToEnd(list);
            AppTestRunner.await(() -> rows(list).getCount() == 25);
            // Pulling to refresh must reset the list to page 1 only, so the count drops back to
            // 22.
            AppTestRunner.pullToRefresh((PtrFrameLayout) activity.findViewById(R.id.swipe_container));
            AppTestRunner.await(() -> rows(list).getCount() == 22);
            // The second page again: it was cached the first time, and must not come twice.
            scrollToEnd(list);
            // Waiting for at least 25 and then settling before the exact check means a duplicated
            // append shows up as more than 25 instead of slipping past the await.
            AppTestRunner.await(() -> rows(list).getCount() >= 25);
            AppTestRunner.settle();
            assertEquals(25, rows(list).getCount());
            // Row 0 is a type1 topic, row 1 a type2 topic and the rest are type3 articles; 25
            // distinct titles prove no row came twice.
            Set<String> titles = new HashSet<>();
            for (int i = 0; i < 25; i++) {
                titles.add(text(rows(list), i, i < 2 ? (i == 0 ? R.id.type1_title : R.id.type2_title) : R.id.type3_title));
            }
            assertEquals(25, titles.size());

            // Position 2 is the first article after the two topics, which is the seeded v201 and
            // not an added xv article.
            list.performItemClick(null, 2, 2);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals("观点", open.getStringExtra("title"));
            assertEquals("v201", open.getStringExtra("articleId"));
            assertEquals("https://www.app.example/article/v201", open.getStringExtra("linkAddress"));
            // Passing true as the default means a false result proves the extra was set to false.
            assertFalse(open.getBooleanExtra("isDryCargo", true));
        } finally {
            removeArticles("xv");
        }
    }

    @Test
    public void goodPlayListShowsPairsAndPages() throws Exception {
        // Classify "2" feeds the good-play screen.
        addArticles("2", "xg");
        try {
            Activity activity = Robolectric.buildActivity(GoodplayActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.bottom_load_more);
            // The topic, then 20 articles two per row.
            AppTestRunner.await(() -> rows(list).getCount() == 11);
            rows(list).getView(0, null, list).performClick();
            assertEquals("t311", shadowOf(activity).getNextStartedActivity().getStringExtra("articleId"));
            // Row 1 holds the first pair; its first image opens that pair's left article.
            rows(list).getView(1, null, list).findViewById(R.id.type3_image1).performClick();
            Intent second = shadowOf(activity).getNextStartedActivity();
            assertEquals("好剧", second.getStringExtra("title"));
            assertEquals("g302", second.getStringExtra("articleId"));

            // Page 2 brings 3 articles and no topics: the topic stays first.
            scrollToEnd(list);
            // 3 new articles take ceil(3/2) = 2 rows, so 11 becomes 13.
            AppTestRunner.await(() -> rows(list).getCount() == 13);
            // A further scroll past the last page must leave the topic in row 0.
            scrollToEnd(list);
            assertEquals("专题：看美剧学口语", text(rows(list), 0, R.id.type1_title));
            // Row 12 holds only the third article of page 2, so its second slot is hidden but
            // keeps its space.
            assertEquals(View.INVISIBLE, rows(list).getView(12, null, list).findViewById(R.id.goodplay_ll2).getVisibility());
        } finally {
            removeArticles("xg");
        }
    }

    @Test
    public void postureAndStylishRowsOpenTheirArticles() throws Exception {
        Activity posture = Robolectric.buildActivity(PostureActivity.class).setup().get();
        ListView list = (ListView) posture.findViewById(R.id.bottom_load_more);
        // Four rows come from the seeded posture data alone, as this test adds no articles.
        AppTestRunner.await(() -> rows(list).getCount() == 4);
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(posture).getNextStartedActivity();
        assertEquals("姿势", open.getStringExtra("title"));
        assertEquals("p401", open.getStringExtra("articleId"));

        Activity stylish = Robolectric.buildActivity(TypelatticeActivity.class).setup().get();
        ListView list2 = (ListView) stylish.findViewById(R.id.bottom_load_more);
        // Two rows come from the seeded stylish data.
        AppTestRunner.await(() -> rows(list2).getCount() == 2);
        list2.performItemClick(null, 1, 1);
        open = shadowOf(stylish).getNextStartedActivity();
        assertEquals("型格", open.getStringExtra("title"));
        assertEquals("s502", open.getStringExtra("articleId"));
        assertFalse(open.getBooleanExtra("isDryCargo", true));
    }

    @Test
    public void liveListShowsStatusAndOpensClasses() throws Exception {
        Activity activity = Robolectric.buildActivity(LivieActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bottom_load_more);
        AppTestRunner.await(() -> rows(list).getCount() == 3);
        // Rows 0 to 2 are expected to show the not-started, live and ended icons in that order.
        int[] icons = {R.mipmap.live_start, R.mipmap.living, R.mipmap.live_stop};
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) rows(list).getView(i, null, list).findViewById(R.id.live_icon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A public class (linkSource 3) opens with its booking address.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("直播", open.getStringExtra("title"));
        assertEquals("https://www.app.example/live/bookCourse", open.getStringExtra("bookingCourseURL"));
        // A replay on an in-site page (linkSource 2) opens its htmlPath as a dry-goods article.
        list.performItemClick(null, 2, 2);
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals("l603", open.getStringExtra("articleId"));
        assertTrue(open.getBooleanExtra("isDryCargo", false));
    }

    @Test
    public void listOfExactlyOneFullPageEndsAfterTheEmptyNextPage() throws Exception {
        // Only enough articles are added to make exactly 20 in classify "3", one full page; for
        // example, 3 seeded articles means 17 are added.
        long seeded = Server.state().articles.stream().filter(a -> "3".equals(a.classify)).count();
        addArticles("3", "xp", 20 - (int) seeded);
        try {
            Activity activity = Robolectric.buildActivity(PostureActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.bottom_load_more);
            // The screen builds its rows from the 20 articles and can add more, so only "more than
            // 20" is awaited.
            AppTestRunner.await(() -> rows(list).getCount() > 20);
            scrollToEnd(list);
            // Page 2 has no articles: the footer says there is no more, not that it is loading.
            AppTestRunner.await(() -> "没有更多了".equals(((TextView) list.getAdapter()
                    .getView(list.getCount() - 1, null, list).findViewById(R.id.tv)).getText().toString()));
        } finally {
            removeArticles("xp");
        }
    }

    /** Adds 20 articles to the list classify, after the seeded ones. */
    private static void addArticles(String classify, String prefix) {
        addArticles(classify, prefix, 20);
    }

    /**
     * Each article gets the id prefix+i for i from 1 to count, with linkSource 1 and
     * parentClassify "2"; a count of zero or less adds nothing.
     */
    private static void addArticles(String classify, String prefix, int count) {
        Server.update(s -> {
            for (int i = 1; i <= count; i++) {
                State.Article a = new State.Article();
                a.articleId = prefix + i;
                a.classify = classify;
                a.parentClassify = "2";
                a.title = prefix + " " + i;
                a.linkAddress = "https://www.app.example/article/" + a.articleId;
                a.linkSource = 1;
                s.articles.add(a);
            }
        });
    }

    private static void removeArticles(String prefix) {
        // Removal goes by id prefix, so test prefixes must not begin any seeded id; "xv" never
        // matches "v201".
        Server.update(s -> s.articles.removeIf(a -> a.articleId.startsWith(prefix)));
    }
}
