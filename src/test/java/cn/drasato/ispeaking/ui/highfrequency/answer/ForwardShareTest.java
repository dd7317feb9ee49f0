/*
 * Robolectric tests for forwarding a shared recording and for opening a forwarded one. Each test
 * first seeds users, the recording and the owner's follows on the API server through
 * SharedRecordings and Server.update. It then drives ForwardShareCenterActivity and builds
 * ChoiceFriendsActivity from the result request the forward screen recorded. The picker's result
 * intent is handed back with receiveResult, since nothing delivers it on its own. Results are read
 * from the server state, the latest toast and the messages RongIMClient records as sent. The last
 * two tests reach ShareDetailActivity from a chat message tap and from a push notification tap.
 * Seeding must come before a screen is built, because the screens load their data from the server.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.rongyun.CustomerConversationlistActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import static cn.drasato.ispeaking.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a recording (ForwardShareCenterActivity, ChoiceFriendsActivity) and opening forwarded ones. */
@RunWith(AppTestRunner.class)
public class ForwardShareTest {

    /**
     * Casts the view to TextView, so it only works for ids that are TextViews or subclasses of it.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Owner o1 of recording exId, following f1..fN. */
    private static void ownerFollowing(String exId, int friends) {
        // Logging in o1 stores o1's uid in preferences, so the forward screen acts as the
        // recording's owner.
        SharedRecordings.login("o1", "Lily", "0");
        // Target 0 puts the recording on paper p1001; addRecording also marks it as in the share
        // centre.
        SharedRecordings.addRecording(exId, "o1", 0);
        List<String> ids = new ArrayList<>();
        // With friends 0 the loop adds nobody and o1 follows an empty list; with 3 it adds f1, f2,
        // f3 in that order.
        for (int i = 1; i <= friends; i++) {
            SharedRecordings.addUser("f" + i, "Friend" + i, "0");
            ids.add("f" + i);
        }
        // inShareCentre is reset to false so that a test can see the forward step set it again.
        // The follows entry for o1 is replaced, not merged.
        Server.update(s -> {
            s.exams.get(exId).inShareCentre = false;
            s.follows.put("o1", ids);
        });
    }

    /** Opens the friend picker the forward screen started, and waits for the followed users. */
    private static ChoiceFriendsActivity picker(ShadowActivity.IntentForResult request, int rows) throws Exception {
        // request.intent carries the extras the forward screen put in. setup() runs the activity
        // through create, start and resume.
        ChoiceFriendsActivity choice = Robolectric.buildActivity(ChoiceFriendsActivity.class, request.intent).setup().get();
        ListView list = (ListView) choice.findViewById(R.id.fans_listview);
        // The follow list loads asynchronously, and its adapter reports one row more than there
        // are followed users. For example, 3 friends give a count of 4. Ticking before this point
        // would hit an empty or missing adapter.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
        return choice;
    }

    /**
     * Builds a fresh row view with no convertView and clicks its container. The click must
     * therefore act on the adapter's data, not on a child laid out on screen.
     */
    private static void tick(ChoiceFriendsActivity choice, int row) {
        ListView list = (ListView) choice.findViewById(R.id.fans_listview);
        list.getAdapter().getView(row, null, list).findViewById(R.id.container_ll).performClick();
    }

    /** The picker's 确定 hands its choice back to the forward screen. */
    private static void confirm(ChoiceFriendsActivity choice, ForwardShareCenterActivity forward,
                                ShadowActivity.IntentForResult request) {
        // right_titview is the picker's confirm button, whose label carries the tick count.
        // Clicking it sets the picker's result intent.
        choice.findViewById(R.id.right_titview).performClick();
        // The result is forwarded by hand with RESULT_OK and the original request's intent.
        // Without it the forward screen never learns the choice.
        shadowOf(forward).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
    }

