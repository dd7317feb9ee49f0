package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.State;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The paper detail screen: the paper, its tabs and related papers, favourites, the download. */
@RunWith(AppTestRunner.class)
public class AnswerDetailTest {

    /** Opens the detail screen as the paper lists do (extras pid, name) and waits for it to load. */
    static AnswerDetailActivity open(String pid, String name) throws Exception {
        Intent intent = new Intent().putExtra("pid", pid).putExtra("name", name);
        AnswerDetailActivity a = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup().get();
        AppTestRunner.await(() -> a.teacherIntroduceData != null);
        return a;
    }

    /** A logged-in user, known to the server, as the login screens store it. */
    static void login(String uid, String nickname) {
        Server.update(s -> {
            State.User u = new State.User();
            u.uid = uid;
            u.nickname = nickname;
            s.users.put(uid, u);
        });
        SPUtils.put(RuntimeEnvironment.getApplication(), "uid", uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "token-" + uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "nickname", nickname);
    }

    /** Downloads the paper from its detail screen (the download button, then 确认). */
    static void download(AnswerDetailActivity a) throws Exception {
        a.findViewById(R.id.dowanload_bt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppTestRunner.await(() -> a.findViewById(R.id.has_download_ll).getVisibility() == View.VISIBLE);
    }

    static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
    }

    @Test
    public void showsPaperWithTabsAndRelatedPapers() throws Exception {
        AnswerDetailActivity a = open("p1001", "Hometown");
        assertEquals("Hometown", ((TextView) a.findViewById(R.id.center_view)).getText().toString());
        assertEquals("王丽", ((TextView) a.findViewById(R.id.teacher_name)).getText().toString());
        RecyclerView related = (RecyclerView) a.findViewById(R.id.other_answer_recycleview);
        related.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("p1002", next.getStringExtra("pid"));
    }
}
