// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the Me tab and the settings: profile page and chart, profile fields and images,
 * a user's answers, posts and collections, replies to a user's posts, feedback, password. Posts
 * and replies are the square's (State.posts, State.comments; deleting: SquareEndpoints), follows
 * are State.follows (ShareEndpoints).
 */
class MeEndpoints {

    static void register(Map<String, Handler> routes) {
        routes.put("user/personalHomePage", MeEndpoints::personalHomePage);
        routes.put("user/getSpeakReport", MeEndpoints::getSpeakReport);
        routes.put("user/getUserDate", MeEndpoints::getUserDate);
        routes.put("user/updateUserDate", MeEndpoints::updateUserDate);
        routes.put("user/upHeadPortrait", MeEndpoints::upHeadPortrait);
        routes.put("user/UploadBgImage", MeEndpoints::uploadBgImage);
        routes.put("user/clearDeviceToken", MeEndpoints::clearDeviceToken);
        routes.put("login/updatepassword", MeEndpoints::updatePassword);
        routes.put("user/getSpeakExamInfo", MeEndpoints::getSpeakExamInfo);
        routes.put("forumPosts/getPostsByUserId", MeEndpoints::getPostsByUserId);
        routes.put("collect/getSpeakingCollect", MeEndpoints::getSpeakingCollect);
        routes.put("forumPosts/getReplay", MeEndpoints::getReplay);
        routes.put("forumPosts/getReplayCount", MeEndpoints::getReplayCount);
        routes.put("forumPosts/setReplayCountZero", MeEndpoints::setReplayCountZero);
        routes.put("user/addFeedback", MeEndpoints::addFeedback);
        routes.put("user/feedbackList", MeEndpoints::feedbackList);
    }

