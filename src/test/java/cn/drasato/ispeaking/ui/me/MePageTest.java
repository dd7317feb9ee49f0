/*
 * Drives the profile screens under Robolectric and checks both what the views show and what the
 * shared test server ends up holding. Each test seeds accounts through Accounts and builds
 * MeActivity or MainActivity. It then clicks views and waits with AppTestRunner.await until the
 * response shows in a view, a toast or Server.state(). openPage, pickAndCrop and follows hold the
 * steps that the tests, or other test classes in this package, repeat.
 */
package cn.drasato.ispeaking.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.setting.PictureShowActivity;
import io.rong.imkit.RongIM;

import static cn.drasato.ispeaking.ui.me.Accounts.find;
import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page (MeActivity), following, and changing the own avatar and background. */
@RunWith(AppTestRunner.class)
public class MePageTest {

    /**
     * Builds MeActivity with the uid and nickname extras it reads, and returns only once
     * tv_nickname shows the given nickname, so callers start from a loaded profile rather than the
     * bare layout.
     */
    static MeActivity openPage(String uid, String nickname) throws Exception {
        Intent intent = new Intent().putExtra("uid", uid).putExtra("nickname", nickname);
        MeActivity page = Robolectric.buildActivity(MeActivity.class, intent).setup().get();
        AppTestRunner.await(() -> nickname.equals(text(page, R.id.tv_nickname)));
        return page;
    }

    /** Another user's page: title, follow and unfollow (the server holds the follow), private letter. */
    @Test
    public void otherUsersPageFollowsAndUnfollows() throws Exception {
        // The viewer is logged in and the owner only exists on the server, so the page shown is
        // someone else's and carries the follow and message controls.
        Accounts.loggedIn("page-viewer", "访客");
        Accounts.user("page-owner", "小华");
        MeActivity page = openPage("page-owner", "小华");
        assertEquals("小华的主页", text(page, R.id.center_view));
        assertEquals("TA的帖子", text(page, R.id.me_post_lable));

        // The first click follows; the test waits for the view's tag to become 1 before clicking
        // again, so the second click acts on the followed state and unfollows.
        find(page, R.id.teacher_attention).performClick();
        AppTestRunner.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // On the server, a follow is stored under the viewer's id with the owner's id in its list.
        assertTrue(follows(Server.state(), "page-viewer", "page-owner"));
        AppTestRunner.await(() -> Integer.valueOf(1).equals(find(page, R.id.teacher_attention).getTag()));

        find(page, R.id.teacher_attention).performClick();
        AppTestRunner.await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!follows(Server.state(), "page-viewer", "page-owner"));

        // The title's right view opens a private chat, and the chat target recorded by RongIM must
        // be the page owner's uid.
        page.findViewById(R.id.right_view).performClick();
        assertEquals("page-owner", RongIM.getInstance().getChatTargetId());
    }

    /** Logged out, another user's page still loads; following asks to log in. */
    @Test
    public void followWhenLoggedOutOpensLogin() throws Exception {
        // No Accounts.loggedIn call here, so the page opens while logged out.
        Accounts.user("page-owner2", "小丽");
        MeActivity page = openPage("page-owner2", "小丽");
        find(page, R.id.teacher_attention).performClick();
        // getNextStartedActivity takes started intents off the queue in order, so the next check
        // sees the intent from the avatar tap, not the login one.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        find(page, R.id.iv_head).performClick();
        assertEquals(PictureShowActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The avatar and the background: picked from the gallery, cropped, shown and stored on the server. */
    @Test
    public void ownAvatarAndBackgroundAreUploaded() throws Exception {
        Accounts.loggedIn("page-pic", "小刚");
        // The own page is reached through the me tab of MainActivity; its tv_nickname shows the
        // logged-in user's nickname once loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        AppTestRunner.await(() -> "小刚".equals(text(main, R.id.tv_nickname)));

        // The 30 by 30 bitmap is returned as the crop result in the data extra; only its presence
        // matters, not its content.
        Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        pickAndCrop(main, R.id.iv_head, photo);
        assertNotNull(((ImageView) find(main, R.id.iv_head)).getDrawable());
        // The drawable is set at once, but headimage on the server fills in only after the upload
        // answers, hence the wait.
        AppTestRunner.await(() -> Server.state().users.get("page-pic").headimage != null);

        pickAndCrop(main, R.id.img_me_top, photo);
        AppTestRunner.await(() -> Server.state().users.get("page-pic").bgimage != null);
        // bgimage holds an address; opening it and reading at least one byte shows the stored
        // picture is served, not only named.
        try (InputStream in = new URL(Server.state().users.get("page-pic").bgimage).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** A page whose activity is recreated (e.g. after rotation) holds one profile, not two stacked. */
    @Test
    public void recreatedPageHoldsOneProfile() throws Exception {
        Accounts.user("page-again", "小林");
        Intent intent = new Intent().putExtra("uid", "page-again").putExtra("nickname", "小林");
        ActivityController<MeActivity> controller = Robolectric.buildActivity(MeActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity, and the fragment manager restores fragments
        // from saved state, so the count of MeFragment instances must still be one afterwards.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).count());
    }

    /** Taps the view, chooses the gallery, returns a picture, then returns the crop. */
    private static void pickAndCrop(Activity activity, int viewId, Bitmap photo) {
        // The click opens a chooser dialog; btn_phone is the choice that starts the gallery pick
        // checked below.
        find(activity, viewId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // RESULT_OK with a content URI answers the pick; the screen is then expected to start the
        // crop request read next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // outputX and outputY must both be set and equal; the differing defaults make a missing
        // pair fail, e.g. neither set gives 0 against -1.
        assertEquals(crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", -1));
        // Hands back the cropped bitmap in the data extra, which the screen shows and uploads.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /**
     * True when fansId follows uid in the server state; containsKey guards the get, which returns
     * null for a user who follows nobody.
     */
    static boolean follows(State s, String fansId, String uid) {
        return s.follows.containsKey(fansId) && s.follows.get(fansId).contains(uid);
    }
}
