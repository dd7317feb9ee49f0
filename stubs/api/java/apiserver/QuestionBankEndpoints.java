// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The question-bank tab: article lists, the carousel, article pages, likes and replies to
 * articles (replyType / type "4", forum "12"), live-class bookings; also the replies to a paper's
 * analysis (replyType and forum "13", postId the paper id), kept as an article's.
 */
class QuestionBankEndpoints {
    static final String ARTICLE = "4";
    static final String ARTICLE_FORUM = "12";
    static final String PAPER = "13";

    static void register(Map<String, Handler> routes) {
        routes.put("choice/getChoiceList", QuestionBankEndpoints::getChoiceList);
        routes.put("choice/getChoiceListBy280", QuestionBankEndpoints::getChoiceListBy280);
        routes.put("choice/updateBrowseLikesNum", QuestionBankEndpoints::updateBrowseLikesNum);
        routes.put("highFrequencyQuestion/getAdHighfrequency", QuestionBankEndpoints::getAdHighfrequency);
        routes.put("forumPosts/postsDetail", QuestionBankEndpoints::postsDetail);
        routes.put("forumPosts/postsPraiseTread", QuestionBankEndpoints::postsPraiseTread);
        routes.put("forumPosts/commentPosts", QuestionBankEndpoints::commentPosts);
        routes.put("forumPosts/savePostsMedia", QuestionBankEndpoints::savePostsMedia);
        routes.put("forumPosts/postsDelete", QuestionBankEndpoints::postsDelete);
        routes.put("live/addLiveBooking", QuestionBankEndpoints::addLiveBooking);
        routes.put("/live/bookCourse", QuestionBankEndpoints::bookCourse);
        routes.put("/article/", QuestionBankEndpoints::articlePage);
    }

    /** Seed key "questionbank": articles, topics, ads. */
    static void seed(State s, JsonObject seed) {
        if (seed.has("articles")) {
            s.articles.addAll(Arrays.asList(Reply.GSON.fromJson(seed.get("articles"), State.Article[].class)));
        }
        if (seed.has("topics")) {
            s.topics.addAll(Arrays.asList(Reply.GSON.fromJson(seed.get("topics"), State.Article[].class)));
        }
        if (seed.has("ads")) {
            s.ads.addAll(Arrays.asList(Reply.GSON.fromJson(seed.get("ads"), State.Ad[].class)));
        }
    }

    /**
     * classify, pageNo, pageNumber: one page of the list's articles (listArticle); its topics
     * (listSubject) come with page 1 only.
     */
    static Reply getChoiceList(Request req, State state) {
        String classify = req.param("classify");
        if (isEmpty(classify)) {
            return Reply.fail("缺少参数 classify");
        }
        int pageNo = number(req.param("pageNo"), 1);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("listSubject", pageNo == 1 ? byClassify(state.topics, classify) : null);
        result.put("listArticle", page(byClassify(state.articles, classify), pageNo, number(req.param("pageNumber"), 20)));
        return Reply.ok("", result);
    }

    /**
     * parentClassify 1: the dry-goods feed, paged as getChoiceList. parentClassify 2: the overview,
     * the same page of each of the four lists.
     */
    static Reply getChoiceListBy280(Request req, State state) {
        String parent = req.param("parentClassify");
        int pageNo = number(req.param("pageNo"), 1);
        int size = number(req.param("pageNumber"), 20);
        Map<String, Object> result = new LinkedHashMap<>();
        if ("1".equals(parent)) {
            List<State.Article> topics = new ArrayList<>();
            for (State.Article a : state.topics) {
                if (parent.equals(a.parentClassify)) {
                    topics.add(a);
                }
            }
            List<State.Article> articles = new ArrayList<>();
            for (State.Article a : state.articles) {
                if (parent.equals(a.parentClassify)) {
                    articles.add(a);
                }
            }
            result.put("listSubject", pageNo == 1 ? topics : null);
            result.put("listArticle", page(articles, pageNo, size));
        } else if ("2".equals(parent)) {
            result.put("listViewPoint", page(byClassify(state.articles, "1"), pageNo, size));
            result.put("listGoodPlay", page(byClassify(state.articles, "2"), pageNo, size));
            result.put("listPosture", page(byClassify(state.articles, "3"), pageNo, size));
            result.put("listStylish", page(byClassify(state.articles, "4"), pageNo, size));
        } else {
            return Reply.fail("未知分类");
        }
        return Reply.ok("", result);
    }

