/*
 * Tests the exam-centre screen reached from the square tab. setUp seeds the shared fake server
 * with four posts in forum "1", three of them tagged with a centre id, and tearDown undoes what
 * the first test changes. The first test opens the centre list for forum 1 and checks each
 * centre's post and reply counts. It then switches city through ChoicePlaceActivity and expects
 * the list to reload when the screen resumes. The second test opens the list for forum 0, follows
 * one centre into TopicListActivity, and checks what that screen's rows and post button put in
 * their intents.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import apiserver.Forum;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.square.posted.PostedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "蹲题吧": the exam centres of a city, choosing another city, the posts of one centre. */
@RunWith(AppTestRunner.class)
public class SquatTopicActivityTest {

    /**
     * Starts from an empty forum. Centre e1 gets two posts and one comment, which the first test
     * reads back as "帖子 2" and "回复 ：1". The untagged post belongs to no centre row.
     */
    @Before
    public void setUp() {
        Square.clearForum();
        Server.update(s -> {
            Square.post(s, "u1", "小明", "1", "北语考点怎么走").provincesId = "e1";
            Forum.Post p = Square.post(s, "u2", "小红", "1", "北语考场环境");
            p.provincesId = "e1";
            Square.comment(s, p.id, "0", "u1", "小明", "同问");
            Square.post(s, "u2", "小红", "1", "北外考点").provincesId = "e2";
            Square.post(s, "u2", "小红", "1", "没有考点的帖子");
        });
    }

    /**
     * Puts back the city that the first test changes to 成都市. It also drops the cities added by
     * addCities, whose ids all start with "x", so the next test sees only the server's own city
     * list.
     */
    @After
    public void tearDown() {
        ConstantConfig.cid = "37";
        ConstantConfig.place = "北京";
        Server.update(s -> s.cities.removeIf(c -> c.ID.startsWith("x")));
    }

    /**
     * Adds 20 non-hot cities numbered 10 to 29, with ids "x"+head+number and head-plus-number
     * spellings. The first test calls it with "a" and "z", and expects those blocks to sort 20
     * rows ahead of and 20 rows behind the server's own cities.
     */
    private static void addCities(String head, String name) {
        Server.update(s -> {
            for (int i = 10; i < 30; i++) {
                Forum.City c = new Forum.City();
                c.ID = "x" + head + i;
                c.NAME = name + i;
                c.IS_HOT = "0";
                c.NAME_SPELL = head + i;
                c.HEAD_CHARACTER = head + i;
                s.cities.add(c);
            }
        });
    }

    @Test
    public void listsTheCitysCentresAndChangesTheCity() throws Exception {
        addCities("a", "阿城");
        addCities("z", "遵城");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_square).performClick();
        // Waits until the square tab has put its list on screen, then lays it out so the entry
        // button can take a click.
        AppTestRunner.await(() -> main.findViewById(R.id.bottom_load_more) != null);
        Square.layout(main);
        main.findViewById(R.id.squat_topic).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Without 热门 selected, the entry passes forumId 1.
        assertEquals(1, open.getIntExtra("forumId", -1));
        ActivityController<SquatTopicActivity> controller = Robolectric.buildActivity(SquatTopicActivity.class, open).setup();
        SquatTopicActivity topics = controller.get();
        ListView centres = (ListView) topics.findViewById(R.id.bottom_load_more);
        // Rows arrive from the server asynchronously, so the test polls until both centres appear
        // in this order. The first row is e1, with its two posts and one comment.
        AppTestRunner.await(() -> Square.rowTexts(centres, R.id.topic_place_name).equals(Arrays.asList("北京语言大学考点", "北京外国语大学考点")));
        assertEquals("帖子 2", Square.rowTexts(centres, R.id.posted_size).get(0));
        assertEquals("回复 ：1", Square.rowTexts(centres, R.id.replay_size).get(0));

        // The title's right text opens the city chooser, and the chooser is built from the intent
        // the topic screen started.
        topics.findViewById(R.id.right_titview).performClick();
        ChoicePlaceActivity choice = Robolectric.buildActivity(ChoicePlaceActivity.class, shadowOf(topics).getNextStartedActivity())
                .setup().get();
        ListView places = (ListView) choice.findViewById(R.id.country_lvcountry);
        // 45 rows is the server's five cities plus the 40 added. Indices 20 to 24 are the five
        // real cities, between the a-block and the z-block. The hot-city area holds two children.
        AppTestRunner.await(() -> Square.rowTexts(places, R.id.place_name).size() == 45);
        assertEquals(Arrays.asList("北京市", "成都市", "广州市", "上海市", "西安市"), Square.rowTexts(places, R.id.place_name).subList(20, 25));
        assertEquals(2, ((android.view.ViewGroup) choice.findViewById(R.id.hot_place)).getChildCount());

