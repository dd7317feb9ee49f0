package cn.drasato.ispeaking.ui.square;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apiserver.Forum;
import apiserver.State;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.utils.SPUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Shared steps of the square's tests: a signed-in user, posts on the server, the screen's rows. */
final class Square {
    private Square() {
    }

    /** A user on the server whose session the app holds. */
    static void login(final String uid, final String nickname) {
        Server.update(s -> {
            State.User u = new State.User();
            u.uid = uid;
            u.nickname = nickname;
            u.headimage = "";
            s.users.put(uid, u);
        });
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "uid", uid);
        SPUtils.put(app, "token", "token-" + uid);
        SPUtils.put(app, "nickname", nickname);
    }

    /** Clears the forum's posts, comments and reports, and all follows. */
    static void clearForum() {
        Server.update(s -> {
            s.notice.show = false;
            s.posts.clear();
            s.comments.clear();
            s.reports.clear();
            s.follows.clear();
        });
    }

    /** Adds a post to the state; later ones are newer. */
    static Forum.Post post(State s, String uid, String nickname, String forumId, String title) {
        Forum.Post p = new Forum.Post();
        p.id = String.valueOf(++s.forumSeq);
        p.userId = uid;
        p.nickname = nickname;
        p.forumId = forumId;
        p.title = title;
        p.content = title + " 的内容";
        p.city = "北京市";
        p.createDate = String.valueOf(System.currentTimeMillis() - 3600000L + s.forumSeq * 1000L);
        s.posts.add(p);
        return p;
    }

    /** Adds a comment on the post (parentId "0") or an answer to the comment parentId. */
    static Forum.Comment comment(State s, String postId, String parentId, String uid, String nickname, String text) {
        Forum.Comment c = new Forum.Comment();
        c.id = String.valueOf(++s.forumSeq);
        c.postId = postId;
        c.parentId = parentId;
        c.userId = uid;
        c.nickname = nickname;
        c.content = text;
        c.date = System.currentTimeMillis() - 60000;
        s.comments.add(c);
        return c;
    }

    /** Adds a picture ("1") or voice clip ("2") served at url. */
    static Forum.Media media(State s, String type, int order, String url) {
        Forum.Media m = new Forum.Media();
        m.id = String.valueOf(++s.forumSeq);
        m.mediaType = type;
        m.order = order;
        m.url = url;
        return m;
    }

    /** Lays the activity's window out at 480x800, as a screen would. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The text of the view with the given id (NO_ID: the row itself) in each data row of the list. */
    static List<String> rowTexts(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) (id == View.NO_ID ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /**
     * A finished pull-to-refresh gesture: the layout's handler starts the refresh. (The library's
     * own scroll animation never ends under a paused clock, so the gesture itself is not played.)
     */
    static void pull(PtrFrameLayout layout) throws Exception {
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(layout)).onRefreshBegin(layout);
    }

    /** Presses the view for the given time, as a finger held on it. */
    static void hold(View view, long millis) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
