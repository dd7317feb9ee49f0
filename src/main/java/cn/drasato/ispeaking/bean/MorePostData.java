/*
 * One response shape serves three post lists: status, info and a list of PostData; result starts
 * null, with no default.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 我的帖子 / 热门帖子 / 话题帖子 (getPostsByUserId, getHotPosts, postsList)
 */
public class MorePostData {

    private int status;
    private String info;
    private List<PostData> result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<PostData> getResult() {
        return result;
    }
}