    /** id, type 1: one more view of the article. */
    static Reply updateBrowseLikesNum(Request req, State state) {
        State.Article a = article(state, req.param("id"));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        if (!"1".equals(req.param("type"))) {
            return Reply.fail("未知类型");
        }
        synchronized (state) {
            a.browseNum++;
        }
        return Reply.ok("", null);
    }

    /** type: the carousel's ads (adlist). */
    static Reply getAdHighfrequency(Request req, State state) {
        List<State.Ad> ads = new ArrayList<>();
        for (State.Ad ad : state.ads) {
            if (ad.type != null && ad.type.equals(req.param("type"))) {
                ads.add(ad);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("adlist", ads);
        return Reply.ok("", result);
    }

    /**
     * postId, forumId 12 (or 13: a paper), userId: the article as a post (ID, PRAISE_NUM,
     * ifHasPraise for the user, replyCount) with its replies, each with the replies under it.
     */
    static Reply postsDetail(Request req, State state) {
        String type = ARTICLE_FORUM.equals(req.param("forumId")) ? ARTICLE : req.param("forumId");
        String id = req.param("postId");
        if (!ARTICLE.equals(type) && !PAPER.equals(type)) {
            return null;
        }
        String title = title(state, type, id);
        if (title == null) {
            return Reply.fail("帖子不存在");
        }
        String uid = req.param("userId");
        int praises = 0;
        boolean praised = false;
        for (State.PostPraise p : state.postPraises) {
            if (type.equals(p.type) && id.equals(p.postId)) {
                praises++;
                praised |= p.userId.equals(uid);
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        int count = 0;
        for (State.PostReply r : state.postReplies) {
            if (type.equals(r.replyType) && id.equals(r.postId)) {
                count++;
                if ("0".equals(r.parentId)) {
                    Map<String, Object> g = reply(state, r);
                    List<Map<String, Object>> children = new ArrayList<>();
                    for (State.PostReply c : state.postReplies) {
                        if (r.id.equals(c.parentId)) {
                            children.add(reply(state, c));
                        }
                    }
                    g.put("replyList", children);
                    groups.add(g);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ID", id);
        result.put("POST_TITLE", title);
        result.put("POST_USER_ID", "0");
        result.put("POST_USER_NICKNAME", "");
        result.put("PRAISE_NUM", String.valueOf(praises));
        result.put("ifHasPraise", praised ? "1" : "0");
        result.put("replyCount", String.valueOf(count));
        result.put("replyList", groups);
        return Reply.ok("", result);
    }

    /** postId, userId, type 4, isPostOrReply 1, isAddOrCancel 1 (like) or 0 (take back). */
    static Reply postsPraiseTread(Request req, State state) {
        String uid = req.param("userId");
        String postId = req.param("postId");
        if (!ARTICLE.equals(req.param("type"))) {
            return null;
        }
        if (!"1".equals(req.param("isPostOrReply"))
                || article(state, postId) == null) {
            return Reply.fail("帖子不存在");
        }
        if (isEmpty(uid) || "-1".equals(uid)) {
            return Reply.fail("请先登录");
        }
        synchronized (state) {
            State.PostPraise mine = null;
            for (State.PostPraise p : state.postPraises) {
                if (ARTICLE.equals(p.type) && postId.equals(p.postId) && uid.equals(p.userId)) {
                    mine = p;
                }
            }
            if ("1".equals(req.param("isAddOrCancel"))) {
                if (mine == null) {
                    State.PostPraise p = new State.PostPraise();
                    p.type = ARTICLE;
                    p.postId = postId;
                    p.userId = uid;
                    state.postPraises.add(p);
                }
                return Reply.ok("点赞成功", null);
            }
            if (mine != null) {
                state.postPraises.remove(mine);
            }
            return Reply.ok("取消点赞成功", null);
        }
    }

    /**
     * replyType 4 (or 13: a paper), postId, replyDestType 1 (to the article) or 2 (to the reply
     * replyId, written to replytoUserId / replyUserNickName), replyUserId, NICKNAME, replyContent,
     * isHaveVideo, PCITY. result: the new reply's id.
     */
    static Reply commentPosts(Request req, State state) {
        String postId = req.param("postId");
        String type = req.param("replyType");
        if (!ARTICLE.equals(type) && !PAPER.equals(type)) {
            return null;
        }
        if (title(state, type, postId) == null) {
            return Reply.fail("帖子不存在");
        }
        String uid = req.param("replyUserId");
        if (isEmpty(uid)) {
            return Reply.fail("请先登录");
        }
        String content = req.param("replyContent") == null ? "" : req.param("replyContent");
        if (content.trim().isEmpty() && !"1".equals(req.param("isHaveVideo"))) {
            return Reply.fail("评论不能为空");
        }
        if (content.length() > 600) {
            return Reply.fail("评论不能超过600字");
        }
        synchronized (state) {
            State.PostReply r = new State.PostReply();
            if ("2".equals(req.param("replyDestType"))) {
                State.PostReply parent = postReply(state, req.param("replyId"));
                if (parent == null || !postId.equals(parent.postId) || !"0".equals(parent.parentId)) {
                    return Reply.fail("回复的评论不存在");
                }
                r.parentId = parent.id;
                r.replytoUserId = req.param("replytoUserId");
                r.replytoNickname = req.param("replyUserNickName");
            }
            r.id = String.valueOf(++state.forumSeq);
            r.replyType = type;
            r.postId = postId;
            r.userId = uid;
            r.nickname = req.param("NICKNAME");
            r.content = content;
            r.city = req.param("PCITY");
            r.date = System.currentTimeMillis();
            state.postReplies.add(r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", 1);
            m.put("info", "评论成功");
            m.put("result", Integer.parseInt(r.id));
            return Reply.json(m);
        }
    }

    /** postOrReplyId, type 0 (a reply), mediaType 2 (audio), UID, audioTimes, fileData: the reply's voice. */
    static Reply savePostsMedia(Request req, State state) throws IOException {
        State.PostReply r = postReply(state, req.param("postOrReplyId"));
        if (!"0".equals(req.param("type")) || !"2".equals(req.param("mediaType")) || r == null) {
            return null;
        }
        if (!r.userId.equals(req.param("UID"))) {
            return Reply.fail("只能给自己的回复添加语音");
        }
        Request.Upload file = req.file("fileData");
        if (file == null || file.data.length == 0) {
            return Reply.fail("缺少语音文件");
        }
        r.audioUrl = ApiServer.storeUpload(req, file);
        r.audioTimes = req.param("audioTimes");
        return Reply.ok("上传成功", null);
    }

    /** postId (a reply id), replyType 4, delType 1 (a reply and those under it) or 2 (one under another). */
    static Reply postsDelete(Request req, State state) {
        State.PostReply r = postReply(state, req.param("postId"));
        if (!ARTICLE.equals(req.param("replyType"))) {
            return null;
        }
        if (r == null) {
            return Reply.fail("回复不存在");
        }
        synchronized (state) {
            List<State.PostReply> gone = new ArrayList<>();
            for (State.PostReply c : state.postReplies) {
                if (c == r || r.id.equals(c.parentId)) {
                    gone.add(c);
                }
            }
            state.postReplies.removeAll(gone);
        }
        return Reply.ok("删除成功", null);
    }

    /** userId, liveId: books the live class for the user. */
    static Reply addLiveBooking(Request req, State state) {
        String uid = req.param("userId");
        State.Article live = article(state, req.param("liveId"));
        if (live == null || !"6".equals(live.classify)) {
            return Reply.fail("直播不存在");
        }
        if (isEmpty(uid) || "-1".equals(uid)) {
            return Reply.fail("请先登录");
        }
        synchronized (state) {
            for (State.LiveBooking b : state.liveBookings) {
                if (b.userId.equals(uid) && b.liveId.equals(live.articleId)) {
                    return Reply.ok("您已预约过该直播", null);
                }
            }
            State.LiveBooking b = new State.LiveBooking();
            b.userId = uid;
            b.liveId = live.articleId;
            state.liveBookings.add(b);
        }
        return Reply.ok("预约成功", null);
    }

    /**
     * GET bookingCourseURL (the live platform): user_id, nickname, mobile, course_id (the last
     * path segment of the class's page address).
     */
    static Reply bookCourse(Request req, State state) {
        State.Article live = article(state, req.param("course_id"));
        if (live == null || live.bookingCourseURL == null) {
            return Reply.fail("课程不存在");
        }
        if (isEmpty(req.param("user_id"))) {
            return Reply.fail("缺少参数 user_id");
        }
        State.CourseBooking b = new State.CourseBooking();
        b.userId = req.param("user_id");
        b.nickname = req.param("nickname");
        b.mobile = req.param("mobile");
        b.courseId = live.articleId;
        state.courseBookings.add(b);
        return Reply.ok("预约成功", null);
    }

    /** GET /article/<articleId>: the article's page; a bookable class links to xdf://loginSubmit. */
    static Reply articlePage(Request req, State state) {
        String id = req.path.substring(req.path.lastIndexOf('/') + 1);
        State.Article a = article(state, id);
        if (a == null) {
            for (State.Article t : state.topics) {
                if (t.articleId.equals(id)) {
                    a = t;
                }
            }
        }
        if (a == null) {
            return Reply.notFound("no article " + id);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(a.title)).append("</title></head><body><h1>").append(escape(a.title))
                .append("</h1><p>").append(escape(a.content == null ? "" : a.content)).append("</p>");
        if (a.bookingCourseURL != null) {
            html.append("<p><a href=\"xdf://loginSubmit\">预约</a></p>");
        }
        html.append("</body></html>");
        return Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A reply as the app's PostDetailData.Result.ReplyList reads it. */
    private static Map<String, Object> reply(State state, State.PostReply r) {
        State.User u = state.users.get(r.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", r.id);
        m.put("POST_ID", r.postId);
        m.put("REPLY_ID", r.parentId);
        m.put("REPLY_USER_ID", r.userId);
        m.put("REPLY_USER_NICKNAME", r.nickname);
        m.put("REPLYTO_USER_ID", r.replytoUserId);
        m.put("REPLYTO_USER_NICKNAME", r.replytoNickname);
        m.put("REPLY_DEST_TYPE", "0".equals(r.parentId) ? "1" : "2");
        m.put("REPLY_CONTENT", r.content);
        m.put("REPLY_DATE", r.date);
        m.put("PCITY", r.city);
        m.put("HEAD_IMG_PATH", u == null ? null : u.headimage);
        m.put("replyTeacherId", u == null || u.teacherId == null ? "0" : u.teacherId);
        m.put("PRAISE_NUM", "0");
        m.put("TREAD_NUM", "0");
        m.put("ifHasPraise", "0");
        m.put("ifHasTread", "0");
        m.put("IS_HAVE_PIC", "0");
        m.put("IS_HAVE_VIDEO", r.audioUrl == null ? "0" : "1");
        if (r.audioUrl != null) {
            Map<String, Object> audio = new LinkedHashMap<>();
            audio.put("POST_OR_REPLY_ID", r.id);
            audio.put("MEDIA_TYPE", "2");
            audio.put("MEDIA_PATH", r.audioUrl);
            audio.put("MEDIA_PLAY_PATH", r.audioUrl);
            audio.put("AUDIO_TIMES", r.audioTimes);
            m.put("Audio", audio);
        }
        return m;
    }

    private static State.Article article(State state, String id) {
        for (State.Article a : state.articles) {
            if (a.articleId.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The title of the article (type 4) or the name of the paper (type 13) with this id; null if none. */
    private static String title(State state, String type, String id) {
        State.Article a = ARTICLE.equals(type) ? article(state, id) : null;
        State.Paper p = PAPER.equals(type) ? state.paper(id) : null;
        return a != null ? a.title : p != null ? p.name : null;
    }

    private static State.PostReply postReply(State state, String id) {
        for (State.PostReply r : state.postReplies) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static List<State.Article> byClassify(List<State.Article> all, String classify) {
        List<State.Article> list = new ArrayList<>();
        for (State.Article a : all) {
            if (classify.equals(a.classify)) {
                list.add(a);
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = Math.max(0, (pageNo - 1) * size);
        return from >= list.size() || size <= 0
                ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
