/*
 * Robolectric tests for MainActivity's question-bank tab: the dry-goods feed fragment, the
 * overview fragment and the switch between them. setUp builds MainActivity, taps the bank tab and
 * waits until the feed list has rows. child walks the activity's fragments to find
 * QuestionBankFragment and its child fragments, and stores that fragment in bank as it goes, so
 * bank is only set once child has run. The static helpers rows, text and scrollToEnd are shared
 * with ChoiceListTest.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's second tab: the dry-goods feed and the overview of four sections. */
@RunWith(AppTestRunner.class)
public class QuestionBankTabTest {

    private MainActivity main;
    /**
     * Assigned inside child rather than in setUp; it is ready only after setUp's await has called
     * child.
     */
    private QuestionBankFragment bank;

    @Before
    public void setUp() throws Exception {
        Server.update(s -> s.notice.show = false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bank).performClick();
        // Calling child in this condition also fills bank for the tests.
        AppTestRunner.await(() -> child(LearnCargoFragment.class) != null
                && rows(list(LearnCargoFragment.class)).getCount() > 0);
    }

    @Test
    public void tabOpensOnDryGoodsWithFirstRunTipThenSwitches() throws Exception {
        // Keeps the last shown dialog that is still open and contains the tip image.
        Dialog tip = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tip_image) != null) {
                tip = d;
            }
        }
        assertNotNull(tip);
        ((View) tip.findViewById(R.id.tip_image).getParent()).performClick();
        assertFalse(tip.isShowing());
        // The default true is passed, so a false result proves the first-run flag was written.
        assertEquals(false, TeacherIdSPUtils.get(main, ConstantConfig.isFirstShowJx, true));

        // selection_item5 is the dry-goods tab and selection_item3 is the overview tab.
        TextView dryGoods = (TextView) bank.getView().findViewById(R.id.selection_item5);
        TextView overview = (TextView) bank.getView().findViewById(R.id.selection_item3);
        assertTrue(dryGoods.isSelected());
        overview.performClick();
        AppTestRunner.await(() -> child(GetPostureFragment.class) != null && child(GetPostureFragment.class).isVisible());
        assertTrue(overview.isSelected());
        assertFalse(dryGoods.isSelected());
        // Switching tabs hides the feed fragment rather than removing it, so child still finds it.
        assertTrue(child(LearnCargoFragment.class).isHidden());
    }

    @Test
    public void dryGoodsFeedShowsCarouselLiveEntryAndPages() throws Exception {
        ListView list = list(LearnCargoFragment.class);
        // The first page holds 10 rows.
        assertEquals(10, rows(list).getCount());
        assertEquals("雅思口语Part 1高频话题：家乡", text(rows(list), 0, R.id.type3_title));
        assertEquals("IELTS", text(rows(list), 0, R.id.subject));
        assertEquals("TOEFL", text(rows(list), 1, R.id.subject));
        // The carousel and live image sit in list header views, so they are found on the ListView
        // and not among the wrapped rows.
        ViewPager carousel = (ViewPager) list.findViewById(R.id.viewpager);
        assertEquals(2, carousel.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.live_image).getVisibility());

        scrollToEnd(list);
        // Page 2 adds a single row at position 10.
        AppTestRunner.await(() -> rows(list).getCount() == 11);
        assertEquals("回放：雅思口语换季新题解析", text(rows(list), 10, R.id.type3_title));
    }

    @Test
    public void feedRowLiveEntryAndAdOpenTheirScreens() throws Exception {
        ListView list = list(LearnCargoFragment.class);
        list.findViewById(R.id.live_image).performClick();
        assertEquals(LivieActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a101 is an in-site page (linkSource 2): it opens its htmlPath as a dry-goods article.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticeDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("干货", article.getStringExtra("title"));
        assertEquals("a101", article.getStringExtra("articleId"));
        assertEquals("https://www.app.example/article/a101", article.getStringExtra("linkAddress"));
        assertTrue(article.getBooleanExtra("isDryCargo", false));

        ViewPager carousel = (ViewPager) list.findViewById(R.id.viewpager);
        // Building page 1 directly through the adapter gives its view without having to swipe the
        // carousel.
        View page = (View) carousel.getAdapter().instantiateItem(carousel, 1);
        page.performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals("l601", live.getStringExtra("articleId"));
        assertEquals("https://www.app.example/live/bookCourse", live.getStringExtra("bookingCourseURL"));
    }

    @Test
    public void overviewShowsFourSectionsWhoseHeadersOpenTheirLists() throws Exception {
        bank.getView().findViewById(R.id.selection_item3).performClick();
        AppTestRunner.await(() -> child(GetPostureFragment.class) != null
                && rows(list(GetPostureFragment.class)).getCount() > 0);
        Adapter rows = rows(list(GetPostureFragment.class));
        // 3 viewpoints, 3 good plays (two rows), 3 postures, 2 stylish items, each after its header.
        assertEquals(14, rows.getCount());
        String[] headers = {"观点", "好剧", "姿势", "型格"};
        // Header positions: 0, then 1–3 viewpoints; 4, then 5–6 good plays; 7, then 8–10 postures;
        // 11, then 12–13 stylish.
        int[] at = {0, 4, 7, 11};
        Class<?>[] opens = {ViewpointActivity.class, GoodplayActivity.class, PostureActivity.class, TypelatticeActivity.class};
        for (int i = 0; i < 4; i++) {
            View header = rows.getView(at[i], null, list(GetPostureFragment.class));
            assertEquals(headers[i], ((TextView) header.findViewById(R.id.itme_name)).getText().toString());
            header.performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("好剧：用《老友记》练日常口语", text(rows, 5, R.id.type3_title));
        // Row 6 holds only the third good play, so its second slot is invisible.
        assertEquals(View.INVISIBLE, rows.getView(6, null, null).findViewById(R.id.goodplay_ll2).getVisibility());

        rows.getView(1, null, null).performClick();
        Intent viewpoint = shadowOf(main).getNextStartedActivity();
        assertEquals("观点", viewpoint.getStringExtra("title"));
        assertEquals("v201", viewpoint.getStringExtra("articleId"));
        rows.getView(5, null, null).findViewById(R.id.type3_image1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("好剧", play.getStringExtra("title"));
        assertEquals("g302", play.getStringExtra("articleId"));
    }

    /**
     * Returns the first child fragment of the requested type, or null while the fragment does not
     * exist yet; await conditions rely on that null.
     */
    private Fragment child(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionBankFragment) {
                bank = (QuestionBankFragment) f;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    private ListView list(Class<? extends Fragment> type) {
        // Dereferences child's result directly, so call it only after an await has shown the
        // fragment exists.
        return (ListView) child(type).getView().findViewById(R.id.bottom_load_more);
    }

    /** The list's own rows, without its headers and footer. */
    static Adapter rows(ListView list) {
        // The cast relies on ListView wrapping its adapter in HeaderViewListAdapter once headers
        // or footers are added.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String text(Adapter rows, int position, int id) {
        // Passing no convertView builds a fresh row each call, so reads never reuse a recycled
        // view.
        return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its last row, as a user's swipe does. */
    static void scrollToEnd(ListView list) {
        // The list is laid out first, because an unmeasured ListView reports no visible positions
        // and would not scroll.
        layout(list);
        // At most 20 steps of 400 pixels, stopping once the last position (footer included) is
        // visible.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(400);
        }
    }

    private static void layout(ListView list) {
        // A fixed 480×800 size makes the scrolling distance the same in every test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
