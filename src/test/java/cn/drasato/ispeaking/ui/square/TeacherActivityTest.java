/*
 * Tests the teacher page opened for teacher id t1. open() starts the page and waits until the
 * teacher's name has loaded, and the helpers lay the page out before every read. One test walks
 * the three pager tabs and the screens their rows start. The others check three things: recreating
 * keeps one TeacherFragment, following asks for login first and then toggles on the server, and
 * the private letter opens a chat with the teacher's user id.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.questionbank.ArticeDetailActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherFragment;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A teacher's page: papers, articles and details in tabs, follow and unfollow, a private letter. */
@RunWith(AppTestRunner.class)
public class TeacherActivityTest {
    /**
     * The activity under test, set by open() or by a test that builds it itself.
     */
    private TeacherActivity page;

    @Before
    public void setUp() {
        // Clears the shared forum data so that no posts from other tests appear.
        Square.clearForum();
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherActivity.class)
                .putExtra("id", "t1").putExtra("name", "王丽");
        page = Robolectric.buildActivity(TeacherActivity.class, intent).setup().get();
        // Waits for teacher_name, because the page fills it in after its load; callers then read
        // other fields through text().
        AppTestRunner.await(() -> text(R.id.teacher_name).equals("王丽"));
    }

    private String text(int id) {
        // Lays the page out first, so views changed since the last pass are measured and placed
        // before the read.
        Square.layout(page);
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The rows' texts of the list on the pager's current page. */
    private java.util.List<String> pageRows(int id) {
        return Square.rowTexts(pageList(), id);
    }

    /** The list on the pager's current page. */
    private ListView pageList() {
        Square.layout(page);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        // The pager keeps neighbouring pages as children. The current one is the child whose left
        // edge equals the pager's scroll offset, and the method returns null when no child sits
        // there.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.bottom_load_more);
            }
        }
        return null;
    }

    @Test
    public void showsPapersArticlesAndDetails() throws Exception {
        open();
        assertEquals("王丽老师的主页", text(R.id.center_view));
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("精选文章", pager.getAdapter().getPageTitle(1));
        // The papers tab is page 0 and shows two papers. The second, at position 1, opens
        // AnswerDetailActivity with pid p2.
        AppTestRunner.await(() -> Arrays.asList("雅思口语 Part 1 家乡", "雅思口语 Part 2 难忘的旅行").equals(pageRows(R.id.download_time)));
        ListView papers = (ListView) pager.getChildAt(0).findViewById(R.id.bottom_load_more);
        shadowOf(papers).performItemClick(1);
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("p2", answer.getStringExtra("pid"));

        // setCurrentItem without smooth scrolling moves at once, so pageList() finds page 1 on the
        // next layout.
        pager.setCurrentItem(1, false);
        assertEquals(Arrays.asList("Part 2 答题三步法", "口语高分常用连接词"), pageRows(R.id.article_title));
        // An article opens with its post loaded: its like, comment and share bar works.
        shadowOf(pageList()).performItemClick(0);
        ArticeDetailActivity article = Robolectric.buildActivity(ArticeDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Waiting for 抢沙发 shows that the article's post has loaded. The praise button is tagged
        // with the article id a1.
        AppTestRunner.await(() -> "抢沙发".equals(((TextView) article.findViewById(R.id.comment_size)).getText().toString()));
        assertEquals("a1", article.findViewById(R.id.artice_praise).getTag());

        // The details tab is page 2. It is laid out again so that its text views hold the
        // teacher's WeChat id and course.
        pager.setCurrentItem(2, false);
        Square.layout(page);
        assertEquals("微信号: wangli_speaking", text(R.id.t_weixin));
        assertEquals("雅思口语强化班", text(R.id.courseDesc));
    }

    @Test
    public void aRecreatedPageHoldsOneTeacherPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherActivity.class)
                .putExtra("id", "t1").putExtra("name", "王丽");
        ActivityController<TeacherActivity> controller = Robolectric.buildActivity(TeacherActivity.class, intent).setup();
        // recreate() restores the saved fragments. Counting TeacherFragment instances afterwards
        // checks that no second page fragment was added next to the restored one.
        controller.recreate();
        int pages = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            pages += f instanceof TeacherFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void followAndUnfollow() throws Exception {
        open();
        // Signed out, the follow button starts LoginActivity instead of calling the server.
        page.findViewById(R.id.teacher_attention).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // After login, following goes through. The fan count becomes 1, and the server records u9
        // as following tu1, the teacher's user id rather than the page id t1.
        Square.login("u9", "阿九");
        page.findViewById(R.id.teacher_attention).performClick();
        AppTestRunner.await(() -> text(R.id.attention_size).equals("粉丝：1"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("tu1"), Server.state().follows.get("u9"));

        // A second tap unfollows: the count returns to 0 and u9's list is emptied.
        page.findViewById(R.id.teacher_attention).performClick();
        AppTestRunner.await(() -> text(R.id.attention_size).equals("粉丝：0"));
        assertTrue(Server.state().follows.get("u9").isEmpty());
    }

    @Test
    public void privateLetterOpensChatWithTheTeacher() throws Exception {
        // Logs in before opening. The right title button then starts a chat whose target is the
        // teacher's user id tu1 and whose title is the teacher's name.
        Square.login("u9", "阿九");
        open();
        page.findViewById(R.id.right_view).performClick();
        assertEquals("tu1", RongIM.getInstance().getChatTargetId());
        assertEquals("王丽", RongIM.getInstance().getChatTitle());
    }
}
