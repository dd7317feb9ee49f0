// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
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
    /** Phone → the last SMS code sent to it (verifyCode), until a register, reset or bind uses it. */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** XDF passport accounts by userId (the passport's own users, seeded). */
    public final Map<String, XdfAccount> xdfAccounts = new ConcurrentHashMap<>();
    /** Passport authorization code → XDF userId, until the token call takes it. */
    public final Map<String, String> authCodes = new ConcurrentHashMap<>();
    /** Exam centres by city (seeded). */
    public final List<TestCenterCity> testCenters = new CopyOnWriteArrayList<>();
    /** Web pages on the API host by file name, e.g. the agreements (seeded). */
    public final Map<String, String> pages = new ConcurrentHashMap<>();
    /** uid → the uids that user follows (every screen's follow, fan and isConcern reads this). */
    public final Map<String, List<String>> follows = new ConcurrentHashMap<>();
    /** Share area: users the backend recommends to follow (seed "share"). */
    public final List<Recommend> recommends = new CopyOnWriteArrayList<>();
    /**
     * Papers to practise, in list order (seed "papers"); every screen that shows a paper reads them:
     * the lists, the detail, its zip (AnswerEndpoints.ZIP_PATH + id + ".zip"), the answering screens.
     */
    public final List<Paper> papers = new CopyOnWriteArrayList<>();
    /** Labels of the label bank (seed "highfreq"). */
    public final List<Label> labels = new CopyOnWriteArrayList<>();
    /** Banners of the high-frequency tab (seed "highfreq"). */
    public final List<Banner> banners = new CopyOnWriteArrayList<>();
    /** Name of the current IELTS question season, e.g. "2024年9-12月" (seed "highfreq"). */
    public volatile String timeFrameName;
    /** Rules of the daily sign-in (seed "highfreq"). */
    public volatile SignInRule signInRule;
    /** The live lesson the daily practice page advertises (seed "highfreq"); null when none. */
    public volatile LiveLesson liveLesson;
    /** uid → the dates (yyyy-MM-dd) the user signed in on. */
    public final Map<String, Set<String>> signInDates = new ConcurrentHashMap<>();
    /** Teacher id → the teacher shown with the papers (seed "paperTeachers"). */
    public final Map<String, PaperTeacher> paperTeachers = new ConcurrentHashMap<>();
    /** uid → ids of the papers the user collected, oldest first (the lists' isCollect, the detail). */
    public final Map<String, List<String>> paperCollects = new ConcurrentHashMap<>();
    /**
     * Answer record id (exId) → a user's recorded answer to a paper: the lists' examSum, my
     * recordings, and, once shared (addShare), the shared recording others see.
     */
    public final Map<String, Exam> exams = new ConcurrentHashMap<>();
    /** uid → furthest second of analysis audio the user reported hearing. */
    public final Map<String, Long> resolveLengths = new ConcurrentHashMap<>();

    // Question bank (QuestionBankEndpoints): articles, topics and ads are seed data; the rest is
    // what users did.
    /** Articles and live classes, in list order. */
    public final List<Article> articles = new CopyOnWriteArrayList<>();
    /** Topics heading an article list (its listSubject), same shape as an article. */
    public final List<Article> topics = new CopyOnWriteArrayList<>();
    /** Carousel ads; type "5" is the dry-goods feed's carousel. */
    public final List<Ad> ads = new CopyOnWriteArrayList<>();
    /** Replies to posts (replyType "4": articles, "13": papers' analyses), oldest first. */
    public final List<PostReply> postReplies = new CopyOnWriteArrayList<>();
    /** Likes, one per user and post (type "4": article). */
    public final List<PostPraise> postPraises = new CopyOnWriteArrayList<>();
    /** Bookings of live classes (live/addLiveBooking). */
    public final List<LiveBooking> liveBookings = new CopyOnWriteArrayList<>();
    /** Bookings sent to the live platform's booking URL (an article's bookingCourseURL). */
    public final List<CourseBooking> courseBookings = new CopyOnWriteArrayList<>();
    /**
     * Forum: posts, comments (all reply types), reports; the square writes and lists them, the Me
     * tab lists a user's posts and the replies to them. Handlers lock the state.
     */
    public final List<Forum.Post> posts = new ArrayList<>();
    public final List<Forum.Comment> comments = new ArrayList<>();
    public final List<Forum.Report> reports = new ArrayList<>();
    /** Last id given to a post, media item or reply of any thread (forum, article, paper, recording). */
    public int forumSeq;
    /** Square: seeded teachers, their papers, cities, exam centres (their articles are in articles). */
    public final List<Forum.Teacher> teachers = new ArrayList<>();
    public final List<Forum.Paper> teacherPapers = new ArrayList<>();
    public final List<Forum.City> cities = new ArrayList<>();
    public final List<Forum.ExamCenter> examCenters = new ArrayList<>();
    /** What users studied per day; the profile page's numbers and chart are summed from it. */
    public final List<StudyRecord> studyRecords = new ArrayList<>();
    /** Feedback threads: users' messages and the assistant's replies. */
    public final List<Feedback> feedbacks = new ArrayList<>();

    public static class User {
        public String uid;
        public String nickname;
        public String headimage;
        /** "0" for a normal user, else the id of the teacher or institution account. */
        public String teacherId = "0";
        /** Bound phone (login name) and password as the app sends it (encoded); null if none. */
        public String phone;
        public String password;
        /** Session token of the last login; Rong token "<uid>:<...>". */
        public String token;
        public String rcToken;
        /** QQ/WeChat openid (thirdLogin unionid) and logonType ("1" QQ, "2" WeChat, "0" XDF). */
        public String openid;
        public String logonType;
        /** XDF passport userId, and the passport's email, mobile and sex of that account. */
        public String xdfId;
        public String email;
        public String mobile;
        /** "0" male, "1" female, "" unset. */
        public String sex = "";
        /** yyyy-MM-dd */
        public String birthday = "";
        public String constellation = "";
        public String bgimage;
        /** A teacher's introduction. */
        public String description = "";
        /** The exam-info form; null until saved (login answers isreg 0). */
        public ExamInfo examInfo;
    }

    /** Field names as the app's ExamInfoPack.Result reads them. */
    public static class ExamInfo {
        public String subjectType;
        public String examDate;
        public String examLocation;
        public String exam_location_id;
        public String targetScore;
        public String abroadStudyLoc;
    }

    public static class XdfAccount {
        public String userId;
        public String email;
        public String nickName;
        public String mobile;
        public String sex;
        public String password;
    }

    /** Field names as the app's ExamPlacePack reads them. */
    public static class TestCenterCity {
        public String cityname;
        public List<TestCenter> examplace;
    }

    public static class TestCenter {
        public String id;
        public String name;
        public String tsCode;
    }

    public static class StudyRecord {
        public String uid;
        /** yyyy-MM-dd */
        public String day;
        /** 1 recording seconds, 2 example-study seconds, 3 answered questions. */
        public int type;
        public float value;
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

    /** A text and/or voice comment on a shared answer; parentId "0" for a comment on the answer itself. */
    public static class ShareComment {
        public String id;
        public String parentId = "0";
        public String userId;
        public String nickname;
        public String replyToUserId;
        public String replyToNickname;
        public String content;
        public String pcity;
        public long date;
        /** Null until a recording is attached (savePostsMedia). */
        public String audioUrl;
        public String audioTimes;
        public boolean hasAudio;
    }

    /** A user the backend recommends; isDuty "1" for a teacher marking answers this week. */
    public static class Recommend {
        public String uid;
        public String isDuty = "0";
        /** "1" IELTS, "2" TOEFL. */
        public String subject = "1";
        public String description;
    }
    /** A paper to practise; its zip (questions, audio, analysis) is built from it (AnswerEndpoints). */
    public static class Paper {
        public String id;
        public String name;
        public String subtitle = "";
        /** Its theme (主题). */
        public String subject;
        /** "IELTS" or "TOEFL". */
        public String exam;
        /** IELTS part 1-3, TOEFL task 1-2. */
        public int part;
        /** IELTS part lists: "1" high-frequency (高频), "2" forecast (预测), "3" the season's other papers. */
        public String category;
        /** Ids of the labels it is filed under. */
        public List<String> labels = new ArrayList<>();
        public String teacherId;
        /** "1" part 1, "2" part 2 (cue card), "3" part 3. */
        public String speakType;
        /** "4" IELTS, "6" TOEFL task, "7" TOEFL mock test. */
        public String pusetype;
        /** "0" analysis only, "1" analysis and example answer, "2" example answer only. */
        public String isTherejx;
        public String image = "";
        public String paperDesc = "";
        public int hot;
        public int recommend;
        /** Time (ms) it becomes the daily practice of its part; 0 when it is not one. */
        public long practiceTime;
        public int downloads;
        /** Part 1/3: one audio per question; Part 2 and TOEFL: the lines of the task card. */
        public List<Question> questions = new ArrayList<>();
        /** TOEFL: seconds of question audio played before the reading time; 0 for none. */
        public int questionAudioSeconds;
        /** HTML of the analysis and of the example answer. */
        public String analysis;
        public String example;
        /** Seconds of the analysis (Part 1/3) or example (Part 2, TOEFL) audio; 0 for none. */
        public int analysisAudioSeconds;
    }

    public static class Label {
        public String id;
        public String name;
        /** "IELTS" (with its part) or "TOEFL". */
        public String exam;
        public int part;
        public String image;
    }

    public static class Banner {
        /** "IELTS" or "TOEFL". */
        public String exam;
        public String image;
        /** "1" opens paper paperId, "2" web page url, "3" article (linkSource "1", "2" or "3"). */
        public String urltype;
        public String paperId;
        public String url;
        public String linkSource;
        public String articleId;
        public String articleTitle;
        public String articleLink;
        public String bookingCourseURL;
    }

    public static class SignInRule {
        public String title;
        public String content;
        public String eventLink;
        /** Pictures: the calendar's theme, the event's (opens eventLink), an event day's mark, coloured once signed, and grey. */
        public String themeImgPath;
        public String textImgPath;
        public String iconImgPath;
        public String iconGreyImgPath;
        /** yyyy-MM-dd, the event's first and last day; null when there is no event. */
        public String eventStart;
        public String eventEnd;
    }

    /** Field names as the app's HighFreListData.LiveLessonInfo reads them; exam "IELTS" or "TOEFL". */
    public static class LiveLesson {
        public String exam;
        public String articleId;
        public String liveName;
        public String liveTeacherName;
        /** Milliseconds since 1970, as text. */
        public String liveStartTime;
        public String liveEndTime;
        public String liveAdImgPath;
        public String liveLinkAddress;
        public String bookingCourseURL;
    }

    /** The paper with this id, or null. */
    public Paper paper(String id) {
        for (Paper p : papers) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public static class Question {
        public String order;
        public String text;
        /** Seconds of this question's audio (Part 1/3). */
        public int seconds;
    }

    /** Field names as the app's TeacherIntroduceData.TeacherInfo reads them. */
    public static class PaperTeacher {
        public String teacherId;
        public String teacherName;
        public String teacherDesc;
        public String imgPath = "";
        /** "0" male, "1" female. */
        public String sexFlag;
    }

    /** One answer: the recordings of one attempt at a paper, with what others did to it once shared. */
    public static class Exam {
        public String exId;
        public String uid;
        public String pid;
        /** The name the user gave the recording. */
        public String name;
        /** Milliseconds since 1970. */
        public long createTime;
        /** One per question (Part 1/3), in question order; one for a card or task. */
        public List<ExamAudio> audio = new ArrayList<>();
        /** In the share centre of its paper (addShare type 1). */
        public boolean inShareCentre;
        /** Users it was shared with (addShare type 2). */
        public List<String> sharedWith = new ArrayList<>();
        /** Times it was shared outside the app (addShareEscrow). */
        public int outsideShares;
        public int playTimes;
        /** uids that like it. */
        public List<String> likes = new ArrayList<>();
        /** A teacher's marks by UserExamScore field name (e.g. "pronunciation" → "6.0"); empty until marked. */
        public Map<String, String> scores = new LinkedHashMap<>();
        public List<ShareComment> comments = new ArrayList<>();
    }

    public static class ExamAudio {
        public String audioUrl;
        /** Seconds, as text. */
        public String audiotimes;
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
        /** The teacher whose page lists it; null for none. */
        public String teacherId;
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
        /** "4" a reply to an article, "13" to a paper's analysis. */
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
        if (seed.has("login")) {
            LoginEndpoints.seed(s, seed.getAsJsonObject("login"));
        }
        if (seed.has("share")) {
            ShareEndpoints.seed(s, seed.getAsJsonObject("share"));
        }
        if (seed.has("papers")) {
            s.papers.addAll(Arrays.asList(Reply.GSON.fromJson(seed.get("papers"), Paper[].class)));
        }
        if (seed.has("highfreq")) {
            State h = Reply.GSON.fromJson(seed.get("highfreq"), State.class);
            s.labels.addAll(h.labels);
            s.banners.addAll(h.banners);
            s.timeFrameName = h.timeFrameName;
            s.signInRule = h.signInRule;
            s.liveLesson = h.liveLesson;
        }
        if (seed.has("paperTeachers")) {
            for (PaperTeacher t : Reply.GSON.fromJson(seed.get("paperTeachers"), PaperTeacher[].class)) {
                s.paperTeachers.put(t.teacherId, t);
            }
        }
        if (seed.has("questionbank")) {
            QuestionBankEndpoints.seed(s, seed.getAsJsonObject("questionbank"));
        }
        Forum.seed(s, seed);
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
