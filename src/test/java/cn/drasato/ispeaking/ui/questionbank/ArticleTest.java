/*
 * Tests the article detail screen ArticeDetailActivity and what leads into and out of it. It
 * covers the web page and counts, likes, the share sheet, booking a live class and the article
 * push. start and open build the screen with the extras the article lists send, while login, reply
 * and praise put users and records into the shared test server. The counts test removes the praise
 * it adds in a finally block, so the article is left as seeded. Results are read from views, the
 * web view's last loaded address, toasts, started intents and Server.state().
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.melritra.umeng.OnUmengListener;
import cn.melritra.umeng.UmengManager;
import cn.melritra.umeng.view.CustomUmengView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article: its page and counts, likes, sharing, booking a live class, the article push. */
@RunWith(AppTestRunner.class)
public class ArticleTest {

    /**
     * Base of every article address: start passes PAGE plus the id as linkAddress, and the web
     * view is expected to load that, with user_id and nickname parameters added when logged in.
     */
    private static final String PAGE = "https://www.app.example/article/";

    @Before
    public void setUp() {
        Server.update(s -> s.notice.show = false);
    }

    @Test
    public void articleShowsPageAndCountsAndCountsTheView() throws Exception {
        // The view count is read before opening, so the later check can expect exactly one more.
        int views = article("v202").browseNum;
        Server.update(s -> {
            s.postPraises.add(praise("v202", "someone"));
            s.postReplies.add(reply("v202", "someone", "说得对"));
        });
        try {
            ActivityController<ArticeDetailActivity> screen = start("观点", "v202", false, null);
            ArticeDetailActivity activity = screen.get();
            // comment_size and artice_praise show the one reply and one praise added above; the
            // praise belongs to another user, so the button stays unselected.
            AppTestRunner.await(() -> "1".equals(text(activity, R.id.comment_size)));
            assertEquals("1", text(activity, R.id.artice_praise));
            assertFalse(activity.findViewById(R.id.artice_praise).isSelected());
            assertEquals("观点", text(activity, R.id.center_view));
            assertEquals(PAGE + "v202", shadowOf(webView(activity)).getLastLoadedUrl());
            // Opening the article counted one view on the server.
            assertEquals(views + 1, article("v202").browseNum);

            // Replies are removed before going to the comments, so the count read on return is
            // zero.
            Server.update(s -> s.postReplies.removeIf(r -> r.postId.equals("v202")));
            activity.findViewById(R.id.artice_comment).performClick();
            Intent comments = shadowOf(activity).getNextStartedActivity();
            assertEquals(ArticeCommentActivity.class.getName(), comments.getComponent().getClassName());
            assertEquals("v202", comments.getStringExtra("POST_ID"));
            assertEquals("12", comments.getStringExtra(ConstantConfig.forumId));
            // Back from the comments, the count is read again: none left, so the first may take the sofa.
            screen.pause().resume();
            AppTestRunner.await(() -> "抢沙发".equals(text(activity, R.id.comment_size)));
        } finally {
            Server.update(s -> s.postPraises.removeIf(p -> p.postId.equals("v202")));
        }
    }

    @Test
    public void likeThenTakeBackTheLike() throws Exception {
        login("u-like");
        ArticeDetailActivity activity = open("姿势", "p402", false, null);
        // The like button works once the article's post has loaded (it then carries the post id).
        AppTestRunner.await(() -> activity.findViewById(R.id.artice_praise).getTag() != null
                && "0".equals(text(activity, R.id.artice_praise)));
        // The first click likes: the count goes from 0 to 1, the button is selected and a praise
        // is stored.
        activity.findViewById(R.id.artice_praise).performClick();
        AppTestRunner.await(() -> "1".equals(text(activity, R.id.artice_praise)));
        assertTrue(activity.findViewById(R.id.artice_praise).isSelected());
        assertTrue(liked("p402", "u-like"));

        // The second click takes the like back, returning all three to how they were.
        activity.findViewById(R.id.artice_praise).performClick();
        AppTestRunner.await(() -> "0".equals(text(activity, R.id.artice_praise)));
        assertFalse(activity.findViewById(R.id.artice_praise).isSelected());
        assertFalse(liked("p402", "u-like"));
    }