        // The side bar's "S" brings 上海市 to the top.
        Square.layout(choice);
        View bar = choice.findViewById(R.id.sidrbar);
        // A touch at 18.5/27 of the bar's height lands midway in the 19th of 27 equal slots, which
        // the test expects to be S. The letter dialog then reads "S", and the list scrolls so that
        // 上海市 is its first child.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0));
        assertEquals("S", ((TextView) choice.findViewById(R.id.dialog)).getText().toString());
        Square.layout(choice);
        assertEquals("上海市", ((TextView) places.getChildAt(0).findViewById(R.id.place_name)).getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));

        ((TextView) choice.findViewById(R.id.filter_edit)).setText("cheng");
        // Typing "cheng" filters by spelling down to one row. The click position skips the header
        // views to hit that row, and choosing it finishes the chooser.
        assertEquals(Collections.singletonList("成都市"), Square.rowTexts(places, R.id.place_name));
        shadowOf(places).performItemClick(places.getHeaderViewsCount());
        assertTrue(choice.isFinishing());

        // Pausing and resuming the topic screen makes it pick up the city the chooser stored. The
        // title then shows 成都市 and the centres reload for that city.
        controller.pause().stop().restart().start().resume();
        assertEquals("成都市", ((TextView) topics.findViewById(R.id.right_titview)).getText().toString());
        AppTestRunner.await(() -> Square.rowTexts(centres, R.id.topic_place_name).equals(Collections.singletonList("四川大学考点")));
    }

    @Test
    public void centrePostsListAndPostingThere() throws Exception {
        // After 热门 the square tab opens the centres for every forum (forumId 0).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_square).performClick();
        AppTestRunner.await(() -> main.findViewById(R.id.bottom_load_more) != null);
        Square.layout(main);
        // Selecting 热门 before the entry makes it pass forumId 0.
        main.findViewById(R.id.bt_square_hot).performClick();
        main.findViewById(R.id.squat_topic).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("forumId", -1));
        SquatTopicActivity topics = Robolectric.buildActivity(SquatTopicActivity.class, open).setup().get();
        ListView centres = (ListView) topics.findViewById(R.id.bottom_load_more);
        AppTestRunner.await(() -> Square.rowTexts(centres, R.id.topic_place_name).size() == 2);
        // Tapping the first centre passes its id e1 to TopicListActivity.
        shadowOf(centres).performItemClick(0);
        Intent list = shadowOf(topics).getNextStartedActivity();
        assertEquals("e1", list.getStringExtra("id"));

        TopicListActivity centre = Robolectric.buildActivity(TopicListActivity.class, list).setup().get();
        assertEquals("北京语言大学考点", ((TextView) centre.findViewById(R.id.center_view)).getText().toString());
        ListView posts = (ListView) centre.findViewById(R.id.bottom_load_more);
        // Only e1's posts are listed, and the test expects the later post, 北语考场环境, before 北语考点怎么走.
        AppTestRunner.await(() -> Square.rowTexts(posts, R.id.item_hot_name).equals(Arrays.asList("北语考场环境", "北语考点怎么走")));
        // A row's comments open the post with its forum in POST_USERID, as PostDetailsActivity reads
        // it; a like the server refuses (signed out) leaves the count.
        View row = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
        row.findViewById(R.id.item_hot_comment).performClick();
        assertEquals("1", shadowOf(centre).getNextStartedActivity().getStringExtra("POST_USERID"));
        row.findViewById(R.id.item_hot_favour).performClick();
        // Lets the refused like request finish before the count is read.
        AppTestRunner.settle();
        assertEquals("赞0", ((TextView) row.findViewById(R.id.item_hot_favour)).getText().toString());

        // The post button carries the centre id and the forum id 0 this list was opened with. The
        // forum id goes as an int extra, unlike the string POST_USERID that the comment button
        // sends.
        centre.findViewById(R.id.right_view).performClick();
        Intent post = shadowOf(centre).getNextStartedActivity();
        assertEquals(PostedActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("e1", post.getStringExtra("examPlaceId"));
        assertEquals(0, post.getIntExtra("POST_USERID", -1));
    }
}