    /** loginUid (viewer), uid (page owner): the profile, today's and the month's study, isConcern. */
    static Reply personalHomePage(Request req, State state) {
        State.User u = user(state, req.param("uid"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        String today = day(new Date());
        float todaySeconds;
        int continuous = 0;
        synchronized (state) {
            todaySeconds = sum(state, u.uid, today, 1) + sum(state, u.uid, today, 2);
            Calendar c = Calendar.getInstance();
            while (sum(state, u.uid, day(c.getTime()), 0) > 0) {
                continuous++;
                c.add(Calendar.DATE, -1);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("nickName", u.nickname);
        r.put("sex", u.sex == null ? "" : u.sex);
        r.put("birthday", u.birthday);
        r.put("constellation", u.constellation);
        r.put("headImg", u.headimage);
        r.put("bgImage", u.bgimage);
        r.put("examDate", u.examInfo == null ? "" : u.examInfo.examDate);
        r.put("targetScore", u.examInfo == null ? "" : u.examInfo.targetScore);
        r.put("isConcern", follows(state, req.param("loginUid"), u.uid) ? "1" : "0");
        r.put("dayLength", String.valueOf((int) (todaySeconds / 60)));
        r.put("continuousDay", String.valueOf(continuous));
        r.put("spokenLengthlist", month(state, u.uid, new SimpleDateFormat("yyyyMM").format(new Date()), 1));
        return Reply.ok("", r);
    }

    /** reportType (1 recording seconds, 2 example seconds, 3 answers), yearMonth yyyyMM, uid: one value per day. */
    static Reply getSpeakReport(Request req, State state) {
        String uid = req.param("uid");
        String month = req.param("yearMonth");
        if (isEmpty(uid) || month == null || !month.matches("\\d{6}")) {
            return Reply.fail("参数错误");
        }
        synchronized (state) {
            return Reply.ok("", month(state, uid, month, (int) number(req.param("reportType"), 1)));
        }
    }

    /** uid: the fields the settings and the profile editor show. */
    static Reply getUserDate(Request req, State state) {
        State.User u = user(state, req.param("uid"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("nickname", u.nickname);
        r.put("telephone", u.phone);
        r.put("head_img_path", u.headimage);
        r.put("birthday", u.birthday);
        r.put("sex", u.sex);
        r.put("constellation", u.constellation);
        r.put("exam_date", u.examInfo == null ? "" : u.examInfo.examDate);
        return Reply.ok("", r);
    }

    /** uid, parms1 (NICKNAME, SEX, BIRTHDAY, CONSTELLATION), parms2 (the value). */
    static Reply updateUserDate(Request req, State state) {
        State.User u = user(state, req.param("uid"));
        String field = req.param("parms1");
        String value = req.param("parms2");
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        if (value == null) {
            return Reply.fail("缺少参数 parms2");
        }
        if ("NICKNAME".equals(field)) {
            if (value.trim().isEmpty()) {
                return Reply.fail("昵称不能为空");
            }
            u.nickname = value;
        } else if ("SEX".equals(field) && (value.equals("0") || value.equals("1"))) {
            u.sex = value;
        } else if ("BIRTHDAY".equals(field)) {
            u.birthday = value;
        } else if ("CONSTELLATION".equals(field)) {
            u.constellation = value;
        } else {
            return Reply.fail("参数错误");
        }
        return Reply.ok("修改成功", null);
    }

    /** uid, head_img_path (image file): the new avatar. */
    static Reply upHeadPortrait(Request req, State state) throws IOException {
        State.User u = user(state, req.param("uid"));
        Request.Upload file = req.file("head_img_path");
        if (u == null || file == null) {
            return Reply.fail("上传失败");
        }
        u.headimage = ApiServer.storeUpload(req, file);
        return Reply.ok("上传成功", u.headimage);
    }

    /** uid, bgImage (image file): the new background of the profile page. */
    static Reply uploadBgImage(Request req, State state) throws IOException {
        State.User u = user(state, req.param("uid"));
        Request.Upload file = req.file("bgImage");
        if (u == null || file == null) {
            return Reply.fail("上传失败");
        }
        u.bgimage = ApiServer.storeUpload(req, file);
        return Reply.ok("上传成功", u.bgimage);
    }

    /** uid: forgets the user's push token (log out). */
    static Reply clearDeviceToken(Request req, State state) {
        String uid = req.param("uid");
        if (isEmpty(uid)) {
            return Reply.fail("缺少参数 uid");
        }
        state.deviceTokens.remove(uid);
        return Reply.ok("", null);
    }

    /** uid, oldPassword, newPassword (both encoded as the app sends them). */
    static Reply updatePassword(Request req, State state) {
        State.User u = user(state, req.param("uid"));
        String newPassword = req.param("newPassword");
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        if (u.password == null || !u.password.equals(req.param("oldPassword"))) {
            return Reply.fail("原密码错误");
        }
        if (isEmpty(newPassword)) {
            return Reply.fail("新密码不能为空");
        }
        u.password = newPassword;
        return Reply.ok("修改成功", null);
    }

    /** loginUid, userId, pageNo, pageNumber: userId's recorded answers (State.exams), newest first. */
    static Reply getSpeakExamInfo(Request req, State state) {
        State.User u = user(state, req.param("userId"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        List<State.Exam> mine = new ArrayList<>();
        for (State.Exam e : state.exams.values()) {
            if (u.uid.equals(e.uid) && state.paper(e.pid) != null) {
                mine.add(e);
            }
        }
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Object> rows = new ArrayList<>();
        for (State.Exam e : mine) {
            Map<String, Object> m = AnswerEndpoints.myAudio(state, state.paper(e.pid), e);
            m.put("isShare", e.inShareCentre ? "0" : "1");
            rows.add(m);
        }
        return Reply.ok("", page(rows, req));
    }

    /** loginUid, userId, pageNo, pageNumber: userId's forum posts, newest first (PostData). */
    static Reply getPostsByUserId(Request req, State state) {
        State.User u = user(state, req.param("userId"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        List<Forum.Post> mine = new ArrayList<>();
        synchronized (state) {
            for (Forum.Post p : SquareEndpoints.newestFirst(state.posts)) {
                if (u.uid.equals(p.userId)) {
                    mine.add(p);
                }
            }
            return Reply.ok("", page(new ArrayList<Object>(SquareEndpoints.postRows(state, mine, req.param("loginUid"))), req));
        }
    }

    /** uid, pageNo, pageNumber: the papers uid collected (State.paperCollects), as MeCollectionData. */
    static Reply getSpeakingCollect(Request req, State state) {
        String uid = req.param("uid");
        List<String> ids = uid == null ? null : state.paperCollects.get(uid);
        List<Object> rows = new ArrayList<>();
        for (String pid : ids == null ? new ArrayList<String>() : ids) {
            State.Paper p = state.paper(pid);
            if (p != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", uid);
                m.put("PAPER_ID", p.id);
                m.put("Name", p.name);
                m.put("Theme", p.subject);
                m.put("PAPER_PIC_PATH", p.image);
                m.put("isCollect", "1");
                m.put("teacherId", "0");
                rows.add(m);
            }
        }
        return Reply.ok("", page(rows, req));
    }

    /**
     * userId, replayType ("2" replies to userId's posts, "1" replies userId wrote), pageNo,
     * pageNumber: CommentPostData rows, newest first.
     */
    static Reply getReplay(Request req, State state) {
        String uid = req.param("userId");
        boolean toMe = !"1".equals(req.param("replayType"));
        List<Object> rows = new ArrayList<>();
        synchronized (state) {
            for (int i = state.comments.size() - 1; i >= 0; i--) {
                Forum.Comment c = state.comments.get(i);
                Forum.Post p = "1".equals(c.replyType) ? SquareEndpoints.post(state, c.postId) : null;
                if (p != null && (toMe ? replyTo(p, c, uid) : c.userId.equals(uid))) {
                    Map<String, Object> m = SquareEndpoints.commentRow(state, c);
                    m.put("FORUM_ID", p.forumId);
                    m.put("teacherId", m.get("replyTeacherId"));
                    rows.add(m);
                }
            }
        }
        return Reply.ok("", page(rows, req));
    }

    /** userId: how many replies to userId's posts are not seen yet (result is the count). */
    static Reply getReplayCount(Request req, State state) {
        int count = 0;
        synchronized (state) {
            for (Forum.Comment c : repliesTo(state, req.param("userId"))) {
                if (!c.seen) {
                    count++;
                }
            }
        }
        return Reply.ok("", count);
    }

    /** userId: marks every reply to userId's posts seen. */
    static Reply setReplayCountZero(Request req, State state) {
        synchronized (state) {
            for (Forum.Comment c : repliesTo(state, req.param("userId"))) {
                c.seen = true;
            }
        }
        return Reply.ok("", null);
    }

    /** uid, nickName, contacts, fbContentType (1 text fbContent, 2 image fileData). */
    static Reply addFeedback(Request req, State state) throws IOException {
        State.Feedback f = new State.Feedback();
        f.uid = req.param("uid");
        f.nickName = req.param("nickName");
        f.contacts = req.param("contacts");
        f.fbContentType = (int) number(req.param("fbContentType"), 1);
        f.fbReplyType = 1;
        f.createDate = System.currentTimeMillis();
        f.fbContent = req.param("fbContent") == null ? "" : req.param("fbContent");
        if (f.fbContentType == 2) {
            Request.Upload file = req.file("fileData");
            if (file == null) {
                return Reply.fail("反馈图片不能为空");
            }
            f.imgUrl = ApiServer.storeUpload(req, file);
        } else if (f.fbContent.trim().isEmpty()) {
            return Reply.fail("反馈内容不能为空");
        }
        synchronized (state) {
            state.feedbacks.add(f);
        }
        return Reply.ok("反馈成功", null);
    }

    /** uid: the user's feedback thread, oldest first. */
    static Reply feedbackList(Request req, State state) {
        String uid = req.param("uid");
        List<State.Feedback> rows = new ArrayList<>();
        synchronized (state) {
            for (State.Feedback f : state.feedbacks) {
                if (f.uid != null && f.uid.equals(uid)) {
                    rows.add(f);
                }
            }
        }
        return Reply.ok("", rows);
    }

    /** The comments others wrote on uid's forum posts. */
    private static List<Forum.Comment> repliesTo(State state, String uid) {
        List<Forum.Comment> list = new ArrayList<>();
        for (Forum.Comment c : state.comments) {
            if ("1".equals(c.replyType) && replyTo(SquareEndpoints.post(state, c.postId), c, uid)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Whether c is another user's comment on uid's post p. */
    private static boolean replyTo(Forum.Post p, Forum.Comment c, String uid) {
        return p != null && uid != null && uid.equals(p.userId) && !uid.equals(c.userId);
    }

    /** One {date, dateTime} per day of the month yyyyMM: the sum of the user's records of the type. */
    private static List<Object> month(State state, String uid, String yyyyMM, int type) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) number(yyyyMM.substring(0, 4), 2000), (int) number(yyyyMM.substring(4), 1) - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Object> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            String day = day(c.getTime());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", sum(state, uid, day, type));
            m.put("dateTime", day);
            list.add(m);
        }
        return list;
    }

    /** The user's records of the day and type (0: any type) added up. */
    private static float sum(State state, String uid, String day, int type) {
        float total = 0;
        for (State.StudyRecord r : state.studyRecords) {
            if (r.uid.equals(uid) && r.day.equals(day) && (type == 0 || r.type == type)) {
                total += r.value;
            }
        }
        return total;
    }

    private static boolean follows(State state, String fansId, String uid) {
        synchronized (state) {
            List<String> followed = fansId == null ? null : state.follows.get(fansId);
            return followed != null && followed.contains(uid);
        }
    }

    /** The rows of page pageNo (from 1) of pageNumber rows. */
    private static List<Object> page(List<Object> rows, Request req) {
        int size = (int) Math.max(1, number(req.param("pageNumber"), 20));
        int from = (int) Math.max(0, (number(req.param("pageNo"), 1) - 1) * size);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private static State.User user(State state, String uid) {
        return isEmpty(uid) ? null : state.users.get(uid);
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static long number(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
