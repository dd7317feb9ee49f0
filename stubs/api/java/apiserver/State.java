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
    /** Papers to practise, in list order (seed "highfreq"); every screen that shows a paper reads them. */
    public final List<Paper> papers = new CopyOnWriteArrayList<>();
    /** Labels of the label bank (seed "highfreq"). */
    public final List<Label> labels = new CopyOnWriteArrayList<>();
    /** Banners of the high-frequency tab (seed "highfreq"). */
    public final List<Banner> banners = new CopyOnWriteArrayList<>();
    /** Name of the current IELTS question season, e.g. "2024年9-12月" (seed "highfreq"). */
    public volatile String timeFrameName;
    /** Rules of the daily sign-in (seed "highfreq"). */
    public volatile SignInRule signInRule;
    /** uid → the dates (yyyy-MM-dd) the user signed in on. */
    public final Map<String, Set<String>> signInDates = new ConcurrentHashMap<>();
    /** uid → (paper id → number of answers the user saved for it). */
    public final Map<String, Map<String, Integer>> paperAnswers = new ConcurrentHashMap<>();
    /** uid → ids of the papers the user collected. */
    public final Map<String, Set<String>> collectedPapers = new ConcurrentHashMap<>();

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

    /** A paper to practise. */
    public static class Paper {
        public String id;
        public String name;
        public String subtitle;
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
        public String image;
        /** URL of the paper's zip (questions, audio, analysis). */
        public String zip;
        public String zipSize;
        public int hot;
        public int recommend;
        /** Time (ms) it becomes the daily practice of its part; 0 when it is not one. */
        public long practiceTime;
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
        if (seed.has("highfreq")) {
            State h = Reply.GSON.fromJson(seed.get("highfreq"), State.class);
            s.papers.addAll(h.papers);
            s.labels.addAll(h.labels);
            s.banners.addAll(h.banners);
            s.timeFrameName = h.timeFrameName;
            s.signInRule = h.signInRule;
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
