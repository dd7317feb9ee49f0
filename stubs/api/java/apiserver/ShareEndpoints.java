// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared recordings (State.exams, the answers users uploaded; their paper from State.papers): the
 * detail with its comments, likes and a teacher's marks, forwarding to the share centre and to
 * friends; follows (State.follows: follow, unfollow, the follow and fan lists) and the
 * recommended users, for every screen that shows them. The share centre's list is
 * AnswerEndpoints.getShareAnswerPage. The forum endpoints here (forumPosts/...) answer for shared
 * recordings only: postsDetail with forumId 11, commentPosts and postsDelete with replyType 3,
 * postsPraiseTread with type 5, savePostsMedia for a comment on a shared recording.
 */
class ShareEndpoints {

    static final String[] IELTS_SCORES = {"fluencyCoherenceScore", "lexicalResource", "grammaticalRange", "pronunciation"};
    static final String[] TOEFL_SCORES = {"delivery", "languageUse", "topicDevelopment"};

    static void register(Map<String, Handler> routes) {
        routes.put("shareAnswer/getShareCommentsListNew", ShareEndpoints::getShareCommentsList);
        routes.put("shareAnswer/upPlayTimes", ShareEndpoints::upPlayTimes);
        routes.put("shareAnswer/upUserExamScoreBatch", ShareEndpoints::upUserExamScoreBatch);
        routes.put("shareAnswer/addShare", ShareEndpoints::addShare);
        routes.put("shareAnswer/addShareEscrow", ShareEndpoints::addShareEscrow);
        routes.put("forumPosts/postsDetail", ShareEndpoints::postsDetail);
        routes.put("forumPosts/commentPosts", ShareEndpoints::commentPosts);
        routes.put("forumPosts/savePostsMedia", ShareEndpoints::savePostsMedia);
        routes.put("forumPosts/postsDelete", ShareEndpoints::postsDelete);
        routes.put("forumPosts/postsPraiseTread", ShareEndpoints::postsPraiseTread);
        routes.put("teacher/concernList", ShareEndpoints::concernList);
        routes.put("teacher/recommendList", ShareEndpoints::recommendList);
        routes.put("teacher/addConcern", ShareEndpoints::addConcern);
        routes.put("teacher/cancelConcern", ShareEndpoints::cancelConcern);
    }

    /** Seed key "share": {"recommends": [{uid, nickname, headimage, teacherId, isDuty, subject, description}]}. */
    static void seed(State s, JsonObject share) {
        if (!share.has("recommends")) {
            return;
        }
        for (JsonElement e : share.getAsJsonArray("recommends")) {
            State.User u = Reply.GSON.fromJson(e, State.User.class);
            if (!s.users.containsKey(u.uid)) {
                s.users.put(u.uid, u);
            }
            s.recommends.add(Reply.GSON.fromJson(e, State.Recommend.class));
        }
    }

