/*
 * Holds one user from the search results: a uid, a nickname and an avatar path, all read-only
 * Strings.
 */
package cn.drasato.ispeaking.bean;

/**
 * 搜索结果中的用户 (searchPosts result.userList)
 */
public class SearchUser {
    private String uid;
    private String nickName;
    private String headImgPath;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }
}
