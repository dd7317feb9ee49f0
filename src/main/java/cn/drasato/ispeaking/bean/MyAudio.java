/*
 * Holds one recorded audio entry and extends MeadapterData, so it can sit in the same list type as
 * PostData. Most members are plain accessors. getTeacherId turns null into "0". getPaperID picks
 * PAPER_ID when it is non-empty and falls back to PaperID otherwise, while setPaperID writes
 * PAPER_ID. getType stamps type 0 before delegating to the superclass.
 */
package cn.drasato.ispeaking.bean;

public class MyAudio extends MeadapterData {
    private String Name;
    private String ID;
    /**
     * No shown method assigns PaperID; it is only read as the fallback inside getPaperID.
     */
    private String PaperID;
    private String Theme;
    private String CreateTime;
    private String EX_ID;
    private String PAPER_ID;
    private String PAPER_PIC_PATH;

    public String getPAPER_ID() {
        return PAPER_ID;
    }

    public void setPAPER_ID(String PAPER_ID) {
        this.PAPER_ID = PAPER_ID;
    }

    public String getPAPER_PIC_PATH() {
        return PAPER_PIC_PATH;
    }

    public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
        this.PAPER_PIC_PATH = PAPER_PIC_PATH;
    }

    public String getTeacherId() {
        // Null becomes "0", but an empty string is returned unchanged as "".
        return teacherId==null?"0":teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    private String teacherId;

    public String getPLAY_TIMES() {
        return PLAY_TIMES;
    }

    public void setPLAY_TIMES(String PLAY_TIMES) {
        this.PLAY_TIMES = PLAY_TIMES;
    }

    private String PLAY_TIMES;

    /**
     * Assigns 0 to the inherited type field on every call and then returns the superclass getter's
     * result, so reading the type also overwrites the field.
     */
    @Override
    public int getType() {
        type = 0;
        return super.getType();
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }


    public String getEX_ID() {
        return EX_ID;
    }

    public void setEX_ID(String EX_ID) {
        this.EX_ID = EX_ID;
    }

    public String getPaperID() {
        // Example: PAPER_ID "12" gives "12"; PAPER_ID "" with PaperID "7" gives "7"; PAPER_ID null
        // with PaperID null gives null.
        return PAPER_ID != null && !PAPER_ID.equals("") ? PAPER_ID : PaperID;
    }

    /**
     * Writes PAPER_ID, the same field as setPAPER_ID, so a non-empty value set here always wins in
     * getPaperID.
     */
    public void setPaperID(String paperID) {
        PAPER_ID = paperID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getHEAD_IMG_PATH() {
        return HEAD_IMG_PATH;
    }

    public void setHEAD_IMG_PATH(String HEAD_IMG_PATH) {
        this.HEAD_IMG_PATH = HEAD_IMG_PATH;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getUSER_SCORE() {
        return USER_SCORE;
    }

    public void setUSER_SCORE(String USER_SCORE) {
        this.USER_SCORE = USER_SCORE;
    }

    private String isShare;
    private String HEAD_IMG_PATH;

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    private String NICKNAME;

    public String getSPEAKTYPE() {
        return SPEAKTYPE;
    }

    public void setSPEAKTYPE(String SPEAKTYPE) {
        this.SPEAKTYPE = SPEAKTYPE;
    }

    private String SPEAKTYPE;

    private String USER_SCORE;
}
