/*
 * Models one forum post for display and extends MeadapterData; getType stamps type 1, which sets
 * it apart from MyAudio's 0. Counts, flags and dates are all Strings, copied in and out unchanged.
 * The post carries a list of PostImage and one PostAudio. toString concatenates most fields into
 * one line for logging.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 帖子
 */
public class PostData extends  MeadapterData {
    /**
     * Assigns 1 to the inherited type field on every call and then returns the superclass getter's
     * result, so reading the type also overwrites it.
     */
    @Override
    public int getType() {
        type = 1;
        return super.getType();

    }

    /**
     * Counters such as CLICK_NUM, replyCount, PRAISE_NUM and TREAD_NUM are Strings; parse them
     * before incrementing, and expect null when absent.
     */
    private String CLICK_NUM;

    public String getCLICK_NUM() {
        return CLICK_NUM;
    }

    public void setCLICK_NUM(String CLICK_NUM) {
        this.CLICK_NUM = CLICK_NUM;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    private String replyCount;

    public String getIS_TOP() {
        return IS_TOP;
    }

    public void setIS_TOP(String IS_TOP) {
        this.IS_TOP = IS_TOP;
    }

    /**
     * IS_TOP and the other IS_ flags are Strings, so they must be compared as text rather than
     * tested as booleans.
     */
    private String IS_TOP;

    public String getPCITY() {
        return PCITY;
    }

    public void setPCITY(String PCITY) {
        this.PCITY = PCITY;
    }

    public String getIS_HAVE_PIC() {
        return IS_HAVE_PIC;
    }

    public void setIS_HAVE_PIC(String IS_HAVE_PIC) {
        this.IS_HAVE_PIC = IS_HAVE_PIC;
    }

    public String getHEAD_IMG_PATH() {
        return HEAD_IMG_PATH;
    }

    public void setHEAD_IMG_PATH(String HEAD_IMG_PATH) {
        this.HEAD_IMG_PATH = HEAD_IMG_PATH;
    }

    public String getPRAISE_NUM() {
        return PRAISE_NUM;
    }

    public void setPRAISE_NUM(String PRAISE_NUM) {
        this.PRAISE_NUM = PRAISE_NUM;
    }

    public String getIS_DELETED() {
        return IS_DELETED;
    }

    public void setIS_DELETED(String IS_DELETED) {
        this.IS_DELETED = IS_DELETED;
    }

    public String getTOP_DATE() {
        return TOP_DATE;
    }

    public void setTOP_DATE(String TOP_DATE) {
        this.TOP_DATE = TOP_DATE;
    }

    public String getPOST_USER_ID() {
        return POST_USER_ID;
    }

    public void setPOST_USER_ID(String POST_USER_ID) {
        this.POST_USER_ID = POST_USER_ID;
    }

    public String getIS_SEAL() {
        return IS_SEAL;
    }

    public void setIS_SEAL(String IS_SEAL) {
        this.IS_SEAL = IS_SEAL;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIS_RECOMMEND() {
        return IS_RECOMMEND;
    }

    public void setIS_RECOMMEND(String IS_RECOMMEND) {
        this.IS_RECOMMEND = IS_RECOMMEND;
    }

    public String getPROVINCES_ID() {
        return PROVINCES_ID;
    }

    public void setPROVINCES_ID(String PROVINCES_ID) {
        this.PROVINCES_ID = PROVINCES_ID;
    }

    public String getIS_ESSENCE() {
        return IS_ESSENCE;
    }
    public String getREPLY_DATE() {
        return REPLY_DATE;
    }

    public void setREPLY_DATE(String REPLY_DATE) {
        this.REPLY_DATE = REPLY_DATE;
    }

    /**
     * REPLY_DATE and REPLY_CONTENT are not included in toString.
     */
    private String REPLY_DATE;

    public void setIS_ESSENCE(String IS_ESSENCE) {
        this.IS_ESSENCE = IS_ESSENCE;
    }

    public String getPOST_USER_NICKNAME() {
        return POST_USER_NICKNAME;
    }

    public void setPOST_USER_NICKNAME(String POST_USER_NICKNAME) {
        this.POST_USER_NICKNAME = POST_USER_NICKNAME;
    }

    public String getIS_HAVE_VIDEO() {
        return IS_HAVE_VIDEO;
    }

    public void setIS_HAVE_VIDEO(String IS_HAVE_VIDEO) {
        this.IS_HAVE_VIDEO = IS_HAVE_VIDEO;
    }

    public String getIfHasTread() {
        return ifHasTread;
    }

    public void setIfHasTread(String ifHasTread) {
        this.ifHasTread = ifHasTread;
    }

    public String getIS_HOT() {
        return IS_HOT;
    }

    public void setIS_HOT(String IS_HOT) {
        this.IS_HOT = IS_HOT;
    }

    public String getFORUM_ID() {
        return FORUM_ID;
    }

    public void setFORUM_ID(String FORUM_ID) {
        this.FORUM_ID = FORUM_ID;
    }

    public String getIfHasPraise() {
        return ifHasPraise;
    }

    public void setIfHasPraise(String ifHasPraise) {
        this.ifHasPraise = ifHasPraise;
    }

    public String getTREAD_NUM() {
        return TREAD_NUM;
    }

    public void setTREAD_NUM(String TREAD_NUM) {
        this.TREAD_NUM = TREAD_NUM;
    }

    public String getPOST_TITLE() {
        return POST_TITLE;
    }

    public void setPOST_TITLE(String POST_TITLE) {
        this.POST_TITLE = POST_TITLE;
    }

    public String getCREATE_DATE() {
        return CREATE_DATE;
    }

    public void setCREATE_DATE(String CREATE_DATE) {
        this.CREATE_DATE = CREATE_DATE;
    }

    public List<PostImage> getImages() {
        return Images;
    }

    public void setImages(List<PostImage> Images) {
        this.Images = Images;
    }

    public PostAudio getAudio() {
        return Audio;
    }

    public void setAudio(PostAudio Audio) {
        this.Audio = Audio;
    }

    public String getPOST_CONTENT() {
        return POST_CONTENT;
    }

    public void setPOST_CONTENT(String POST_CONTENT) {
        this.POST_CONTENT = POST_CONTENT;
    }

    public String getCREATE_POSITION() {
        return CREATE_POSITION;
    }

    public void setCREATE_POSITION(String CREATE_POSITION) {
        this.CREATE_POSITION = CREATE_POSITION;
    }

    /**
     * Fields are declared apart from their accessors; the order of declarations has no effect on
     * behaviour.
     */
    private String PCITY;
    private String IS_HAVE_PIC;
    private String HEAD_IMG_PATH;
    private String PRAISE_NUM;
    private String IS_DELETED;
    private String TOP_DATE;
    private String POST_USER_ID;
    private String IS_SEAL;
    private String ID;
    private String IS_RECOMMEND;

    public String getREPLY_CONTENT() {
        return REPLY_CONTENT;
    }

    public void setREPLY_CONTENT(String REPLY_CONTENT) {
        this.REPLY_CONTENT = REPLY_CONTENT;
    }

    private String REPLY_CONTENT;
    /**
     * Unlike MyAudio.getTeacherId, this getter returns null as-is with no "0" substitute, and
     * toString leaves this field out.
     */
    private String teacherId;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    private String PROVINCES_ID;
    private String IS_ESSENCE;
    private String POST_USER_NICKNAME;
    private String IS_HAVE_VIDEO;
    private String ifHasTread;
    private String IS_HOT;
    private String FORUM_ID;
    private String ifHasPraise;
    private String TREAD_NUM;
    private String POST_TITLE;
    private String CREATE_DATE;
    /**
     * getImages returns this list itself, so changes through the returned list change the post.
     */
    private List<PostImage> Images;
    /**
     * Null when the post has no audio; callers must check before reading its fields.
     */
    private PostAudio Audio;
    private String POST_CONTENT;
    private String CREATE_POSITION;

    /**
     * Null fields print inside quotes, so an unset CLICK_NUM shows as CLICK_NUM='null', the same
     * as the text "null". Audio prints through PostAudio's inherited Object.toString, which gives
     * a class name and hash rather than its fields.
     */
    @Override
    public String toString() {
        return "PostData{" +
                "CLICK_NUM='" + CLICK_NUM + '\'' +
                ", replyCount='" + replyCount + '\'' +
                ", IS_TOP='" + IS_TOP + '\'' +
                ", PCITY='" + PCITY + '\'' +
                ", IS_HAVE_PIC='" + IS_HAVE_PIC + '\'' +
                ", HEAD_IMG_PATH='" + HEAD_IMG_PATH + '\'' +
                ", PRAISE_NUM='" + PRAISE_NUM + '\'' +
                ", IS_DELETED='" + IS_DELETED + '\'' +
                ", TOP_DATE='" + TOP_DATE + '\'' +
                ", POST_USER_ID='" + POST_USER_ID + '\'' +
                ", IS_SEAL='" + IS_SEAL + '\'' +
                ", ID='" + ID + '\'' +
                ", IS_RECOMMEND='" + IS_RECOMMEND + '\'' +
                ", PROVINCES_ID='" + PROVINCES_ID + '\'' +
                ", IS_ESSENCE='" + IS_ESSENCE + '\'' +
                ", POST_USER_NICKNAME='" + POST_USER_NICKNAME + '\'' +
                ", IS_HAVE_VIDEO='" + IS_HAVE_VIDEO + '\'' +
                ", ifHasTread='" + ifHasTread + '\'' +
                ", IS_HOT='" + IS_HOT + '\'' +
                ", FORUM_ID='" + FORUM_ID + '\'' +
                ", ifHasPraise='" + ifHasPraise + '\'' +
                ", TREAD_NUM='" + TREAD_NUM + '\'' +
                ", POST_TITLE='" + POST_TITLE + '\'' +
                ", CREATE_DATE='" + CREATE_DATE + '\'' +
                ", Images=" + Images +
                ", Audio=" + Audio +
                ", POST_CONTENT='" + POST_CONTENT + '\'' +
                ", CREATE_POSITION='" + CREATE_POSITION + '\'' +
                '}';
    }
}
