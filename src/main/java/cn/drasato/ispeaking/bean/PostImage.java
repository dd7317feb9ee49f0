/*
 * Holds one media entry as private fields behind plain getters and setters, with six numeric
 * fields typed int and three path fields typed String; PostDetailData.Result keeps a list of these
 * as its Images, and no method does more than read or write one field.
 */
package cn.drasato.ispeaking.bean;

public class PostImage {
    /**
     * Being int, these read 0 when unset, so a 0 cannot tell an absent value from a real zero; the
     * nested PostDetailData Audio class keeps the same names as Strings.
     */
    private int AUDIO_TIMES;
    private int MEDIA_TYPE;
    private int MEDIA_ORDER;
    private int ID;
    private int POST_OR_REPLY_ID;
    private int TYPE;
    private String MEDIA_PATH;
    private String HEAD_IMG_PATH;
    private String MEDIA_PLAY_PATH;


    public String getMEDIA_PATH () {
        return MEDIA_PATH;
    }

    public void setMEDIA_PATH (String MEDIA_PATH) {
        this.MEDIA_PATH = MEDIA_PATH;
    }
    public String getHEAD_IMG_PATH () {
        return HEAD_IMG_PATH;
    }

    public void setHEAD_IMG_PATH (String HEAD_IMG_PATH) {
        this.HEAD_IMG_PATH = HEAD_IMG_PATH;
    }
    public String getMEDIA_PLAY_PATH () {
        return MEDIA_PLAY_PATH;
    }

    public void setMEDIA_PLAY_PATH (String MEDIA_PLAY_PATH) {
        this.MEDIA_PLAY_PATH = MEDIA_PLAY_PATH;
    }


    /**
     * As an int, MEDIA_ORDER compares numerically, so 9 sorts before 10, unlike text ordering.
     */
    public int getMEDIA_ORDER () {
        return MEDIA_ORDER;
    }

    public void setMEDIA_ORDER (int MEDIA_ORDER) {
        this.MEDIA_ORDER = MEDIA_ORDER;
    }


    public int getAUDIO_TIMES () {
        return AUDIO_TIMES;
    }

    public void setAUDIO_TIMES (int AUDIO_TIMES) {
        this.AUDIO_TIMES = AUDIO_TIMES;
    }


    public int getID () {
        return ID;
    }

    public void setID (int ID) {
        this.ID = ID;
    }

    public int getPOST_OR_REPLY_ID () {
        return POST_OR_REPLY_ID;
    }

    public void setPOST_OR_REPLY_ID (int POST_OR_REPLY_ID) {
        this.POST_OR_REPLY_ID = POST_OR_REPLY_ID;
    }

    public int getMEDIA_TYPE () {
        return MEDIA_TYPE;
    }

    public void setMEDIA_TYPE (int MEDIA_TYPE) {
        this.MEDIA_TYPE = MEDIA_TYPE;
    }

    public int getTYPE () {
        return TYPE;
    }

    public void setTYPE (int TYPE) {
        this.TYPE = TYPE;
    }

}
