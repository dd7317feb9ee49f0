package cn.drasato.ispeaking.ui.me;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import apiserver.Forum;
import apiserver.State;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.utils.SPUtils;

/** Users on the API server, a logged-in session on the device, and view look-ups, for the Me-area tests. */
public final class Accounts {

    private Accounts() {
    }

    /** Puts a user on the server (replacing one with the same uid) and returns it. */
    public static State.User user(String uid, String nickname) {
        State.User u = new State.User();
        u.uid = uid;
        u.nickname = nickname;
        Server.update(s -> s.users.put(uid, u));
        return u;
    }

    /** Stores the session the login screens store for the user. */
    public static void login(String uid, String nickname) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "uid", uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "token-" + uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "nickname", nickname);
    }

    /** user(uid, nickname), then login(uid, nickname). */
    public static State.User loggedIn(String uid, String nickname) {
        State.User u = user(uid, nickname);
        login(uid, nickname);
        return u;
    }

    /** Adds uid's forum post to the state, as the square stores a written one; later ones are newer. */
    public static Forum.Post post(State s, String uid, String title) {
        Forum.Post p = new Forum.Post();
        p.id = String.valueOf(++s.forumSeq);
        p.userId = uid;
        p.nickname = s.users.containsKey(uid) ? s.users.get(uid).nickname : "";
        p.forumId = "1";
        p.title = title;
        p.content = "";
        p.city = "";
        p.createDate = String.valueOf(System.currentTimeMillis() - 60000 + s.forumSeq);
        s.posts.add(p);
        return p;
    }

    /** Adds uid's comment on the post to the state, as the square stores a written one. */
    public static Forum.Comment reply(State s, Forum.Post p, String uid, String nickname, String text) {
        Forum.Comment c = new Forum.Comment();
        c.id = String.valueOf(++s.forumSeq);
        c.postId = p.id;
        c.userId = uid;
        c.nickname = nickname;
        c.content = text;
        c.date = System.currentTimeMillis();
        s.comments.add(c);
        return c;
    }

    /** The view with the id, after laying out the screen (list rows and headers exist only then). */
    public static View find(Activity a, int id) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return a.findViewById(id);
    }

    public static String text(Activity a, int id) {
        View v = find(a, id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