    @Test
    public void likingWhileLoggedOutAsksToLogInFirst() throws Exception {
        ArticeDetailActivity activity = open("姿势", "p403", false, null);
        // The like button works once the article's post has loaded (it then carries the post id).
        AppTestRunner.await(() -> activity.findViewById(R.id.artice_praise).getTag() != null
                && "0".equals(text(activity, R.id.artice_praise)));
        // Logged out, the like starts LoginActivity instead of sending a praise.
        activity.findViewById(R.id.artice_praise).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(liked("p403", ""));

        // Back from logging in, the page is loaded again for the user.
        login("u-late");
        // The login request is answered with RESULT_OK only after login has stored the user, so
        // the reloaded address carries that user's id and nickname.
        shadowOf(activity).receiveResult(new Intent(activity, LoginActivity.class), Activity.RESULT_OK, null);
        assertEquals(PAGE + "p403?user_id=u-late&nickname=Lily", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheArticleAddress() throws Exception {
        // A dry-goods article is shared through the share report page, any other by its own address.
        ArticeDetailActivity dry = open("干货", "a101", true, null);
        // Waiting for comment_size makes sure the article's data has loaded before share is
        // tapped.
        AppTestRunner.await(() -> "抢沙发".equals(text(dry, R.id.comment_size)));
        dry.findViewById(R.id.artice_share).performClick();
        // For a dry-goods article the sheet carries the share report address with UID and
        // articleId parameters, as read by shareUrl.
        assertEquals(UrlConfig.dryGoodsShare + "UID=-1&articleId=a101", shareUrl());
        // Tapping a target in the sheet completes the share and shows the success toast.
        ShadowDialog.getLatestDialog().findViewById(com.umeng_social_sdk_res_lib.R.id.tv_share_wechat).performClick();
        AppTestRunner.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        ArticeDetailActivity other = open("型格", "s501", false, null);
        AppTestRunner.await(() -> "抢沙发".equals(text(other, R.id.comment_size)));
        other.findViewById(R.id.artice_share).performClick();
        // Any other article shares its own linkAddress.
        assertEquals(PAGE + "s501", shareUrl());
    }

    @Test
    public void shareTellsTheCallersListener() throws Exception {
        // A plain Activity hosts the sheet, so the listener is tested through UmengManager alone,
        // without the detail screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 marks success and index 1 failure; an array lets the anonymous listener set
        // them.
        boolean[] heard = new boolean[2];
        UmengManager.getInstance().shareByUmeng(activity, "标题", "内容", null, R.mipmap.ic_launcher, PAGE + "s501",
                new OnUmengListener() {
                    @Override
                    public void onUmengSuccess() {
                        heard[0] = true;
                    }

                    @Override
                    public void onUmengFail() {
                        heard[1] = true;
                    }
                });
        ShadowDialog.getLatestDialog().findViewById(com.umeng_social_sdk_res_lib.R.id.tv_share_wechat).performClick();
        AppTestRunner.await(() -> heard[0]);
        // Only the success callback has run.
        assertFalse(heard[1]);
    }

    @Test
    public void bookingLiveClassFromItsPage() throws Exception {
        login("u-book");
        // The login phone is stored for the booking to send as the mobile number.
        SPUtils.put(RuntimeEnvironment.getApplication(), ConstantConfig.LoginPhone, "13800000000");
        // A booking address is passed; the page still loads with the logged-in user's parameters.
        ArticeDetailActivity activity = open("直播", "l602", false, "https://www.app.example/live/bookCourse");
        WebView page = webView(activity);
        assertEquals(PAGE + "l602?user_id=u-book&nickname=Lily", shadowOf(page).getLastLoadedUrl());

        // The custom-scheme link is handed to the web view client as a tap in the page would hand
        // it; the client books the class instead of loading it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xdf://loginSubmit");
        AppTestRunner.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both a course booking and a live booking are expected; the course booking is awaited,
        // then the live one must already be stored.
        AppTestRunner.await(() -> Server.state().courseBookings.stream().anyMatch(b -> b.userId.equals("u-book")));
        State state = Server.state();
        assertTrue(state.liveBookings.stream().anyMatch(b -> b.userId.equals("u-book") && b.liveId.equals("l602")));
        State.CourseBooking course = state.courseBookings.stream().filter(b -> b.userId.equals("u-book")).findFirst().get();
        assertEquals("l602", course.courseId);
        assertEquals("13800000000", course.mobile);
        assertEquals("Lily", course.nickname);
    }

    @Test
    public void articlePushOpensTheArticle() {
        Context app = RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        // The custom field is JSON carrying the message type, the article id, its title and its
        // link.
        message.custom = "{\"msgType\":\"1004\",\"articleId\":\"g303\",\"articleTitle\":\"好剧推荐\",\"linkAddress\":\"" + PAGE + "g303\"}";
        // Clicking the notification starts the detail screen from the application context, so the
        // intent is read from the application's shadow.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("g303", open.getStringExtra("articleId"));
        // The screen built from that intent shows the title from the push and loads its link.
        ArticeDetailActivity activity = Robolectric.buildActivity(ArticeDetailActivity.class, open).setup().get();
        assertEquals("好剧推荐", text(activity, R.id.center_view));
        assertEquals(PAGE + "g303", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    /** Opens an article as the lists do. */
    static ArticeDetailActivity open(String title, String id, boolean dryCargo, String booking) {
        return start(title, id, dryCargo, booking).get();
    }

    static ActivityController<ArticeDetailActivity> start(String title, String id, boolean dryCargo, String booking) {
        // Sets the extras the detail screen reads: the title also serves as the share title, and
        // the link is PAGE plus the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sharetitle", title);
        intent.putExtra("articleId", id);
        intent.putExtra("linkAddress", PAGE + id);
        intent.putExtra("isDryCargo", dryCargo);
        intent.putExtra("bookingCourseURL", booking);
        return Robolectric.buildActivity(ArticeDetailActivity.class, intent).setup();
    }

    /** A user on the server, logged in on this device, nicknamed Lily. */
    static void login(String uid) {
        // Puts the user on the server and stores uid, token and nickname on the device through
        // SPUtils, so the screens and the server agree on who is logged in; the fixed nickname is
        // what the tests expect in reply titles and page addresses.
        Server.update(s -> {
            State.User u = new State.User();
            u.uid = uid;
            u.nickname = "Lily";
            s.users.put(uid, u);
        });
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "uid", uid);
        SPUtils.put(app, "token", "token-" + uid);
        SPUtils.put(app, "nickname", "Lily");
    }

    static State.PostReply reply(String article, String uid, String content) {
        State.PostReply r = new State.PostReply();
        // (int) (Math.random() * 9999) runs from 0 to 9998, so ids run from 90000 to 99998.
        r.id = String.valueOf(90000 + (int) (Math.random() * 9999));
        // Type 4 matches the replyType the comments screen is opened with; nickname is set to the
        // uid, so the list shows the uid as the author.
        r.replyType = "4";
        r.postId = article;
        r.userId = uid;
        r.nickname = uid;
        r.content = content;
        r.date = System.currentTimeMillis();
        return r;
    }

    private static State.PostPraise praise(String article, String uid) {
        State.PostPraise p = new State.PostPraise();
        // Type 4, the same as the seeded replies.
        p.type = "4";
        p.postId = article;
        p.userId = uid;
        return p;
    }

    private static boolean liked(String article, String uid) {
        // True when any stored praise on the article is by uid.
        return Server.state().postPraises.stream().anyMatch(p -> p.postId.equals(article) && p.userId.equals(uid));
    }

    private static State.Article article(String id) {
        // Returns the seeded article with this id; get throws if there is none.
        return Server.state().articles.stream().filter(a -> a.articleId.equals(id)).findFirst().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.article_webview);
    }

    private static String shareUrl() throws Exception {
        // Checks that the latest dialog is the share sheet and is showing, then reads its private
        // toUrl field by reflection to get the address the share will send.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CustomUmengView && sheet.isShowing());
        Field toUrl = CustomUmengView.class.getDeclaredField("toUrl");
        toUrl.setAccessible(true);
        return (String) toUrl.get(sheet);
    }
}
