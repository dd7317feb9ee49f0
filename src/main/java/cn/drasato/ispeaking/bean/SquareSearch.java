/*
 * Carries the square search response: status, info and a SearchResult with three lists, one each
 * of SearchPost, SearchUser and SearchTeacher. The post and user types live in their own files,
 * while SearchTeacher is nested here.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 广场搜索 (searchPosts): posts, users and teachers matching the search text.
 */
public class SquareSearch {

    private int status;
    private String info;
    private SearchResult result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SearchResult getResult() {
        return result;
    }

    /**
     * None of the three lists has a default, so each is null until filled; check before iterating.
     */
    public static class SearchResult {
        private List<SearchPost> postList;
        private List<SearchUser> userList;
        private List<SearchTeacher> teacherList;

        public List<SearchPost> getPostList() {
            return postList;
        }

        public List<SearchUser> getUserList() {
            return userList;
        }

        public List<SearchTeacher> getTeacherList() {
            return teacherList;
        }
    }

    /**
     * A teacher is keyed by teacherId and has no uid, unlike SearchUser.
     */
    public static class SearchTeacher {
        private String teacherId;
        private String teacherName;
        private String imgPath;
        private String description;

        public String getTeacherId() {
            return teacherId;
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
    }
}
