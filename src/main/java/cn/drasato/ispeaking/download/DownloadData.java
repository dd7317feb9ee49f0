/*
 * Holds one downloadable paper's row: ids, titles, the zip and label image addresses, type flags,
 * a progress value and a state code. Every field has a getter, and each except process also has a
 * setter.
 */
package cn.drasato.ispeaking.download;

/**
 * One row of the download table. state: 4 queued, 2 done, 3 failed, 0 reset.
 */
public class DownloadData {
    private String paperzip;
    private String lableImageUrl;
    private String title;
    private String subject;
    private String pid;
    private String teacherId;
    /**
     * Names keep their mixed case as they stand; SPEAKTYPE's getter and setter follow the same
     * spelling.
     */
    private String SPEAKTYPE;
    private String pusetype;
    private String isTherejx;
    private String name;
    /**
     * process has no setter in this class, so a newly built row reads 0.
     */
    private int process;
    /**
     * A new row starts at 0, the reset code, and stays there until setState is called.
     */
    private int state;

    public String getPaperzip() {
        return paperzip;
    }

    public void setPaperzip(String paperzip) {
        this.paperzip = paperzip;
    }

    public String getLableImageUrl() {
        return lableImageUrl;
    }

    public void setLableImageUrl(String lableImageUrl) {
        this.lableImageUrl = lableImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProcess() {
        return process;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes any int; the value is not checked against the four listed codes.
     */
    public void setState(int state) {
        this.state = state;
    }
}
