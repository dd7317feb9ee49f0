// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
    /** uid → the uids that user follows (users and teacher accounts alike). */
    public final Map<String, List<String>> follows = new ConcurrentHashMap<>();
    /** What users studied per day; the profile page's numbers and chart are summed from it. */
    public final List<StudyRecord> studyRecords = new ArrayList<>();
    /** post ID → forum post. */
    public final Map<String, Post> posts = new ConcurrentHashMap<>();
    /** Replies to posts. */
    public final List<PostReply> postReplies = new ArrayList<>();
    /** Papers users collected. */
    public final List<Collect> collects = new ArrayList<>();
    /** Recorded answers of users. */
    public final List<ExamRecord> examRecords = new ArrayList<>();
    /** Feedback threads: users' messages and the assistant's replies. */
    public final List<Feedback> feedbacks = new ArrayList<>();

    public static class User {
        public String uid;
        public String nickname;
        public String headimage;
        /** "0" for a normal user, else the id of the teacher or institution account. */
        public String teacherId = "0";
        public String phone;
        /** As the app sends it (CodeUtil.Encode). */
        public String password;
        /** "0" male, "1" female, "" unset. */
        public String sex = "";
        /** yyyy-MM-dd */
        public String birthday = "";
        public String constellation = "";
        public String bgimage;
        /** yyyy-MM-dd of the user's exam, and the target score ("6.5" IELTS, "100" TOEFL). */
        public String examDate = "";
        public String targetScore = "";
        /** A teacher's introduction. */
        public String description = "";
    }

    public static class StudyRecord {
        public String uid;
        /** yyyy-MM-dd */
        public String day;
        /** 1 recording seconds, 2 example-study seconds, 3 answered questions. */
        public int type;
        public float value;
    }

    /** Field names as the app's PostData reads them. */
    public static class Post {
        public String ID;
        public String FORUM_ID;
        public String POST_USER_ID;
        public String POST_TITLE = "";
        public String POST_CONTENT = "";
        /** Epoch milliseconds. */
        public String CREATE_DATE;
        public String PCITY = "";
        public List<Media> Images = new ArrayList<>();
        /** The voice of the post; null for none. */
        public Media Audio;
        /** uids who praised the post. */
        public List<String> praisedBy = new ArrayList<>();
    }

    public static class Media {
        public String MEDIA_PATH;
        /** Seconds, for voices. */
        public String AUDIO_TIMES;
    }

    /** Field names as the app's CommentPostData reads them. */
    public static class PostReply {
        public String ID;
        public String POST_ID;
        public String REPLY_USER_ID;
        public String REPLY_CONTENT = "";
        /** Epoch milliseconds. */
        public String REPLY_DATE;
        public String PCITY = "";
        public Media Audio;
        /** Whether the post's author has seen it (the reply count in the settings). */
        public boolean seen;
    }

    public static class Collect {
        public String uid;
        public String pid;
        public String name;
        public String theme;
        public String picPath;
    }

    /** Field names as the app's MyAudio reads them. */
    public static class ExamRecord {
        public String ID;
        public String EX_ID;
        public String uid;
        public String PAPER_ID;
        public String Name;
        public String PAPER_PIC_PATH;
        public String SPEAKTYPE = "1";
        public String USER_SCORE = "0.0";
        /** Epoch milliseconds. */
        public String CreateTime;
        public String isShare = "0";
    }

    /** Field names as the app's CustomFeedbackPack.Result reads them. */
    public static class Feedback {
        public String uid;
        public String nickName;
        public String contacts;
        public String fbContent;
        /** 1 text, 2 image. */
        public int fbContentType;
        /** 1 the user's, 2 the assistant's reply. */
        public int fbReplyType;
        public long createDate;
        public String imgUrl;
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
