// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The square (forum): posts with pictures and voice, comments, likes, reports, search, teachers'
 * pages, cities and exam centres (following: ShareEndpoints). Answers carry the field names of the
 * app's beans (PostData, PostDetailData, SquareSearch, TeacherPageData, TopicData, ChoicePlaceData).
 */
class SquareEndpoints {

    static void register(Map<String, Handler> routes) {
        routes.put("forumPosts/getHotPosts", SquareEndpoints::getHotPosts);
        routes.put("forumPosts/postsList", SquareEndpoints::postsList);
        routes.put("forumPosts/postsDetail", SquareEndpoints::postsDetail);
        routes.put("forumPosts/writePosts", SquareEndpoints::writePosts);
        routes.put("forumPosts/savePostsMedia", SquareEndpoints::savePostsMedia);
        routes.put("forumPosts/commentPosts", SquareEndpoints::commentPosts);
        routes.put("forumPosts/postsPraiseTread", SquareEndpoints::postsPraiseTread);
        routes.put("forumPosts/postsDelete", SquareEndpoints::postsDelete);
        routes.put("forumPosts/addPostsReport", SquareEndpoints::addPostsReport);
        routes.put("forumPosts/searchPosts", SquareEndpoints::searchPosts);
        routes.put("forumPosts/locationChoice", SquareEndpoints::locationChoice);
        routes.put("forumPosts/testCenterInfo", SquareEndpoints::testCenterInfo);
        routes.put("teacher/teacherPersonalHomePage", SquareEndpoints::teacherPersonalHomePage);
        routes.put("teacher/articleList", SquareEndpoints::articleList);
        routes.put("teacher/paperList", SquareEndpoints::paperList);
    }

    /** userId, pageNo, pageNumber: all posts, most liked and commented first, then newest. */
    static Reply getHotPosts(Request req, State state) {
        synchronized (state) {
            List<Forum.Post> posts = newestFirst(state.posts);
            Collections.sort(posts, Comparator.comparingInt((Forum.Post p) -> -(p.praisedBy.size() + replyCount(state, p))));
            return Reply.ok("", postRows(state, page(posts, req), req.param("userId")));
        }
    }

    /** userId, pageNo, pageNumber, forumId ("0": any forum), provincesId ("0": any exam centre): newest first. */
    static Reply postsList(Request req, State state) {
        String forumId = req.param("forumId");
        String place = req.param("provincesId");
        synchronized (state) {
            List<Forum.Post> posts = new ArrayList<>();
            for (Forum.Post p : newestFirst(state.posts)) {
                if ((isEmpty(forumId) || "0".equals(forumId) || forumId.equals(p.forumId))
                        && (isEmpty(place) || "0".equals(place) || place.equals(p.provincesId))) {
                    posts.add(p);
                }
            }
            return Reply.ok("", postRows(state, page(posts, req), req.param("userId")));
        }
    }

    /** postId, userId: the post with its comments, each top-level one holding its answers. */
    static Reply postsDetail(Request req, State state) {
        synchronized (state) {
            Forum.Post p = post(state, req.param("postId"));
            if (p == null) {
                return Reply.fail("帖子不存在");
            }
            Map<String, Object> m = postRow(state, p, req.param("userId"));
            List<Object> replies = new ArrayList<>();
            for (Forum.Comment c : state.comments) {
                if ("1".equals(c.replyType) && p.id.equals(c.postId) && "0".equals(c.parentId)) {
                    Map<String, Object> r = commentRow(state, c);
                    List<Object> answers = new ArrayList<>();
                    for (Forum.Comment a : state.comments) {
                        if (c.id.equals(a.parentId)) {
                            answers.add(commentRow(state, a));
                        }
                    }
                    r.put("replyList", answers);
                    replies.add(r);
                }
            }
            m.put("replyList", replies);
            return Reply.ok("", m);
        }
    }

