/*
 * Carries the recommended-follow response: status, info and a RecmmondResult holding two lists of
 * RecmmondData, one for duty teachers and one for the rest. Each RecmmondData is a person who can
 * be followed, with a follow flag and a duty flag, both kept as Strings.
 */
package cn.drasato.ispeaking.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注 (recommendList): teachers on duty this week first, then the others.
 */
public class RecmmondReoult {

    private int status;
    private String info;
    /**
     * result itself has no default, so it is null until filled even though the lists inside start
     * empty.
     */
    private RecmmondResult result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public RecmmondResult getResult() {
        return result;
    }

    /**
     * Both lists start empty and mutable: callers append nonDutyList to dutyList.
     */
    public static class RecmmondResult {
        private List<RecmmondData> dutyList = new ArrayList<>();
        private List<RecmmondData> nonDutyList = new ArrayList<>();

        public List<RecmmondData> getDutyList() {
            return dutyList;
        }

        public List<RecmmondData> getNonDutyList() {
            return nonDutyList;
        }
    }

    /**
     * isFollow and isDuty are text flags, so they are compared with "0" or "1" as Strings, not as
     * ints.
     */
    public static class RecmmondData {
        private String uid;
        private String teacherId;
        private String nickName;
        private String headImgPath;
        private String description;
        private String isFollow;//0不是 1是
        private String isDuty;//1 值班老师

        public String getUid() {
            return uid;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgPath() {
            return headImgPath;
        }

        public String getDescription() {
            return description;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public String getIsDuty() {
            return isDuty;
        }
    }
}
