// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend's data, in memory. Handlers read and change it; tests may read and change it too
 * (ApiServer.state()). Filled at start from the seed file.
 */
public class State {
    /** uid → user. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** uid → push device token last stored for that user. */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** uid → the distinct login dates reported for that user; its size is the login count. */
    public final Map<String, Set<String>> loginDates = new ConcurrentHashMap<>();
    /** Stored upload file name (under target/api/files) → the name the client sent. */
    public final Map<String, String> files = new ConcurrentHashMap<>();
    /** File name → bytes of each app package served under /upload/androidurl/. */
    public final Map<String, byte[]> apkFiles = new ConcurrentHashMap<>();
    /** The newest app version; null when the backend offers none. */
    public volatile AppVersion appVersion;
    /** The service notice; null when there is none. */
    public volatile Notice notice;

    // Question bank (QuestionBankEndpoints): articles, topics and ads are seed data; the rest is
    // what users did.
    /** Articles and live classes, in list order. */
    public final List<Article> articles = new CopyOnWriteArrayList<>();
    /** Topics heading an article list (its listSubject), same shape as an article. */
    public final List<Article> topics = new CopyOnWriteArrayList<>();
    /** Carousel ads; type "5" is the dry-goods feed's carousel. */
    public final List<Ad> ads = new CopyOnWriteArrayList<>();
    /** Replies to posts (replyType "4": articles), oldest first. */
    public final List<PostReply> postReplies = new CopyOnWriteArrayList<>();
    /** Likes, one per user and post (type "4": article). */
    public final List<PostPraise> postPraises = new CopyOnWriteArrayList<>();
    /** Bookings of live classes (live/addLiveBooking). */
    public final List<LiveBooking> liveBookings = new CopyOnWriteArrayList<>();
    /** Bookings sent to the live platform's booking URL (an article's bookingCourseURL). */
    public final List<CourseBooking> courseBookings = new CopyOnWriteArrayList<>();
    /** Last id given to a post reply. */
    public volatile int lastPostReplyId;

    public static class User {
        public String uid;
        public String nickname;
        public String headimage;
        /** "0" for a normal user, else the id of the teacher or institution account. */
        public String teacherId = "0";
    }

    /** Field names as the app's UpdatePack.Result reads them. */
    public static class AppVersion {
        public String version;
        public String updateMessage;
        /** "1" suggested update, "2" forced update. */
        public String updateType;
        /** File name of the package under /upload/androidurl/. */
        public String updateurl;
    }

    public static class Notice {
        public boolean show;
        public String title;
        public String content;
        public boolean isForce;
    }

    /** Field names as the app's ViewpointCustomData and PostureData read them. */
    public static class Article {
        public String articleId;
        /** 1 viewpoint, 2 good play, 3 posture, 4 stylish, 5 dry goods, 6 live class. */
        public String classify;
        /** "1" the dry-goods feed (classify 5 and 6), "2" the overview (classify 1 to 4). */
        public String parentClassify;
        public String title;
        public int browseNum;
        public String imgPath;
        public String subjectImgPath;
        public String linkAddress;
        public String htmlPath;
        /** 1 outside page (linkAddress), 2 in-site page (htmlPath), 3 public class (with booking). */
        public int linkSource;
        /** 1 IELTS, other values TOEFL. */
        public int subject;
        /** Live classes: 1 not started, 2 live now, 3 ended. */
        public int liveStatus;
        public String bookingCourseURL;
        /** The text of the article's page. */
        public String content;
    }

    /** Field names as the app's AdHighfrequencyData.Frequency reads them. */
    public static class Ad {
        public String type;
        public String ID;
        public String Name;
        public String HEAD_PIC_URL;
        /** 1 a paper (PAPER_ID, teacherId, Name), 2 a web page (CONTENT), 3 an article. */
        public String urltype;
        public String CONTENT;
        public String PAPER_ID;
        public String teacherId;
        public String articleTitle;
        public String articleId;
        public String htmlPath;
        public String articleLinkAddress;
        /** For urltype 3: as Article.linkSource, as text. */
        public String linkSource;
        public String bookingCourseURL;
    }

    public static class PostReply {
        public String id;
        /** "4" a reply to an article. */
        public String replyType;
        public String postId;
        /** "0" for a reply to the post itself, else the id of the reply it sits under. */
        public String parentId = "0";
        public String userId;
        public String nickname;
        public String replytoUserId;
        public String replytoNickname;
        public String content;
        public String city;
        public long date;
        public String audioUrl;
        public String audioTimes;
    }

    public static class PostPraise {
        /** "4" an article. */
        public String type;
        public String postId;
        public String userId;
    }

    public static class LiveBooking {
        public String userId;
        public String liveId;
    }

    public static class CourseBooking {
        public String userId;
        public String nickname;
        public String mobile;
        public String courseId;
    }

    public int loginCount(String uid) {
        Set<String> dates = loginDates.get(uid);
        return dates == null ? 0 : dates.size();
    }

    public void addLogin(String uid, String date) {
        Set<String> dates = loginDates.get(uid);
        if (dates == null) {
            loginDates.putIfAbsent(uid, Collections.synchronizedSet(new LinkedHashSet<String>()));
            dates = loginDates.get(uid);
        }
        dates.add(date);
    }

    /** Fills the state from the seed file's JSON object. */
    static State fromSeed(JsonObject seed) throws IOException {
        State s = new State();
        if (seed.has("appVersion")) {
            s.appVersion = Reply.GSON.fromJson(seed.get("appVersion"), AppVersion.class);
            s.apkFiles.put(s.appVersion.updateurl, packageFile(s.appVersion.version));
        }
        if (seed.has("notice")) {
            s.notice = Reply.GSON.fromJson(seed.get("notice"), Notice.class);
        }
        if (seed.has("questionbank")) {
            QuestionBankEndpoints.seed(s, seed.getAsJsonObject("questionbank"));
        }
        return s;
    }

    /** A small generated zip standing in for the app package of the given version. */
    static byte[] packageFile(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("version=" + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
