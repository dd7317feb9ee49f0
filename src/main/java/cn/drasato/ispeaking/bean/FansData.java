/*
 * Carries a follow or fan list response whose result holds FansUser rows. FansUser is Serializable
 * and bases equality on id alone, so contains, indexOf, remove and hash sets treat two instances
 * with the same id as one user, whatever their other fields hold.
 */
package cn.drasato.ispeaking.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注/粉丝列表 (concernList)
 */
public class FansData {

    private int status;
    private String info;
    /**
     * Starts as an empty mutable list, so reading it before anything replaces it gives no rows
     * instead of null.
     */
    private List<FansUser> result = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<FansUser> getResult() {
        return result;
    }

    /**
     * Travels between screens as an Intent extra, so it is Serializable. Two copies of the same
     * user (from different responses or a deserialized extra) are equal when their ids are.
     */
    public static class FansUser implements Serializable {
        private String id;
        private String nickName;
        private String headImgPath;
        private String nameIndex;
        private int isDuty;
        private String teacherId;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgPath() {
            return headImgPath;
        }

        public String getNameIndex() {
            return nameIndex;
        }

        public int getIsDuty() {
            return isDuty;
        }

        public String getTeacherId() {
            return teacherId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FansUser)) return false;
            FansUser other = (FansUser) o;
            // Two users with null ids are equal to each other; a null id never equals a non-null
            // one.
            return id == null ? other.id == null : id.equals(other.id);
        }

        @Override
        public int hashCode() {
            // Matches equals: the same id gives the same hash, and a null id hashes to 0.
            return id == null ? 0 : id.hashCode();
        }
    }
}
