/*
 * Tests the profile editor reached from settings: picker-based fields, the avatar picture and the
 * nickname editor. openPerson logs in, sets an avatar URL, walks through settings and waits for
 * the nickname to load. pick drives the wheel picker dialog that a row opens. Each test checks
 * both what the screen shows and what the server stores, and the empty-name case checks that
 * nothing is sent.
 */
package cn.drasato.ispeaking.ui.setting;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.Accounts;

import com.drasato.ispeaking.view.wheel.AbstractWheel;

import static cn.drasato.ispeaking.ui.me.Accounts.text;
import static cn.drasato.ispeaking.ui.setting.SettingTest.openSettings;
import static cn.drasato.ispeaking.ui.setting.SettingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile editor (PersonActivity), the nickname editor and the avatar picture. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    static PersonActivity openPerson(String uid, String nickname) throws Exception {
        Accounts.loggedIn(uid, nickname);
        // A fixed avatar URL, so the picture screen's extra can be compared exactly.
        Server.update(s -> s.users.get(uid).headimage = "https://api.host-a.example/files/none.jpg");
        SettingActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get(), nickname);
        settings.findViewById(R.id.setting_me).performClick();
        PersonActivity person = start(settings, PersonActivity.class);
        // Waiting for the nickname ensures the profile has loaded before any field is edited.
        AppTestRunner.await(() -> nickname.equals(text(person, R.id.tv_nickname_content)));
        return person;
    }

    /** Picks an item in the text picker the row opens and confirms it. */
    static void pick(PersonActivity person, int rowId, int item) {
        person.findViewById(rowId).performClick();
        // Takes the dialog most recently shown, so it relies on the row tap opening the picker
        // right away.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AbstractWheel) picker.findViewById(R.id.wv_txt)).setCurrentItem(item);
        picker.findViewById(R.id.tv_ok).performClick();
    }

    /** Gender and constellation are picked, shown and stored; the avatar opens the picture screen. */
    @Test
    public void personEditsFieldsAndShowsAvatar() throws Exception {
        PersonActivity person = openPerson("prof-edit", "小冯");
        // Index 1 in the gender wheel maps to "女", stored on the server as "1".
        pick(person, R.id.ll_gender, 1);
        assertEquals("女", text(person, R.id.tv_gender_content));
        // The screen updates at once but the server write is asynchronous, hence the polling.
        AppTestRunner.await(() -> "1".equals(Server.state().users.get("prof-edit").sex));
        assertEquals("性别修改成功", ShadowToast.getTextOfLatestToast());

        // Index 6 in the constellation wheel maps to "狮子座".
        pick(person, R.id.ll_constellation, 6);
        AppTestRunner.await(() -> "狮子座".equals(Server.state().users.get("prof-edit").constellation));
        assertEquals("狮子座", text(person, R.id.tv_constellation_content));

        person.findViewById(R.id.iv_head).performClick();
        PictureShowActivity show = start(person, PictureShowActivity.class);
        assertEquals("我的头像", text(show, R.id.center_view));
        // The picture screen gets the same URL that openPerson seeded.
        assertEquals("https://api.host-a.example/files/none.jpg", show.getIntent().getStringExtra(PictureShowActivity.PIC_URL));
    }

    /** The nickname row opens the editor; confirming stores the new name and closes it. */
    @Test
    public void nicknameIsChanged() throws Exception {
        PersonActivity person = openPerson("prof-nick", "小陈");
        person.findViewById(R.id.ll_nickname).performClick();
        EditNickNameActivity edit = start(person, EditNickNameActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.et_nickname);
        // The editor opens filled with the current nickname.
        assertEquals("小陈", name.getText().toString());
        name.setText("陈同学");
        edit.findViewById(R.id.right_titview).performClick();
        // The editor closes itself only after the save succeeds, so the toast and the stored name
        // are checked after it is finishing.
        AppTestRunner.await(edit::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("陈同学", Server.state().users.get("prof-nick").nickname);
    }

    /** An empty nickname is refused on the device; nothing is sent. */
    @Test
    public void emptyNicknameIsRefused() throws Exception {
        PersonActivity person = openPerson("prof-empty", "小褚");
        person.findViewById(R.id.ll_nickname).performClick();
        EditNickNameActivity edit = start(person, EditNickNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("");
        edit.findViewById(R.id.right_titview).performClick();
        // The refusal is checked right after the tap with no waiting, since it happens before any
        // request.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // The server still holds the original nickname, confirming that no update was sent.
        assertEquals("小褚", Server.state().users.get("prof-empty").nickname);
    }
}
