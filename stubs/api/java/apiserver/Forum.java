// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The square's (forum's) data kept in {@link State}: posts and their comments with media, likes
 * and reports, and the seeded teachers, papers, cities and exam centres. Follows are
 * State.follows.
 */
public class Forum {

    /** A forum post. Ids are decimal strings from State.forumSeq. */
    public static class Post {
        public String id;
        public String userId;
        public String nickname;
        /** 1 language, 6 abroad, 8 learn. */
        public String forumId;
        /** Exam centre id ("0" for none). */
        public String provincesId = "0";
        public String title;
        public String content;
        public String city;
        /** Milliseconds since the epoch, as the app's DateUtils reads it. */
        public String createDate;
        public String hasVideo = "0";
        public String hasPic = "0";
        public List<Media> images = new ArrayList<>();
        public Media audio;
        public List<String> praisedBy = new ArrayList<>();
        public List<String> treadBy = new ArrayList<>();
    }

    /**
     * A comment. replyType names what postId points at ("1" a forum post; other areas use other
     * types); parentId is "0" for a comment on the target itself, else the top-level comment it
     * answers.
     */
    public static class Comment {
        public String id;
        public String replyType = "1";
        public String postId;
        public String parentId = "0";
        public String userId;
        public String nickname;
        public String toUserId;
        public String toNickname;
        public String content;
        public String city;
        public long date;
        public String hasVideo = "0";
        public Media audio;
        public List<String> praisedBy = new ArrayList<>();
        /** Whether the post's author has seen it (the unread reply count in the settings). */
        public boolean seen;
    }

    /** An uploaded picture (mediaType "1") or voice clip ("2"), served back at url. */
    public static class Media {
        public String id;
        public String url;
        public String mediaType;
        public int order;
        public String audioTimes = "0";
    }

    public static class Report {
        public String postId;
        /** The reported post's author, as the app sends it. */
        public String uid;
        public String reportType;
    }

    public static class Teacher {
        public String teacherId;
        /** The teacher's user (chat) id. */
        public String uid;
        public String teacherName;
        public String imgPath;
        /** "0" male, "1" female. */
        public String sex;
        public String description;
        public String microblogName;
        public String microblog;
        public String weChat;
        public String qqAccount;
        public String courseDesc;
        public String activity;
    }

    /** Field names as the app's AnswerData.RelevantPaper reads them. */
    public static class Paper {
        public String PAPER_ID;
        public String Name;
        public String teacherId;
        public String teacherName;
        public String labImageUrl;
        public String downloads;
        public String AnswerNUM;
    }

    /** Field names as the app's ChoicePlaceData.Place reads them. */
    public static class City {
        public String ID;
        public String NAME;
        public String IS_HOT;
        public String NAME_SPELL;
        public String HEAD_CHARACTER;
    }

    public static class ExamCenter {
        public String id;
        public String cityId;
        public String name;
        public String imageURL;
        public String examSum;
    }

    /** Fills the square's lists from the seed's "square" object; teachers also become users. */
    static void seed(State s, JsonObject seed) {
        if (!seed.has("square")) {
            return;
        }
        JsonObject sq = seed.getAsJsonObject("square");
        add(s.teachers, sq, "teachers", Teacher[].class);
        add(s.teacherPapers, sq, "papers", Paper[].class);
        add(s.cities, sq, "cities", City[].class);
        add(s.examCenters, sq, "examCenters", ExamCenter[].class);
        for (Teacher t : s.teachers) {
            if (t.uid != null && !s.users.containsKey(t.uid)) {
                State.User u = new State.User();
                u.uid = t.uid;
                u.nickname = t.teacherName;
                u.headimage = t.imgPath;
                u.teacherId = t.teacherId;
                s.users.put(u.uid, u);
            }
        }
    }

    private static <T> void add(List<T> list, JsonObject sq, String key, Class<T[]> type) {
        if (sq.has(key)) {
            for (T t : Reply.GSON.fromJson(sq.get(key), type)) {
                list.add(t);
            }
        }
    }
}
