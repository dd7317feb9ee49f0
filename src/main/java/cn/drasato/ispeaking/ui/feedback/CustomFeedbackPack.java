/*
 * Carries the feedback conversation response: status, info and a list of Result messages. Each
 * message is text or an image, comes from the user or the helper, and carries a creation time.
 */
package cn.drasato.ispeaking.ui.feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈对话 (feedbackList)
 */
public class CustomFeedbackPack {

    private int status;
    private String info;
    /**
     * Starts empty rather than null, so an unfilled response shows no messages.
     */
    private List<Result> result = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String fbContent;
        private int fbContentType;//1 文字 2 图片
        private int fbReplyType;//1 我的反馈 2 小助手回复
        private long createDate;//毫秒
        private String imgUrl;

        public String getFbContent() {
            return fbContent;
        }

        public int getFbContentType() {
            return fbContentType;
        }

        public int getFbReplyType() {
            return fbReplyType;
        }

        /**
         * A long of milliseconds, so it can be passed straight to new Date(long).
         */
        public long getCreateDate() {
            return createDate;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
