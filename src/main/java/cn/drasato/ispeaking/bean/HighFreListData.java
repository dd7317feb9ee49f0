/*
 * Data holders for a JSON response made of status, info and a result object, filled by field name
 * and, where present, by Gson @SerializedName keys. The result groups HighFre entries into five
 * lists read from the keys TASK_ONE, TASK_TWO, 1, 2 and 3. It also holds one LiveLessonInfo object
 * and a timeFrameName string. Every nested type is a non-static inner class, so code that builds
 * one by hand needs an enclosing instance, as in data.new HighFre(). The classes only store values
 * through getters and setters and do not validate, convert or copy them.
 */
package cn.drasato.ispeaking.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HighFreListData {

    /**
     * Envelope fields read from the JSON keys of the same names. status is a primitive and stays 0
     * when its key is missing, while info and result stay null, so check result before reading
     * through it.
     */
    private int status;
    private String info;
    private HighFreResoult result;

    /**
     * result is printed through its own toString, so the nested lists appear in the text; a null
     * result prints as the word null.
     */
    @Override
    public String toString() {
        return "HighFreListData{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", result=" + result +
                '}';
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

    public HighFreResoult getResult() {
        return result;
    }

    public void setResult(HighFreResoult result) {
        this.result = result;
    }

    /**
     * Inner, not static, class: an instance created with new carries a hidden reference to a
     * HighFreListData, and Java allows creating one only through such an instance.
     */
    public class HighFreResoult {
        /**
         * The annotation gives the JSON key read into the field, so TASK_ONE and TASK_TWO fill
         * task1 and task2. The Java names can change freely, but changing the annotation text
         * stops the field from filling.
         */
        @SerializedName("TASK_ONE")
        private List<HighFre> task1;
        @SerializedName("TASK_TWO")
        private List<HighFre> task2;
        /**
         * The numeric keys 1, 2 and 3 cannot be Java field names, so the annotations bind them to
         * part1, part2 and part3. A missing key leaves its list null, not empty.
         */
        @SerializedName("1")
        private List<HighFre> part1;
        @SerializedName("2")
        private List<HighFre> part2;
        @SerializedName("3")
        private List<HighFre> part3;
        /**
         * No annotation, so the JSON key must match the field name exactly; renaming the field
         * stops it from being filled.
         */
        private LiveLessonInfo liveLessonInfo;
        /**
         * Read from the key timeFrameName; HighFre also carries a field of the same name for each
         * entry.
         */
        private String timeFrameName;

        public String getTimeFrameName() {
            return timeFrameName;
        }

        public void setTimeFrameName(String timeFrameName) {
            this.timeFrameName = timeFrameName;
        }

        /**
         * Prints only the five lists; liveLessonInfo and timeFrameName are left out of the text.
         */
        @Override
        public String toString() {
            return "HighFreResoult{" +
                    "task1=" + task1 +
                    ", task2=" + task2 +
                    ", part1=" + part1 +
                    ", part2=" + part2 +
                    ", part3=" + part3 +
                    '}';
        }

        public LiveLessonInfo getLiveLessonInfo() {
            return liveLessonInfo;
        }

        public void setLiveLessonInfo(LiveLessonInfo liveLessonInfo) {
            this.liveLessonInfo = liveLessonInfo;
        }

        public List<HighFre> getTask2() {
            return task2;
        }

        public void setTask2(List<HighFre> task2) {
            this.task2 = task2;
        }

        public List<HighFre> getTask1() {
            return task1;
        }

        public void setTask1(List<HighFre> task1) {
            this.task1 = task1;
        }

        public List<HighFre> getPart1() {
            return part1;
        }

        public void setPart1(List<HighFre> part1) {
            this.part1 = part1;
        }

        public List<HighFre> getPart2() {
            return part2;
        }

        public void setPart2(List<HighFre> part2) {
            this.part2 = part2;
        }

        public List<HighFre> getPart3() {
            return part3;
        }

        public void setPart3(List<HighFre> part3) {
            this.part3 = part3;
        }

    }

    /**
     * Details of one live lesson, all kept as strings exactly as the JSON gives them, with each
     * field bound to the key spelled like it.
     */
    public class LiveLessonInfo {
        private String articleId;
        private String liveTeacherName;
        private String bookingCourseURL;
        private String liveName;
        /**
         * Start and end times are unparsed strings, so a caller that compares or formats them must
         * parse them first and handle null when a key is missing.
         */
        private String liveEndTime;
        private String liveAdImgPath;
        private String liveLinkAddress;
        private String liveStartTime;
        private String liveDesc;

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getLiveTeacherName() {
            return liveTeacherName;
        }

        public void setLiveTeacherName(String liveTeacherName) {
            this.liveTeacherName = liveTeacherName;
        }

        public String getBookingCourseURL() {
            return bookingCourseURL;
        }

        public void setBookingCourseURL(String bookingCourseURL) {
            this.bookingCourseURL = bookingCourseURL;
        }

        public String getLiveName() {
            return liveName;
        }

        public void setLiveName(String liveName) {
            this.liveName = liveName;
        }

        public String getLiveEndTime() {
            return liveEndTime;
        }

        public void setLiveEndTime(String liveEndTime) {
            this.liveEndTime = liveEndTime;
        }

        public String getLiveAdImgPath() {
            return liveAdImgPath;
        }

        public void setLiveAdImgPath(String liveAdImgPath) {
            this.liveAdImgPath = liveAdImgPath;
        }

        public String getLiveLinkAddress() {
            return liveLinkAddress;
        }

        public void setLiveLinkAddress(String liveLinkAddress) {
            this.liveLinkAddress = liveLinkAddress;
        }

        public String getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(String liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public String getLiveDesc() {
            return liveDesc;
        }

        public void setLiveDesc(String liveDesc) {
            this.liveDesc = liveDesc;
        }
    }


    /**
     * One entry of the result lists. Field names copy the JSON keys with their capitals, such as
     * PAPER_ID, Theme and DIFFICULTY, because without an annotation the exact field name is the
     * key. Renaming a field, even only its case, leaves that field unfilled.
     */
    public class HighFre {

        private String PAPER_ID;
        private String ORDER_INDEX;
        private String ID;
        private String SPEAKTYPE;
        private String Theme;
        private String Name;
        private String Target;
        private String DIFFICULTY;
        /**
         * Sizes and counts such as zipSize, examSum, shareCount, collectCount and examCount are
         * strings, so arithmetic needs a parse plus a guard for null or non-numeric text.
         */
        private String zipSize;
        private String paperzip;
        private String PAPER_PIC_PATH;
        private String examSum;
        private String teacherId;
        /**
         * isCollect and isTherejx are strings as well, so a flag test here compares text, not
         * booleans.
         */
        private String isCollect;
        private String isTherejx;
        private String shareCount;
        private String collectCount;
        private String examCount;
        private String labImageUrl;
        private String Subtitle;
        /**
         * IS_RECOMMEND and IS_HOT are ints and TIMING_TIME is a long, so a missing key reads as 0
         * rather than null.
         */
        private int IS_RECOMMEND;
        private int IS_HOT;
        private String timeFrameName;
        private long TIMING_TIME;

        public String getTimeFrameName() {
            return timeFrameName;
        }

        public void setTimeFrameName(String timeFrameName) {
            this.timeFrameName = timeFrameName;
        }

        public long getTIMING_TIME() {
            return TIMING_TIME;
        }

        public void setTIMING_TIME(long TIMING_TIME) {
            this.TIMING_TIME = TIMING_TIME;
        }

        public String getTheme() {
            return Theme;
        }

        /**
         * The field is capitalised and the parameter is not, so a plain assignment reaches the
         * field without this.; setName, setTarget and setSubtitle work the same way.
         */
        public void setTheme(String theme) {
            Theme = theme;
        }

        public int getIS_HOT() {
            return IS_HOT;
        }

        public void setIS_HOT(int IS_HOT) {
            this.IS_HOT = IS_HOT;
        }

        public int getIS_RECOMMEND() {
            return IS_RECOMMEND;
        }

        public void setIS_RECOMMEND(int IS_RECOMMEND) {
            this.IS_RECOMMEND = IS_RECOMMEND;
        }

        public String getSubtitle() {
            return Subtitle;
        }

        public void setSubtitle(String subtitle) {
            Subtitle = subtitle;
        }

        /**
         * Prints 18 string fields, each wrapped in single quotes, so a null shows as 'null'.
         * Theme, Subtitle, IS_RECOMMEND, IS_HOT, timeFrameName and TIMING_TIME are not printed.
         */
        @Override
        public String toString() {
            return "HighFre{" +
                    "labImageUrl='" + labImageUrl + '\'' +
                    ", examCount='" + examCount + '\'' +
                    ", collectCount='" + collectCount + '\'' +
                    ", examSum='" + examSum + '\'' +
                    ", paperzip='" + paperzip + '\'' +
                    ", isCollect='" + isCollect + '\'' +
                    ", PAPER_ID='" + PAPER_ID + '\'' +
                    ", ORDER_INDEX='" + ORDER_INDEX + '\'' +
                    ", isTherejx='" + isTherejx + '\'' +
                    ", shareCount='" + shareCount + '\'' +
                    ", Name='" + Name + '\'' +
                    ", zipSize='" + zipSize + '\'' +
                    ", Target='" + Target + '\'' +
                    ", DIFFICULTY='" + DIFFICULTY + '\'' +
                    ", PAPER_PIC_PATH='" + PAPER_PIC_PATH + '\'' +
                    ", ID='" + ID + '\'' +
                    ", teacherId='" + teacherId + '\'' +
                    ", SPEAKTYPE='" + SPEAKTYPE + '\'' +
                    '}';
        }

        public String getLabImageUrl() {
            return labImageUrl;
        }

        public void setLabImageUrl(String labImageUrl) {
            this.labImageUrl = labImageUrl;
        }

        public String getExamCount() {
            return examCount;
        }

        public void setExamCount(String examCount) {
            this.examCount = examCount;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }

        public String getExamSum() {
            return examSum;
        }

        public void setExamSum(String examSum) {
            this.examSum = examSum;
        }

        public String getPaperzip() {
            return paperzip;
        }

        public void setPaperzip(String paperzip) {
            this.paperzip = paperzip;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public String getPAPER_ID() {
            return PAPER_ID;
        }

        public void setPAPER_ID(String PAPER_ID) {
            this.PAPER_ID = PAPER_ID;
        }

        public String getORDER_INDEX() {
            return ORDER_INDEX;
        }

        public void setORDER_INDEX(String ORDER_INDEX) {
            this.ORDER_INDEX = ORDER_INDEX;
        }

        public String getIsTherejx() {
            return isTherejx;
        }

        public void setIsTherejx(String isTherejx) {
            this.isTherejx = isTherejx;
        }

        public String getShareCount() {
            return shareCount;
        }

        public void setShareCount(String shareCount) {
            this.shareCount = shareCount;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getZipSize() {
            return zipSize;
        }

        public void setZipSize(String zipSize) {
            this.zipSize = zipSize;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String target) {
            Target = target;
        }

        public String getDIFFICULTY() {
            return DIFFICULTY;
        }

        public void setDIFFICULTY(String DIFFICULTY) {
            this.DIFFICULTY = DIFFICULTY;
        }

        public String getPAPER_PIC_PATH() {
            return PAPER_PIC_PATH;
        }

        public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
            this.PAPER_PIC_PATH = PAPER_PIC_PATH;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getSPEAKTYPE() {
            return SPEAKTYPE;
        }

        public void setSPEAKTYPE(String SPEAKTYPE) {
            this.SPEAKTYPE = SPEAKTYPE;
        }
    }
}