    /**
     * forumId, postUserId, postTitle, postContent, isHaveVideo, isHavePic, NICKNAME, PCITY,
     * examPlaceId: a new post; result is its id (pictures and voice follow via savePostsMedia).
     */
    static Reply writePosts(Request req, State state) {
        String uid = req.param("postUserId");
        if (isEmpty(uid)) {
            return Reply.fail("请先登录");
        }
        if (isEmpty(req.param("postTitle"))) {
            return Reply.fail("请输入帖子主题");
        }
        synchronized (state) {
            Forum.Post p = new Forum.Post();
            p.id = String.valueOf(++state.forumSeq);
            p.userId = uid;
            p.nickname = req.param("NICKNAME");
            p.forumId = req.param("forumId");
            p.provincesId = isEmpty(req.param("examPlaceId")) ? "0" : req.param("examPlaceId");
            p.title = req.param("postTitle");
            p.content = req.param("postContent");
            p.city = req.param("PCITY");
            p.hasVideo = "1".equals(req.param("isHaveVideo")) ? "1" : "0";
            p.hasPic = "1".equals(req.param("isHavePic")) ? "1" : "0";
            p.createDate = String.valueOf(System.currentTimeMillis());
            state.posts.add(p);
            return Reply.ok("发帖成功", Integer.parseInt(p.id));
        }
    }

    /**
     * postOrReplyId, type ("1" post, "0" comment), mediaType ("1" picture, "2" voice), mediaOrder,
     * audioTimes, fileData: stores the file and attaches it.
     */
    static Reply savePostsMedia(Request req, State state) throws IOException {
        Request.Upload up = req.file("fileData");
        if (up == null || up.data.length == 0) {
            return Reply.fail("没有文件");
        }
        String id = req.param("postOrReplyId");
        boolean toPost = "1".equals(req.param("type"));
        synchronized (state) {
            Forum.Post p = toPost ? post(state, id) : null;
            Forum.Comment c = toPost ? null : comment(state, id);
            if (p == null && c == null) {
                return Reply.fail("帖子或回复不存在");
            }
            Forum.Media m = new Forum.Media();
            m.id = String.valueOf(++state.forumSeq);
            m.url = ApiServer.storeUpload(req, up);
            m.mediaType = "2".equals(req.param("mediaType")) ? "2" : "1";
            m.order = parseInt(req.param("mediaOrder"), 1);
            if (!isEmpty(req.param("audioTimes"))) {
                m.audioTimes = req.param("audioTimes");
            }
            if (c != null) {
                c.audio = m;
                c.hasVideo = "1";
            } else if ("2".equals(m.mediaType)) {
                p.audio = m;
                p.hasVideo = "1";
            } else {
                p.images.add(m);
                p.hasPic = "1";
                Collections.sort(p.images, Comparator.comparingInt((Forum.Media i) -> i.order));
            }
            return Reply.ok("上传成功", m.url);
        }
    }

    /**
     * replyType, postId, replyUserId, NICKNAME, replytoUserId, replyUserNickName (the addressee),
     * replyContent, replyDestType ("1" the target itself, "2" a comment: replyId is the top-level
     * comment), isHaveVideo, PCITY: a new comment; result is its id.
     */
    static Reply commentPosts(Request req, State state) {
        String uid = req.param("replyUserId");
        if (isEmpty(uid)) {
            return Reply.fail("请先登录");
        }
        String type = isEmpty(req.param("replyType")) ? "1" : req.param("replyType");
        synchronized (state) {
            if ("1".equals(type) && post(state, req.param("postId")) == null) {
                return Reply.fail("帖子不存在");
            }
            Forum.Comment c = new Forum.Comment();
            c.id = String.valueOf(++state.forumSeq);
            c.replyType = type;
            c.postId = req.param("postId");
            if ("2".equals(req.param("replyDestType"))) {
                Forum.Comment parent = comment(state, req.param("replyId"));
                if (parent == null) {
                    return Reply.fail("回复不存在");
                }
                c.parentId = parent.id;
            }
            c.userId = uid;
            c.nickname = req.param("NICKNAME");
            c.toUserId = req.param("replytoUserId");
            c.toNickname = req.param("replyUserNickName");
            c.content = req.param("replyContent");
            c.city = req.param("PCITY");
            c.hasVideo = "1".equals(req.param("isHaveVideo")) ? "1" : "0";
            c.date = System.currentTimeMillis();
            state.comments.add(c);
            return Reply.ok("评论成功", Integer.parseInt(c.id));
        }
    }

