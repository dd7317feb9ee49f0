/*
 * Carries the exam-center topic response: status, info and a list of Topic, each with an id, a
 * name, post, reply and exam counts, and an image URL.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 考点话题 (testCenterInfo)
 */
public class TopicData {

    private int status;
    private String info;
    private List<Topic> result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<Topic> getResult() {
        return result;
    }

    /**
     * The three counts are Strings, so they display exactly as sent and must be parsed for
     * arithmetic; result above is null until filled.
     */
    public static class Topic {
        private String ID;
        private String name;
        private String postCount;
        private String replyCount;
        private String examSum;
        private String imageURL;

        public String getID() {
            return ID;
        }

        public String getName() {
            return name;
        }

        public String getPostCount() {
            return postCount;
        }

        public String getReplyCount() {
            return replyCount;
        }

        public String getExamSum() {
            return examSum;
        }

        public String getImageURL() {
            return imageURL;
        }
    }
}