    /**
     * exId, ownUid: the recording, its owner, the marks ("0.0" while unmarked), and whether ownUid
     * likes it. target 6: marked on three criteria 0-4 (a TOEFL paper); 4: on four criteria 0-9 (IELTS).
     */
    static Reply getShareCommentsList(Request req, State state) {
        synchronized (state) {
            State.Exam a = answer(state, req.param("exId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            State.Paper p = state.paper(a.pid);
            boolean toefl = p != null && ("6".equals(p.pusetype) || "7".equals(p.pusetype));
            State.User owner = user(state, a.uid);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("ID", a.uid);
            info.put("NICKNAME", owner.nickname);
            info.put("Name", p == null ? "" : p.name);
            info.put("HEAD_IMG_PATH", owner.headimage);
            info.put("CreateTime", String.valueOf(a.createTime));
            info.put("likesNum", String.valueOf(a.likes.size()));
            info.put("ifHasPraise", a.likes.contains(req.param("ownUid")) ? "1" : "0");
            info.put("USER_SCORE", userScore(a));
            info.put("PLAY_TIMES", String.valueOf(a.playTimes));
            List<Map<String, Object>> audios = new ArrayList<>();
            for (int i = 0; i < a.audio.size(); i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ANSWER_FILE_URL", a.audio.get(i).audioUrl);
                m.put("QContentClear", question(p, i));
                m.put("ANSWERORDER", i + 1);
                audios.add(m);
            }
            Map<String, Object> score = new LinkedHashMap<>();
            score.put("exId", a.exId);
            score.put("userId", a.uid);
            for (String name : toefl ? TOEFL_SCORES : IELTS_SCORES) {
                score.put(name, a.scores.getOrDefault(name, "0.0"));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("info", info);
            result.put("audiolist", audios);
            result.put("target", toefl ? 6 : 4);
            result.put("teacherId", owner.teacherId);
            result.put("paperId", a.pid);
            result.put("puseType", p == null ? null : p.pusetype);
            result.put("UserExamScore", score);
            return Reply.ok("", result);
        }
    }

    /** exId: one more play. */
    static Reply upPlayTimes(Request req, State state) {
        synchronized (state) {
            State.Exam a = answer(state, req.param("exId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            a.playTimes++;
            return Reply.ok("", a.playTimes);
        }
    }

    /**
     * exId, type ("1": four marks 0-9; "2": three marks 0-4), typeScoreArray[] (the marks in
     * criterion order; the app pads them with spaces to keep them apart).
     */
    static Reply upUserExamScoreBatch(Request req, State state) {
        synchronized (state) {
            State.Exam a = answer(state, req.param("exId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            boolean toefl = "2".equals(req.param("type"));
            String[] names = toefl ? TOEFL_SCORES : IELTS_SCORES;
            int max = toefl ? 4 : 9;
            List<String> values = req.params.get("typeScoreArray[]");
            if (values == null || values.size() != names.length) {
                return Reply.fail("评分项不完整");
            }
            Map<String, String> scores = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                double v;
                try {
                    v = Double.parseDouble(values.get(i).trim());
                } catch (NumberFormatException e) {
                    return Reply.fail("评分无效");
                }
                if (v < 0 || v > max) {
                    return Reply.fail("评分无效");
                }
                scores.put(names[i], String.format(Locale.US, "%.1f", v));
            }
            a.scores.clear();
            a.scores.putAll(scores);
            return Reply.ok("评分成功", null);
        }
    }

    /** exId, UID (the owner), type "1" (share centre) or "2" with shareIds "id,id,...". */
    static Reply addShare(Request req, State state) {
        synchronized (state) {
            State.Exam a = answer(state, req.param("exId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            if (!a.uid.equals(req.param("UID"))) {
                return Reply.fail("只能分享自己的录音");
            }
            if ("2".equals(req.param("type"))) {
                String ids = req.param("shareIds");
                for (String id : (ids == null ? "" : ids).split(",")) {
                    id = id.trim();
                    if (!id.isEmpty() && !id.equals(a.uid) && !a.sharedWith.contains(id)) {
                        a.sharedWith.add(id);
                    }
                }
            } else {
                a.inShareCentre = true;
            }
            return Reply.ok("分享成功", null);
        }
    }

    /** UID, exId: the recording was shared outside the app. */
    static Reply addShareEscrow(Request req, State state) {
        synchronized (state) {
            State.Exam a = answer(state, req.param("exId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            a.outsideShares++;
            return Reply.ok("", null);
        }
    }

    /** postId (exId), forumId 11: the recording's comments, each top-level one with its replies. */
    static Reply postsDetail(Request req, State state) {
        synchronized (state) {
            if (!"11".equals(req.param("forumId"))) {
                return null;
            }
            State.Exam a = answer(state, req.param("postId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (State.ShareComment c : a.comments) {
                if ("0".equals(c.parentId)) {
                    Map<String, Object> g = reply(state, a, c);
                    List<Map<String, Object>> children = new ArrayList<>();
                    for (State.ShareComment r : a.comments) {
                        if (c.id.equals(r.parentId)) {
                            children.add(reply(state, a, r));
                        }
                    }
                    g.put("replyList", children);
                    groups.add(g);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("ID", a.exId);
            result.put("POST_USER_ID", a.uid);
            result.put("POST_USER_NICKNAME", user(state, a.uid).nickname);
            result.put("replyCount", String.valueOf(a.comments.size()));
            result.put("replyList", groups);
            return Reply.ok("", result);
        }
    }

    /**
     * replyType 3, postId (exId), replyUserId, NICKNAME, replyContent, isHaveVideo, PCITY;
     * replyDestType "2" answers the comment replyId (to replytoUserId / replyUserNickName).
     * result: the new comment's id.
     */
    static Reply commentPosts(Request req, State state) {
        synchronized (state) {
            if (!"3".equals(req.param("replyType"))) {
                return null;
            }
            State.Exam a = answer(state, req.param("postId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            String uid = req.param("replyUserId");
            if (isEmpty(uid) || "-1".equals(uid)) {
                return Reply.fail("请先登录");
            }
            boolean voice = "1".equals(req.param("isHaveVideo"));
            String content = req.param("replyContent");
            if (isEmpty(content) && !voice) {
                return Reply.fail("评论不能为空");
            }
            State.ShareComment c = new State.ShareComment();
            if ("2".equals(req.param("replyDestType"))) {
                State.ShareComment parent = comment(a, req.param("replyId"));
                if (parent == null || !"0".equals(parent.parentId)) {
                    return Reply.fail("评论不存在");
                }
                c.parentId = parent.id;
                c.replyToUserId = req.param("replytoUserId");
                c.replyToNickname = req.param("replyUserNickName");
            } else {
                c.replyToUserId = a.uid;
                c.replyToNickname = user(state, a.uid).nickname;
            }
            c.id = String.valueOf(++state.forumSeq);
            c.userId = uid;
            c.nickname = isEmpty(req.param("NICKNAME")) ? user(state, uid).nickname : req.param("NICKNAME");
            c.content = content == null ? "" : content;
            c.pcity = req.param("PCITY");
            c.hasAudio = voice;
            c.date = System.currentTimeMillis();
            a.comments.add(c);
            return Reply.ok("评论成功", Integer.parseInt(c.id));
        }
    }

    /** postOrReplyId (a comment on a shared recording), audioTimes, fileData: the comment's recording. */
    static Reply savePostsMedia(Request req, State state) throws IOException {
        synchronized (state) {
            State.ShareComment c = null;
            for (State.Exam a : state.exams.values()) {
                c = c != null ? c : comment(a, req.param("postOrReplyId"));
            }
            if (c == null) {
                return null;
            }
            Request.Upload file = req.file("fileData");
            if (file == null || file.data.length == 0) {
                return Reply.fail("缺少文件");
            }
            c.audioUrl = ApiServer.storeUpload(req, file);
            c.audioTimes = req.param("audioTimes");
            c.hasAudio = true;
            return Reply.ok("上传成功", c.audioUrl);
        }
    }

    /** replyType 3, postId (a comment id), delType "1" (with its replies) or "2". */
    static Reply postsDelete(Request req, State state) {
        synchronized (state) {
            if (!"3".equals(req.param("replyType"))) {
                return null;
            }
            String id = req.param("postId");
            for (State.Exam a : state.exams.values()) {
                if (comment(a, id) != null) {
                    Iterator<State.ShareComment> it = a.comments.iterator();
                    while (it.hasNext()) {
                        State.ShareComment c = it.next();
                        if (c.id.equals(id) || c.parentId.equals(id)) {
                            it.remove();
                        }
                    }
                    return Reply.ok("删除成功", null);
                }
            }
            return Reply.fail("评论不存在");
        }
    }

    /** type 5, postId (exId), userId, isAddOrCancel "1" like / "0" unlike. */
    static Reply postsPraiseTread(Request req, State state) {
        synchronized (state) {
            if (!"5".equals(req.param("type"))) {
                return null;
            }
            State.Exam a = answer(state, req.param("postId"));
            if (a == null) {
                return Reply.fail("该录音已删除");
            }
            String uid = req.param("userId");
            if (isEmpty(uid)) {
                return Reply.fail("请先登录");
            }
            if ("1".equals(req.param("isAddOrCancel"))) {
                if (!a.likes.contains(uid)) {
                    a.likes.add(uid);
                }
            } else {
                a.likes.remove(uid);
            }
            return Reply.ok("", a.likes.size());
        }
    }

    /** uid, type "1": the users uid follows; type "2": the users following uid. */
    static Reply concernList(Request req, State state) {
        synchronized (state) {
            String uid = req.param("uid");
            List<String> ids = new ArrayList<>();
            if ("2".equals(req.param("type"))) {
                for (Map.Entry<String, List<String>> e : state.follows.entrySet()) {
                    if (e.getValue().contains(uid)) {
                        ids.add(e.getKey());
                    }
                }
            } else if (state.follows.containsKey(uid)) {
                ids.addAll(state.follows.get(uid));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : ids) {
                State.User u = user(state, id);
                State.Recommend r = recommend(state, id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("nickName", u.nickname);
                m.put("teacherId", u.teacherId);
                m.put("headImgPath", u.headimage);
                m.put("nameIndex", nameIndex(u.nickname));
                m.put("isDuty", r != null && "1".equals(r.isDuty) ? 1 : 0);
                rows.add(m);
            }
            return Reply.ok("", rows);
        }
    }

    /** uid, subject ("1" IELTS, "2" TOEFL, "0" any): recommended users, teachers on duty apart. */
    static Reply recommendList(Request req, State state) {
        synchronized (state) {
            String uid = req.param("uid");
            String subject = req.param("subject");
            List<String> followed = state.follows.get(uid);
            List<Map<String, Object>> duty = new ArrayList<>();
            List<Map<String, Object>> others = new ArrayList<>();
            for (State.Recommend r : state.recommends) {
                if (r.uid.equals(uid) || !"0".equals(subject) && !r.subject.equals(subject)) {
                    continue;
                }
                State.User u = user(state, r.uid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", r.uid);
                m.put("teacherId", u.teacherId);
                m.put("nickName", u.nickname);
                m.put("headImgPath", u.headimage);
                m.put("description", r.description);
                m.put("isFollow", followed != null && followed.contains(r.uid) ? "1" : "0");
                m.put("isDuty", r.isDuty);
                ("1".equals(r.isDuty) ? duty : others).add(m);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("dutyList", duty);
            result.put("nonDutyList", others);
            return Reply.ok("", result);
        }
    }

    /** fansId (the follower), uid (the user to follow). */
    static Reply addConcern(Request req, State state) {
        synchronized (state) {
            String fan = req.param("fansId");
            String uid = req.param("uid");
            if (isEmpty(fan) || "-1".equals(fan)) {
                return Reply.fail("请先登录");
            }
            if (isEmpty(uid) || !state.users.containsKey(uid)) {
                return Reply.fail("用户不存在");
            }
            if (fan.equals(uid)) {
                return Reply.fail("不能关注自己");
            }
            List<String> list = state.follows.get(fan);
            if (list == null) {
                list = new ArrayList<>();
                state.follows.put(fan, list);
            }
            if (!list.contains(uid)) {
                list.add(uid);
            }
            return Reply.ok("关注成功", null);
        }
    }

    /** fansId no longer follows uid. */
    static Reply cancelConcern(Request req, State state) {
        synchronized (state) {
            String fan = req.param("fansId");
            List<String> list = fan == null ? null : state.follows.get(fan);
            if (list == null || !list.remove(req.param("uid"))) {
                return Reply.fail("未关注该用户");
            }
            return Reply.ok("取消关注成功", null);
        }
    }

    private static Map<String, Object> reply(State state, State.Exam a, State.ShareComment c) {
        State.User u = user(state, c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", c.id);
        m.put("POST_ID", a.exId);
        m.put("REPLY_USER_ID", c.userId);
        m.put("REPLY_USER_NICKNAME", c.nickname);
        m.put("replyTeacherId", u.teacherId);
        m.put("HEAD_IMG_PATH", u.headimage);
        m.put("REPLYTO_USER_ID", c.replyToUserId);
        m.put("REPLYTO_USER_NICKNAME", c.replyToNickname);
        m.put("REPLY_DEST_TYPE", "0".equals(c.parentId) ? "1" : "2");
        m.put("REPLY_CONTENT", c.content);
        m.put("REPLY_DATE", c.date);
        m.put("PCITY", c.pcity);
        m.put("IS_HAVE_PIC", "0");
        m.put("IS_HAVE_VIDEO", c.hasAudio ? "1" : "0");
        if (c.audioUrl != null) {
            Map<String, Object> audio = new LinkedHashMap<>();
            audio.put("MEDIA_PATH", c.audioUrl);
            audio.put("AUDIO_TIMES", c.audioTimes);
            audio.put("MEDIA_TYPE", "2");
            m.put("Audio", audio);
        }
        return m;
    }

    /** The overall mark: the mean of the marks, "0.0" while unmarked. */
    static String userScore(State.Exam a) {
        if (a.scores.isEmpty()) {
            return "0.0";
        }
        double sum = 0;
        for (String v : a.scores.values()) {
            sum += Double.parseDouble(v);
        }
        return String.format(Locale.US, "%.1f", sum / a.scores.size());
    }

    private static State.Exam answer(State state, String exId) {
        return exId == null ? null : state.exams.get(exId);
    }

    /**
     * The question recording i answers, as the app shows it: question i of a Part 1/3 paper; the
     * lines of a card (Part 2, TOEFL), each marked "[n]".
     */
    private static String question(State.Paper p, int i) {
        if (p == null) {
            return "";
        }
        if (!AnswerEndpoints.isCard(p)) {
            return i < p.questions.size() ? p.questions.get(i).text : "";
        }
        StringBuilder b = new StringBuilder();
        for (State.Question q : p.questions) {
            b.append('[').append(q.order).append("] ").append(q.text).append(' ');
        }
        return b.toString().trim();
    }

    private static State.ShareComment comment(State.Exam a, String id) {
        for (State.ShareComment c : a.comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static State.Recommend recommend(State state, String uid) {
        for (State.Recommend r : state.recommends) {
            if (r.uid.equals(uid)) {
                return r;
            }
        }
        return null;
    }

    /** The user, or one with the id only (teacherId "0") when the state does not know it. */
    private static State.User user(State state, String uid) {
        State.User u = uid == null ? null : state.users.get(uid);
        if (u == null) {
            u = new State.User();
            u.uid = uid;
        }
        return u;
    }

    /** The letter the friend list groups a name under: its first letter A-Z, else "#". */
    private static String nameIndex(String name) {
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