    /**
     * postId, userId, type ("1" like, else "我考过"), isAddOrCancel ("1"/"0"), isPostOrReply ("1"
     * a post, else a comment).
     */
    static Reply postsPraiseTread(Request req, State state) {
        String uid = req.param("userId");
        if (isEmpty(uid) || "-1".equals(uid)) {
            return Reply.fail("请先登录");
        }
        synchronized (state) {
            List<String> by;
            if ("1".equals(req.param("isPostOrReply"))) {
                Forum.Post p = post(state, req.param("postId"));
                by = p == null ? null : "1".equals(req.param("type")) ? p.praisedBy : p.treadBy;
            } else {
                Forum.Comment c = comment(state, req.param("postId"));
                by = c == null ? null : c.praisedBy;
            }
            if (by == null) {
                return Reply.fail("帖子不存在");
            }
            by.remove(uid);
            if ("1".equals(req.param("isAddOrCancel"))) {
                by.add(uid);
            }
            return Reply.ok("操作成功", by.size());
        }
    }

    /** postId, delType ("0" a post with its comments, "1"/"2" a comment with its answers). */
    static Reply postsDelete(Request req, State state) {
        String id = req.param("postId");
        synchronized (state) {
            if ("0".equals(req.param("delType"))) {
                Forum.Post p = post(state, id);
                if (p == null) {
                    return Reply.fail("帖子不存在");
                }
                state.posts.remove(p);
                state.comments.removeIf(c -> "1".equals(c.replyType) && p.id.equals(c.postId));
                return Reply.ok("删除成功", null);
            }
            if (comment(state, id) == null) {
                return Reply.fail("回复不存在");
            }
            state.comments.removeIf(c -> c.id.equals(id) || c.parentId.equals(id));
            return Reply.ok("删除成功", null);
        }
    }

    /** uid (the author), postId, reportType (1-6). */
    static Reply addPostsReport(Request req, State state) {
        synchronized (state) {
            if (post(state, req.param("postId")) == null) {
                return Reply.fail("帖子不存在");
            }
            Forum.Report r = new Forum.Report();
            r.postId = req.param("postId");
            r.uid = req.param("uid");
            r.reportType = req.param("reportType");
            state.reports.add(r);
            return Reply.ok("举报成功", null);
        }
    }

