package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apiserver.State;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.utils.SPUtils;

/** Users and a shared recording on the API server, and the logged-in user, for the share tests. */
final class SharedRecordings {

    private SharedRecordings() {
    }

    /** Logs in uid (its user is on the server); teacherId "0" for a normal user. */
    static void login(String uid, String nickname, String teacherId) {
        addUser(uid, nickname, teacherId);
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "uid", uid);
        SPUtils.put(app, "token", uid + ":token");
        SPUtils.put(app, "rongyunToken", uid + ":rc");
        SPUtils.put(app, "nickname", nickname);
        SPUtils.put(app, "teacherId", teacherId);
    }

    static void addUser(String uid, String nickname, String teacherId) {
        Server.update(s -> {
            State.User u = new State.User();
            u.uid = uid;
            u.nickname = nickname;
            u.teacherId = teacherId;
            s.users.put(uid, u);
        });
    }

    /**
     * A two-part answer exId of owner, in its paper's share centre: to Part 1 paper p1001 (Hometown),
     * or to TOEFL task t1001 for target 6; its audio plays 62 s.
     */
    static State.Exam addRecording(String exId, String owner, int target) {
        State.Exam a = new State.Exam();
        a.exId = exId;
        a.uid = owner;
        a.pid = target == 6 ? "t1001" : "p1001";
        a.name = "练习" + exId;
        a.createTime = System.currentTimeMillis();
        a.inShareCentre = true;
        for (int i = 1; i <= 2; i++) {
            State.ExamAudio audio = new State.ExamAudio();
            audio.audioUrl = "https://api.host-a.example/files/" + exId + "-" + i + ".mp3";
            audio.audiotimes = "62";
            a.audio.add(audio);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.audioUrl), new ShadowMediaPlayer.MediaInfo(62000, 0));
        }
        Server.update(s -> s.exams.put(exId, a));
        return a;
    }
}
