/*
 * Carries the teacher home page response. result holds a sex flag, a TeacherPageInfo with the
 * profile, social accounts and follow state, and two ArrayLists, one of articles and one of
 * papers. TeacherPageInfo and TeacherArtical implement Serializable, so they can be passed between
 * screens as single values.
 */
package cn.drasato.ispeaking.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教师主页 (teacherPersonalHomePage)
 */
public class TeacherPageData {

    private int status;
    private String info;
    /**
     * result has no default, so it is null until filled, unlike the lists inside it.
     */
    private TeacherPageResult result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public TeacherPageResult getResult() {
        return result;
    }

    /**
     * The lists are ArrayLists so the page fragments can receive them as Serializable
     * arguments; they start empty when the response leaves them out.
     */
    public static class TeacherPageResult {
        private String sex;//0 男
        private TeacherPageInfo teacherInfo;
        private ArrayList<TeacherArtical> articleList = new ArrayList<>();
        /**
         * Reuses the RelevantPaper type from AnswerData, the same item type as the other papers in
         * TeacherIntroduceData.
         */
        private ArrayList<AnswerData.RelevantPaper> paperList = new ArrayList<>();

        public String getSex() {
            return sex;
        }

        public TeacherPageInfo getTeacherInfo() {
            return teacherInfo;
        }

        /**
         * The getters hand back the live lists, not copies, so a change a caller makes shows up in
         * this object.
         */
        public ArrayList<TeacherArtical> getArticleList() {
            return articleList;
        }

        public ArrayList<AnswerData.RelevantPaper> getPaperList() {
            return paperList;
        }
    }

    /**
     * All thirteen fields are Strings, so fansCount must be parsed before any arithmetic and
     * isConcern is compared with "0" or "1".
     */
    public static class TeacherPageInfo implements Serializable {
        private String uid;//聊天用户 id
        private String teacherId;
        private String fansCount;
        private String isConcern;//0 未关注 1 已关注
        private String teacherName;
        private String imgPath;
        private String description;
        private String microblogName;
        private String microblog;
        private String weChat;
        private String qqAccount;
        private String courseDesc;
        private String activity;

        public String getUid() {
            return uid;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getFansCount() {
            return fansCount;
        }

        public String getIsConcern() {
            return isConcern;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getDescription() {
            return description;
        }

        public String getMicroblogName() {
            return microblogName;
        }

        public String getMicroblog() {
            return microblog;
        }

        public String getWeChat() {
            return weChat;
        }

        public String getQqAccount() {
            return qqAccount;
        }

        public String getCourseDesc() {
            return courseDesc;
        }

        public String getActivity() {
            return activity;
        }

        @Override
        public String toString() {
            // Prints only five of the thirteen fields: both ids, the name, the fan count and the
            // follow state; the contact and course fields are left out.
            return "TeacherPageInfo{" +
                    "uid='" + uid + '\'' +
                    ", teacherId='" + teacherId + '\'' +
                    ", teacherName='" + teacherName + '\'' +
                    ", fansCount='" + fansCount + '\'' +
                    ", isConcern='" + isConcern + '\'' +
                    '}';
        }
    }

    /**
     * All four fields are Strings; browseNum stays text and must be parsed for any arithmetic.
     */
    public static class TeacherArtical implements Serializable {
        private String id;
        private String title;
        private String browseNum;
        private String linkAddress;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrowseNum() {
            return browseNum;
        }

        public String getLinkAddress() {
            return linkAddress;
        }
    }
}