    /** postTitle: posts whose title or text, users and teachers whose name contains it. */
    static Reply searchPosts(Request req, State state) {
        String q = req.param("postTitle") == null ? "" : req.param("postTitle").trim();
        if (q.isEmpty()) {
            return Reply.fail("请输入搜索内容");
        }
        synchronized (state) {
            List<Object> posts = new ArrayList<>();
            for (Forum.Post p : newestFirst(state.posts)) {
                if (contains(p.title, q) || contains(p.content, q)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("ID", p.id);
                    m.put("FORUM_ID", p.forumId);
                    m.put("uid", p.userId);
                    m.put("POST_TITLE", p.title);
                    m.put("POST_CONTENT", p.content);
                    m.put("nickName", p.nickname);
                    m.put("CREATE_DATE", p.createDate);
                    posts.add(m);
                }
            }
            List<Object> users = new ArrayList<>();
            for (State.User u : state.users.values()) {
                if ((u.teacherId == null || "0".equals(u.teacherId)) && contains(u.nickname, q)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uid", u.uid);
                    m.put("nickName", u.nickname);
                    m.put("headImgPath", u.headimage);
                    users.add(m);
                }
            }
            List<Object> teachers = new ArrayList<>();
            for (Forum.Teacher t : state.teachers) {
                if (contains(t.teacherName, q)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("teacherId", t.teacherId);
                    m.put("teacherName", t.teacherName);
                    m.put("imgPath", t.imgPath);
                    m.put("description", t.description);
                    teachers.add(m);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("postList", posts);
            result.put("userList", users);
            result.put("teacherList", teachers);
            return Reply.ok("", result);
        }
    }

    /** The cities one can pick. */
    static Reply locationChoice(Request req, State state) {
        synchronized (state) {
            return Reply.ok("", new ArrayList<>(state.cities));
        }
    }

    /** cityId: the city's exam centres with their post and comment counts. */
    static Reply testCenterInfo(Request req, State state) {
        String city = req.param("cityId");
        synchronized (state) {
            List<Object> rows = new ArrayList<>();
            for (Forum.ExamCenter e : state.examCenters) {
                if (e.cityId.equals(city)) {
                    int postCount = 0;
                    int replies = 0;
                    for (Forum.Post p : state.posts) {
                        if (e.id.equals(p.provincesId)) {
                            postCount++;
                            replies += replyCount(state, p);
                        }
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("ID", e.id);
                    m.put("name", e.name);
                    m.put("postCount", String.valueOf(postCount));
                    m.put("replyCount", String.valueOf(replies));
                    m.put("examSum", e.examSum);
                    m.put("imageURL", e.imageURL);
                    rows.add(m);
                }
            }
            return Reply.ok("", rows);
        }
    }

    /** teacherId, uid (the viewer): the teacher, whether uid follows them, papers and articles. */
    static Reply teacherPersonalHomePage(Request req, State state) {
        synchronized (state) {
            Forum.Teacher t = teacher(state, req.param("teacherId"));
            if (t == null) {
                return Reply.fail("老师不存在");
            }
            int fans = 0;
            for (List<String> followed : state.follows.values()) {
                if (followed.contains(t.uid)) {
                    fans++;
                }
            }
            List<String> mine = req.param("uid") == null ? null : state.follows.get(req.param("uid"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uid", t.uid);
            info.put("teacherId", t.teacherId);
            info.put("fansCount", String.valueOf(fans));
            info.put("isConcern", mine != null && mine.contains(t.uid) ? "1" : "0");
            info.put("teacherName", t.teacherName);
            info.put("imgPath", t.imgPath);
            info.put("description", t.description);
            info.put("microblogName", t.microblogName);
            info.put("microblog", t.microblog);
            info.put("weChat", t.weChat);
            info.put("qqAccount", t.qqAccount);
            info.put("courseDesc", t.courseDesc);
            info.put("activity", t.activity);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("sex", t.sex);
            result.put("teacherInfo", info);
            result.put("articleList", page(articles(state, t.teacherId), 1, 20));
            result.put("paperList", page(papers(state, t.teacherId), 1, 20));
            return Reply.ok("", result);
        }
    }

    /** teacherId, pageNo, pageNumber. */
    static Reply articleList(Request req, State state) {
        synchronized (state) {
            return Reply.ok("", page(articles(state, req.param("teacherId")), req));
        }
    }

    /** teacherId, pageNo, pageNumber. */
    static Reply paperList(Request req, State state) {
        synchronized (state) {
            return Reply.ok("", page(papers(state, req.param("teacherId")), req));
        }
    }

    static List<Map<String, Object>> postRows(State state, List<Forum.Post> posts, String viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Forum.Post p : posts) {
            rows.add(postRow(state, p, viewer));
        }
        return rows;
    }

    /** A post with PostData's / PostDetailData.Result's field names, as the viewer sees it. */
    private static Map<String, Object> postRow(State state, Forum.Post p, String viewer) {
        State.User u = state.users.get(p.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", p.id);
        m.put("POST_USER_ID", p.userId);
        m.put("POST_USER_NICKNAME", p.nickname);
        m.put("HEAD_IMG_PATH", u == null ? "" : u.headimage);
        m.put("teacherId", u == null || u.teacherId == null ? "0" : u.teacherId);
        m.put("FORUM_ID", p.forumId);
        m.put("PROVINCES_ID", p.provincesId);
        m.put("POST_TITLE", p.title);
        m.put("POST_CONTENT", p.content);
        m.put("PCITY", p.city);
        m.put("CREATE_DATE", p.createDate);
        m.put("PRAISE_NUM", String.valueOf(p.praisedBy.size()));
        m.put("TREAD_NUM", String.valueOf(p.treadBy.size()));
        m.put("ifHasPraise", p.praisedBy.contains(viewer) ? "1" : "0");
        m.put("ifHasTread", p.treadBy.contains(viewer) ? "1" : "0");
        m.put("replyCount", String.valueOf(replyCount(state, p)));
        m.put("IS_HAVE_VIDEO", p.hasVideo);
        m.put("IS_HAVE_PIC", p.hasPic);
        List<Object> images = new ArrayList<>();
        for (Forum.Media i : p.images) {
            images.add(media(i, p.id, 1));
        }
        m.put("Images", images);
        m.put("Audio", p.audio == null ? null : media(p.audio, p.id, 1));
        return m;
    }

    /** A comment with PostDetailData.Result.ReplyList's field names. */
    static Map<String, Object> commentRow(State state, Forum.Comment c) {
        State.User u = state.users.get(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", c.id);
        m.put("POST_ID", c.postId);
        m.put("REPLY_USER_ID", c.userId);
        m.put("REPLY_USER_NICKNAME", c.nickname);
        m.put("REPLYTO_USER_ID", c.toUserId);
        m.put("REPLYTO_USER_NICKNAME", c.toNickname);
        m.put("REPLY_DEST_TYPE", "0".equals(c.parentId) ? "1" : "2");
        m.put("replyTeacherId", u == null || u.teacherId == null ? "0" : u.teacherId);
        m.put("HEAD_IMG_PATH", u == null ? "" : u.headimage);
        m.put("REPLY_CONTENT", c.content);
        m.put("REPLY_DATE", c.date);
        m.put("PCITY", c.city);
        m.put("PRAISE_NUM", String.valueOf(c.praisedBy.size()));
        m.put("IS_HAVE_VIDEO", c.hasVideo);
        m.put("IS_HAVE_PIC", "0");
        m.put("Audio", c.audio == null ? null : media(c.audio, c.id, 0));
        return m;
    }

    private static Map<String, Object> media(Forum.Media i, String ownerId, int type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", Integer.parseInt(i.id));
        m.put("POST_OR_REPLY_ID", Integer.parseInt(ownerId));
        m.put("TYPE", type);
        m.put("MEDIA_TYPE", Integer.parseInt(i.mediaType));
        m.put("MEDIA_ORDER", i.order);
        m.put("MEDIA_PATH", i.url);
        m.put("MEDIA_PLAY_PATH", i.url);
        m.put("AUDIO_TIMES", "2".equals(i.mediaType) ? (Object) i.audioTimes : (Object) 0);
        return m;
    }

    private static int replyCount(State state, Forum.Post p) {
        int n = 0;
        for (Forum.Comment c : state.comments) {
            if ("1".equals(c.replyType) && p.id.equals(c.postId)) {
                n++;
            }
        }
        return n;
    }

    static List<Forum.Post> newestFirst(List<Forum.Post> posts) {
        List<Forum.Post> list = new ArrayList<>(posts);
        Collections.sort(list, Comparator.comparingLong((Forum.Post p) -> -Long.parseLong(p.createDate)));
        return list;
    }

    private static <T> List<T> page(List<T> list, Request req) {
        return page(list, parseInt(req.param("pageNo"), 1), parseInt(req.param("pageNumber"), 20));
    }

    private static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = Math.max(0, (pageNo - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The teacher's articles (from the question bank's articles) with TeacherArtical's field names. */
    private static List<Map<String, Object>> articles(State state, String teacherId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Article a : state.articles) {
            if (a.teacherId != null && a.teacherId.equals(teacherId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.articleId);
                m.put("title", a.title);
                m.put("browseNum", String.valueOf(a.browseNum));
                m.put("linkAddress", a.linkAddress);
                list.add(m);
            }
        }
        return list;
    }

    private static List<Forum.Paper> papers(State state, String teacherId) {
        List<Forum.Paper> list = new ArrayList<>();
        for (Forum.Paper p : state.teacherPapers) {
            if (p.teacherId.equals(teacherId)) {
                list.add(p);
            }
        }
        return list;
    }

    static Forum.Post post(State state, String id) {
        for (Forum.Post p : state.posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static Forum.Comment comment(State state, String id) {
        for (Forum.Comment c : state.comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Forum.Teacher teacher(State state, String id) {
        for (Forum.Teacher t : state.teachers) {
            if (t.teacherId.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static boolean contains(String text, String q) {
        return text != null && text.contains(q);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