    /** From the share sheet to the share centre, with two chosen friends told through chat. */
    @Test
    public void forwardToShareCentreAndChosenFriends() throws Exception {
        ownerFollowing("e-fwd", 3);
        ShareDetailActivity detail = ShareDetailTest.open("e-fwd", "o1");
        // right_view opens the share sheet dialog; its tv_share_center item starts the forward
        // screen.
        detail.findViewById(R.id.right_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_center).performClick();
        // Built from the intent the detail screen recorded, so the forward screen gets the
        // recording's extras.
        ForwardShareCenterActivity forward = Robolectric.buildActivity(ForwardShareCenterActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        forward.findViewById(R.id.choice_friends_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(forward).getNextStartedActivityForResult();
        // The friend row asks with request code 1000; the second share option asks with 1001 (see
        // optionTwoSharesWithFriendsOnly).
        assertEquals(1000, request.requestCode);
        ChoiceFriendsActivity choice = picker(request, 3);
        tick(choice, 0);
        tick(choice, 2);
        // Rows 0 and 2 of the three friends are ticked, so the label counts 2.
        assertEquals("确定(2)", text(choice, R.id.right_titview));
        confirm(choice, forward, request);
        // The grid on the forward screen shows one cell per chosen friend: 2.
        assertEquals(2, ((GridView) forward.findViewById(R.id.all_coment_gridview)).getAdapter().getCount());

        // The count is taken before sending so that only this forward's messages are counted.
        int sentBefore = RongIMClient.getInstance().getSentMessages().size();
        forward.findViewById(R.id.right_titview).performClick();
        // Publishing is asynchronous; the test waits until the server marks the recording as in
        // the share centre.
        await(() -> Server.state().exams.get("e-fwd").inShareCentre);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        List<Message> sent = RongIMClient.getInstance().getSentMessages();
        // One chat message per chosen friend, so 2 more than before.
        assertEquals(sentBefore + 2, sent.size());
        Message last = sent.get(sent.size() - 1);
        // The last message goes to f3, the friend in the row ticked second.
        assertEquals("f3", last.getTargetId());
        assertEquals("Lily的答题录音:Hometown", ((RichContentMessage) last.getContent()).getContent());
        // The card's url is a comma-separated field list: exId, owner, speakType, nickname, name,
        // pid, then further fields. Only this prefix is checked.
        assertTrue(((RichContentMessage) last.getContent()).getUrl().startsWith("e-fwd,o1,1,Lily,Hometown,p1001,"));
    }

    /** Option two shares with the chosen friends only, not in the share centre. */
    @Test
    public void optionTwoSharesWithFriendsOnly() throws Exception {
        ownerFollowing("e-two", 2);
        // The extras are those the share sheet would pass; isMe is true because o1 is logged in as
        // the owner.
        Intent i = new Intent().putExtra("exid", "e-two").putExtra("uid", "o1").putExtra("speakType", "1")
                .putExtra("nickName", "Lily").putExtra("name", "Hometown").putExtra("pid", "p1001").putExtra("isMe", true);
        ForwardShareCenterActivity forward = Robolectric.buildActivity(ForwardShareCenterActivity.class, i).setup().get();
        // This option opens the picker directly with request code 1001.
        forward.findViewById(R.id.share_check_two).performClick();
        ShadowActivity.IntentForResult request = shadowOf(forward).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        ChoiceFriendsActivity choice = picker(request, 2);
        tick(choice, 1);
        confirm(choice, forward, request);

        forward.findViewById(R.id.right_titview).performClick();
        // Sharing with friends is asynchronous, so the test waits until the server's sharedWith
        // list fills.
        await(() -> !Server.state().exams.get("e-two").sharedWith.isEmpty());
        State.Exam a = Server.state().exams.get("e-two");
        // Only row 1 of two was ticked, which is f2. Because ownerFollowing cleared inShareCentre,
        // the next line shows that this option leaves it false.
        assertEquals(java.util.Collections.singletonList("f2"), a.sharedWith);
        assertFalse(a.inShareCentre);
    }

    /** The picker takes at most ten friends. */
    @Test
    public void pickerTakesAtMostTen() throws Exception {
        // Eleven followed users, one more than the picker accepts.
        ownerFollowing("e-ten", 11);
        // Only the exid extra is given; the picker flow needs nothing else here.
        ForwardShareCenterActivity forward = Robolectric.buildActivity(ForwardShareCenterActivity.class,
                new Intent().putExtra("exid", "e-ten")).setup().get();
        forward.findViewById(R.id.choice_friends_ll).performClick();
        ChoiceFriendsActivity choice = picker(shadowOf(forward).getNextStartedActivityForResult(), 11);
        // All eleven rows are ticked. The eleventh tick is refused with a toast, so the label
        // stays at 10.
        for (int row = 0; row < 11; row++) {
            tick(choice, row);
        }
        assertEquals("确定(10)", text(choice, R.id.right_titview));
        assertEquals("最多选择10人", ShadowToast.getTextOfLatestToast());
    }

    /** Following a recommended teacher from the picker adds the teacher to the followed users. */
    @Test
    public void followRecommendedTeacherInPicker() throws Exception {
        ownerFollowing("e-rec", 1);
        ForwardShareCenterActivity forward = Robolectric.buildActivity(ForwardShareCenterActivity.class,
                new Intent().putExtra("exid", "e-rec").putExtra("pusetype", "4")).setup().get();
        forward.findViewById(R.id.choice_friends_ll).performClick();
        ChoiceFriendsActivity choice = picker(shadowOf(forward).getNextStartedActivityForResult(), 1);
        RecyclerView strip = (RecyclerView) choice.findViewById(R.id.recommond_recycleview);
        // The recommendation strip loads asynchronously; it is expected to hold three teachers,
        // with Amy at position 0.
        await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);
        // The holder is created and bound by hand with view type 0, so the row can be read and
        // clicked without waiting for layout.
        RecyclerView.ViewHolder amy = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(amy, 0);
        assertEquals("Amy", ((TextView) amy.itemView.findViewById(R.id.teacher_name)).getText().toString());
        amy.itemView.findViewById(R.id.teacher_attention).performClick();

        ListView list = (ListView) choice.findViewById(R.id.fans_listview);
        // One friend plus the newly followed teacher, plus the adapter's extra row, gives 3.
        await(() -> list.getAdapter().getCount() == 3);
        assertTrue(Server.state().follows.get("o1").contains("t101"));
        ListAdapter rows = list.getAdapter();
        assertEquals("本周点评老师", ((TextView) rows.getView(0, null, list).findViewById(R.id.catalog)).getText().toString());
        // The follow count shown is 2: f1 and t101.
        assertEquals("2个关注", text(choice, R.id.fans_size));
    }

    /** Tapping a forwarded recording in a chat opens it. */
    @Test
    public void tapOnForwardedMessageOpensRecording() throws Exception {
        // o1 is only added, not logged in; f1 is the viewer, so the detail screen treats the
        // recording as someone else's.
        SharedRecordings.addUser("o1", "Lily", "0");
        SharedRecordings.addRecording("e-rich", "o1", 0);
        SharedRecordings.login("f1", "Friend1", "0");
        // The last argument uses the same comma-separated form that
        // forwardToShareCentreAndChosenFriends checks on sent cards.
        RichContentMessage card = RichContentMessage.obtain("爱说口语/让你爱上说口语", "Lily的答题录音:Hometown",
                "null", "e-rich,o1,1,Lily,Hometown,p1001,0,null");
        // The chat (Rong's screen, opened from the private letters) hands the tap to the app.
        Activity chat = Robolectric.buildActivity(CustomerConversationlistActivity.class).setup().get();
        // The test calls the conversation click listener the app registered with RongIM. Its true
        // return means the app handled the tap. A null view is passed because the tap is not bound
        // to a view.
        assertTrue(RongIM.getConversationBehaviorListener().onMessageClick(chat, null,
                Message.obtain("o1", Conversation.ConversationType.PRIVATE, card)));

        // The listener starts the detail screen from the chat activity, so the intent is read from
        // that activity's shadow.
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShareDetailActivity.class.getName(), opened.getComponent().getClassName());
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, opened).setup().get();
        await(() -> "Lily".equals(text(detail, R.id.nickname)));
        // f1 is not the owner, so the top label names the share centre.
        assertEquals("分享中心", text(detail, R.id.center_view));
    }

    /** A push about a shared recording opens it when tapped; the owner sees it as "我的录音". */
    @Test
    public void pushClickOpensRecording() throws Exception {
        SharedRecordings.login("o1", "Lily", "0");
        SharedRecordings.addRecording("e-push", "o1", 0);
        Application app = RuntimeEnvironment.getApplication();
        UMessage push = new UMessage();
        // The push's custom field is a JSON object with the message type and the recording's exId,
        // owner, speakType, pid and pusetype.
        push.custom = "{\"msgType\":\"1001\",\"UID\":\"o1\",\"exId\":\"e-push\",\"speakType\":\"1\",\"pid\":\"p1001\",\"pusetype\":\"4\"}";
        // The click handler is invoked directly. It starts the activity from the application
        // context, so the intent is read from the application's shadow.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareDetailActivity.class.getName(), opened.getComponent().getClassName());
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, opened).setup().get();
        await(() -> "Lily".equals(text(detail, R.id.nickname)));
        // o1 is logged in and owns the recording, so the label shows the owner's own-recording
        // title.
        assertEquals("我的录音", text(detail, R.id.center_view));
    }
}
