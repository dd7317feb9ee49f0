/*
 * Drives the feedback screens under Robolectric and checks both the app's views and the shared
 * Server state. Each test first logs a user in through Accounts, since feedback entries and
 * UmengFeedBackActivity are keyed by that uid, then seeds Server with entries where needed.
 * Activities are built from the intents their predecessors started. AppTestRunner.await polls
 * until asynchronous loads reach the list. Gallery is registered as the "media" content provider
 * so that a picture-pick result resolves to a file written by the test, and rows counts list
 * entries without the list's footer views.
 */
package cn.drasato.ispeaking.ui.feedback;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.Accounts;
import cn.drasato.ispeaking.ui.setting.SettingActivity;
import cn.drasato.ispeaking.ui.setting.UmengFeedBackActivity;

import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback to the support assistant: text, a picture, the thread; and the Umeng feedback screen. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

    /** The gallery: every picture is the file at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; each query
         * returns whatever value it holds at that moment.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the URI, projection and selection and returns one row with only the DATA column,
         * so any image URI under the media authority resolves to path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        /**
         * Every URI reports a JPEG type, so a caller checking the type before reading sees an
         * image.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }

        /**
         * insert, delete and update change nothing; the tests only read through this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * When a ListView has footers, getAdapter returns a wrapping adapter whose count includes
     * them, so they are subtracted. For example, one feedback entry plus one load-more footer
     * gives 2 - 1 = 1.
     */
    static int rows(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.bottom_load_more);
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** The thread with the assistant's reply shows; a text and a picture are sent and join it. */
    @Test
    public void sendsTextAndImageAndListsThread() throws Exception {
        Accounts.loggedIn("fb-me", "小杨");
        // One stored entry for this uid, with reply type 2 and content type 1, is what the list
        // later shows with the assistant prefix. Its createDate one minute back places it before
        // anything sent during the test.
        Server.update(s -> {
            State.Feedback reply = new State.Feedback();
            reply.uid = "fb-me";
            reply.fbContent = "欢迎反馈";
            reply.fbContentType = 1;
            reply.fbReplyType = 2;
            reply.createDate = System.currentTimeMillis() - 60000;
            s.feedbacks.add(reply);
        });
        // The feedback screen is reached the way a user reaches it: the Me tab, the title bar's
        // right view to settings, then the feedback row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // Waiting for the nickname confirms that the Me tab has loaded the account before its
        // settings button is used.
        AppTestRunner.await(() -> "小杨".equals(text(main, R.id.tv_nickname)));
        main.findViewById(R.id.right_view).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_feedback).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        CustomFeedBackActivity feedback = Robolectric.buildActivity(CustomFeedBackActivity.class, open).setup().get();
        // Exactly one row means that only the stored reply was listed.
        AppTestRunner.await(() -> rows(feedback) == 1);
        ListView lv = (ListView) feedback.findViewById(R.id.bottom_load_more);
        TextView first = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content);
        assertEquals("小助手：欢迎反馈", first.getText().toString());

        ((EditText) feedback.findViewById(R.id.et_input_feed_back_content)).setText("希望增加题目");
        // Once the input holds text the send button must be visible, so this is checked before it
        // is clicked.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_send_feed_back).getVisibility());
        feedback.findViewById(R.id.tv_send_feed_back).performClick();
        // Sending adds a second row, and the input box is emptied after the send.
        AppTestRunner.await(() -> rows(feedback) == 2);
        assertEquals("", ((EditText) feedback.findViewById(R.id.et_input_feed_back_content)).getText().toString());

        // A five-byte file in the app's cache directory is the picture the gallery will hand back.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // path must be set before the provider is registered and queried, or the query returns a
        // null path.
        Gallery.path = picture.getAbsolutePath();
        // The authority "media" matches the content URI passed in the result below, so resolving
        // that URI reaches Gallery.query.
        Robolectric.setupContentProvider(Gallery.class, "media");
        feedback.findViewById(R.id.iv_add_feed_back_image).performClick();
        ShadowActivity shadow = shadowOf(feedback);
        // The add-image tap starts an activity for result. receiveResult answers that same request
        // with RESULT_OK and a media URI, which the screen resolves through Gallery to the file.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // A third row means that the picture entry joined the thread.
        AppTestRunner.await(() -> rows(feedback) == 3);

        // The picture is found in server state as content type 2 for this uid; get() throws if no
        // such entry exists. A non-null imgUrl shows that the file reached the server.
        State.Feedback sent = Server.state().feedbacks.stream().filter(f -> f.fbContentType == 2 && "fb-me".equals(f.uid)).findFirst().get();
        assertNotNull(sent.imgUrl);
        // The text entry must carry the nickname of the logged-in account, not only the uid.
        assertTrue(Server.state().feedbacks.stream().anyMatch(f -> "希望增加题目".equals(f.fbContent) && "小杨".equals(f.nickName)));
    }

    /** A picture entry without a picture, shown in the recycled row of one with a picture, does not open that picture. */
    @Test
    public void imageEntryWithoutPictureOpensNone() throws Exception {
        Accounts.loggedIn("fb-pic", "小林");
        // Two picture entries (content type 2): the first with an image URL, the second with none.
        Server.update(s -> {
            for (String img : new String[]{"https://api.host-a.example/files/fb-1.jpg", null}) {
                State.Feedback f = new State.Feedback();
                f.uid = "fb-pic";
                f.fbContentType = 2;
                f.fbReplyType = 1;
                f.createDate = System.currentTimeMillis() - 60000;
                f.imgUrl = img;
                s.feedbacks.add(f);
            }
        });
        CustomFeedBackActivity feedback = Robolectric.buildActivity(CustomFeedBackActivity.class).setup().get();
        AppTestRunner.await(() -> rows(feedback) == 2);
        ListView lv = (ListView) feedback.findViewById(R.id.bottom_load_more);
        // Passing row 0's view as convertView makes the adapter reuse the row built for the entry
        // that has a picture. The check is that binding the entry without a picture leaves no
        // click listener from the first entry.
        View row = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
        assertFalse(row.findViewById(R.id.iv_content).hasOnClickListeners());
    }

    /** Recreated (e.g. turned), the Umeng feedback screen still refreshes when a feedback push opens it again. */
    @Test
    public void umengFeedbackRefreshesAfterRecreation() {
        Accounts.login("fb-umeng2", "小何");
        Intent open = new Intent().putExtra("conversation_id", "c2");
        // recreate destroys and rebuilds the activity as a configuration change does; newIntent
        // then delivers the same intent again, as a feedback push would.
        ActivityController<UmengFeedBackActivity> umeng = Robolectric.buildActivity(UmengFeedBackActivity.class, open).setup();
        umeng.recreate();
        umeng.newIntent(open);
        // After recreation and the new intent, a fragment must still sit in the container.
        assertNotNull(umeng.get().getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** The Umeng feedback screen opens with the user's id and its feedback fragment. */
    @Test
    public void umengFeedbackOpens() {
        Accounts.login("fb-umeng", "小朱");
        UmengFeedBackActivity umeng = Robolectric.buildActivity(UmengFeedBackActivity.class,
                new Intent().putExtra("conversation_id", "c1")).setup().get();
        // The title bar shows the fixed title, and the uid line shows the logged-in account's id.
        assertEquals("意见反馈", text(umeng, R.id.center_view));
        assertEquals("fb-umeng", text(umeng, R.id.tv_umeng_fb_uid));
        assertNotNull(umeng.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
