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

    // Papers, their downloads and the recorded answers (AnswerEndpoints).
    /** Paper id → paper (seed "papers"). */
    public final Map<String, Paper> papers = new ConcurrentHashMap<>();
    /** Teacher id → the teacher shown with the papers (seed "paperTeachers"). */
    public final Map<String, PaperTeacher> paperTeachers = new ConcurrentHashMap<>();
    /** uid → ids of the papers the user collected, oldest first. */
    public final Map<String, List<String>> paperCollects = new ConcurrentHashMap<>();
    /** Answer record id (exId) → the recordings a user uploaded for a paper. */
    public final Map<String, Exam> exams = new ConcurrentHashMap<>();
    /** uid → furthest second of analysis audio the user reported hearing. */
    public final Map<String, Long> resolveLengths = new ConcurrentHashMap<>();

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

    /** A paper. Field names as the app's beans read them; the zip is built from it (AnswerEndpoints). */
    public static class Paper {
        public String PAPER_ID;
        public String Name;
        public String Subtitle = "";
        public String Theme;
        public String teacherId;
        /** "1" Part 1, "2" Part 2 (cue card), "3" Part 3. */
        public String SPEAKTYPE;
        /** "6"/"7" TOEFL tasks, other values IELTS. */
        public String pusetype;
        /** "0" analysis only, "2" example only, "1" both. */
        public String isTherejx;
        public int IS_HOT;
        public int IS_RECOMMEND;
        public String labImageUrl = "";
        public String paperDesc = "";
        public int downloads;
        /** The zip is <zipName>.zip and unpacks to the folder <zipName>/. */
        public String zipName;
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

    /** One answer: the recordings of one attempt at a paper. */
    public static class Exam {
        public String exId;
        public String uid;
        public String pid;
        /** The name the user gave the recording. */
        public String name;
        /** Milliseconds since 1970, as text. */
        public String createTime;
        public List<ExamAudio> audio = new ArrayList<>();
        /** Shown in the paper's share centre. */
        public boolean shared;
        public int playTimes;
        public String score = "0.0";
    }

    public static class ExamAudio {
        public String audioUrl;
        /** Seconds, as text. */
        public String audiotimes;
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
        if (seed.has("papers")) {
            for (Paper p : Reply.GSON.fromJson(seed.get("papers"), Paper[].class)) {
                s.papers.put(p.PAPER_ID, p);
            }
        }
        if (seed.has("paperTeachers")) {
            for (PaperTeacher t : Reply.GSON.fromJson(seed.get("paperTeachers"), PaperTeacher[].class)) {
                s.paperTeachers.put(t.teacherId, t);
            }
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
