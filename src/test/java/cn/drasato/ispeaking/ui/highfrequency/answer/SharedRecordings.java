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

    /** A two-part recording exId of owner to paper p1, in its share centre; its audio plays 62 s. */
    static State.ShareAnswer addRecording(String exId, String owner, int target) {
        State.ShareAnswer a = new State.ShareAnswer();
        a.exId = exId;
        a.uid = owner;
        a.paperId = "p1";
        a.paperName = "Hometown";
        a.speakType = "1";
        a.puseType = target == 6 ? "6" : "4";
        a.target = target;
        a.createTime = System.currentTimeMillis();
        a.inShareCentre = true;
        for (int i = 1; i <= 2; i++) {
            State.ShareAudio audio = new State.ShareAudio();
            audio.url = "https://api.host-a.example/files/" + exId + "-" + i + ".mp3";
            audio.question = "[1] Where is your hometown? [2] Do you like it?";
            a.audios.add(audio);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.url), new ShadowMediaPlayer.MediaInfo(62000, 0));
        }
        Server.update(s -> s.shareAnswers.put(exId, a));
        return a;
    }
}
