/*
 * Holds one post from the search results. All seven fields are read-only Strings, several named in
 * upper case such as POST_TITLE; CREATE_DATE stays text and is not parsed into a date.
 */
package cn.drasato.ispeaking.bean;

/**
 * 搜索结果中的帖子 (searchPosts result.postList)
 */
public class SearchPost {
    private String ID;
    private String FORUM_ID;
    private String uid;
    private String POST_TITLE;
    private String POST_CONTENT;
    private String nickName;
    private String CREATE_DATE;

    public String getID() {
        return ID;
    }

    public String getFORUM_ID() {
        return FORUM_ID;
    }

    public String getUid() {
        return uid;
    }

    public String getPOST_TITLE() {
        return POST_TITLE;
    }

    public String getPOST_CONTENT() {
        return POST_CONTENT;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCREATE_DATE() {
        return CREATE_DATE;
    }
}
