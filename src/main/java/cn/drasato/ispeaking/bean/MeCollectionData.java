/*
 * Bean for one question entry that extends MeadapterData. Its getType override writes 2 into the
 * inherited type field before delegating. Fields take the JSON keys spelled exactly like them,
 * capitals included, so a field's exact spelling decides whether it is filled. examSum, IS_HOT and
 * IS_RECOMMEND are ints that read as 0 when absent; the remaining fields are strings that stay
 * null.
 */
package cn.drasato.ispeaking.bean;

/**
 * @see MeadapterData
 */
public class MeCollectionData extends MeadapterData {
    /**
     * Typed as int here, while HighFre and QuestionData keep examSum as a String; a missing key
     * leaves 0.
     */
    private int examSum;
    private String uid;
    private String Name;
    private String DIFFICULTY;//难度
    private String IsDelete;
    private String IsPublic;
    private String PAPER_PIC_PATH;
    private String isCollect;//是否收藏
    private String PAPER_ID;
    private String paperzip;
    private String Theme;
    private String SPEAKTYPE;
    private String zipSize;
    private String labImageUrl;//标签图片路径
    private String isTherejx;
    private String teacherId;//老师id
    private String pusetype;

    public String getPusetype() {
        return pusetype;
    }

    public void setPusetype(String pusetype) {
        this.pusetype = pusetype;
    }

    public String getIsTherejx() {
        return isTherejx;
    }

    public void setIsTherejx(String isTherejx) {
        this.isTherejx = isTherejx;
    }

    /**
     * Declared among the methods rather than with the other fields; both flags are ints, so an
     * absent key reads as 0.
     */
    private int IS_HOT;
    private int IS_RECOMMEND;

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

    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    public int getExamSum() {
        return examSum;
    }

    public void setExamSum(int examSum) {
        this.examSum = examSum;
    }

    /**
     * Stores 2 in the inherited type field on every call before delegating, so any value set
     * earlier through the superclass or during deserialization is replaced the first time the type
     * is read.
     */
    @Override
    public int getType() {//类型固定为 2
        type = 2;
        return super.getType();
    }

    public String getPaperzip() {
        return paperzip;
    }

    public void setPaperzip(String paperzip) {
        this.paperzip = paperzip;
    }

    public String getLabImageUrl() {
        return labImageUrl;
    }

    public void setLabImageUrl(String labImageUrl) {
        this.labImageUrl = labImageUrl;
    }

    public String getPAPER_PIC_PATH() {
        return PAPER_PIC_PATH;
    }

    public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
        this.PAPER_PIC_PATH = PAPER_PIC_PATH;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDIFFICULTY() {
        return DIFFICULTY;
    }

    public void setDIFFICULTY(String DIFFICULTY) {
        this.DIFFICULTY = DIFFICULTY;
    }

    public String getIsDelete() {
        return IsDelete;
    }

    /**
     * The capitalised fields IsDelete, IsPublic, Name and Theme are assigned without this. because
     * their lowercase parameters do not shadow them.
     */
    public void setIsDelete(String isDelete) {
        IsDelete = isDelete;
    }

    public String getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(String isPublic) {
        IsPublic = isPublic;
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
