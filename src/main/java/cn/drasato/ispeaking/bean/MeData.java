/*
 * Models one "me" page response: a status code, an info string and a result object that gathers a
 * user's profile fields, counters and lists. The lists hold audio recordings (MyAudio), posts
 * (PostData), collection entries and spoken-length entries. Everything is a plain field with a
 * getter and setter, and nothing is checked or converted, so nulls and odd values pass straight
 * through to callers.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 我的
 */
public class MeData {
    /**
     * getResult returns null until setResult is called or the field is filled by other means, so
     * callers must check it before reading any profile field.
     */
    private MeDataResoult result;
    /**
     * Holds 0 until set, because an int field cannot be null; an unset status and a real 0 look
     * the same.
     */
    private int status;
    private String info;

    public MeDataResoult getResult() {
        return result;
    }

    public void setResult(MeDataResoult result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Non-static inner class, so every instance is tied to an enclosing MeData; building one
     * directly needs the form meData.new MeDataResoult().
     */
    public class MeDataResoult{
        private String birthday;//生日
        /**
         * The counters and durations in this block are Strings, so callers must parse them before
         * doing arithmetic, and a missing value is null rather than 0.
         */
        private String continuousDay;//连续听力的天数
        private String constellation;//星座
        private String collectListCount;//收藏的条数
        private String nickName;//昵称
        private String cumulativeDay;
        private String exListCount;//听力数量
        private String postListCount;//听力的帖子数量
        private String cumulativeTime;//累计时间
        private String dayLength;//今天听力的时长
        private String sex;//性别
        private String headImg;
        private String continuousSignIn;//签到天数

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getContinuousDay() {
            return continuousDay;
        }

        public void setContinuousDay(String continuousDay) {
            this.continuousDay = continuousDay;
        }

        public String getContinuousSignIn() {
            return continuousSignIn;
        }

        public void setContinuousSignIn(String continuousSignIn) {
            this.continuousSignIn = continuousSignIn;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getCollectListCount() {
            return collectListCount;
        }

        public void setCollectListCount(String collectListCount) {
            this.collectListCount = collectListCount;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getCumulativeDay() {
            return cumulativeDay;
        }

        public void setCumulativeDay(String cumulativeDay) {
            this.cumulativeDay = cumulativeDay;
        }

        public String getExListCount() {
            return exListCount;
        }

        public void setExListCount(String exListCount) {
            this.exListCount = exListCount;
        }

        public String getPostListCount() {
            return postListCount;
        }

        public void setPostListCount(String postListCount) {
            this.postListCount = postListCount;
        }

        public String getCumulativeTime() {
            return cumulativeTime;
        }

        public void setCumulativeTime(String cumulativeTime) {
            this.cumulativeTime = cumulativeTime;
        }

        public String getDayLength() {
            return dayLength;
        }

        public void setDayLength(String dayLength) {
            this.dayLength = dayLength;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        /**
         * Returns the raw List type although setPostList accepts List<PostData>, so elements come
         * back as Object and need a cast to PostData.
         */
        public List getPostList() {
            return postList;
        }

        public String getIsConcern() {
            return isConcern;
        }

        public void setIsConcern(String isConcern) {
            this.isConcern = isConcern;
        }

        public void setPostList(List<PostData> postList) {
            this.postList = postList;
        }

        /**
         * All list getters return the stored reference itself, so adding to or clearing the
         * returned list changes this object.
         */
        public List<SpokenLength> getSpokenLengthlist() {
            return spokenLengthlist;
        }

        public void setSpokenLengthlist(List<SpokenLength> spokenLengthlist) {
            this.spokenLengthlist = spokenLengthlist;
        }

        public List<MeCollectionData> getCollectList() {
            return collectList;
        }
        public void setCollectList(List<MeCollectionData> collectList){
            this.collectList=collectList;
        }

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public List<MyAudio> getExList() {
            return exList;
        }

        public void setExList(List<MyAudio> exList) {
            this.exList = exList;
        }

        /**
         * exList elements are MyAudio and postList elements are PostData; both extend
         * MeadapterData, and their getType overrides set type to 0 and 1 respectively.
         */
        private List<MyAudio> exList;
        private List<SpokenLength> spokenLengthlist;
        private List<MeCollectionData> collectList;
        private List<PostData> postList;
        private String bgImage;
        /**
         * targetScore and examDate are kept as Strings; no shown code parses or validates them.
         */
        private String targetScore;

        public String getTargetScore() {
            return targetScore;
        }

        public void setTargetScore(String targetScore) {
            this.targetScore = targetScore;
        }

        public String getExamDate() {
            return examDate;
        }

        public void setExamDate(String examDate) {
            this.examDate = examDate;
        }

        private String examDate;
        private String isConcern;

        /**
         * isFollow is an int and reads 0 when never set, while the String field isConcern reads
         * null when never set.
         */
        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        private int isFollow;





    }


}
