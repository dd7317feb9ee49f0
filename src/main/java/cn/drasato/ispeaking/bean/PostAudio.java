/*
 * Models one media attachment of a post: int IDs, order and type fields, plus String paths, a time
 * value and a head image path. Unset int fields read 0 and unset Strings read null, so a missing
 * ID cannot be told apart from an ID of 0.
 */
package cn.drasato.ispeaking.bean;

public class PostAudio {
    public int getMEDIA_ORDER() {
        return MEDIA_ORDER;
    }

    public void setMEDIA_ORDER(int MEDIA_ORDER) {
        this.MEDIA_ORDER = MEDIA_ORDER;
    }

    public String getAUDIO_TIMES() {
        return AUDIO_TIMES;
    }

    public void setAUDIO_TIMES(String AUDIO_TIMES) {
        this.AUDIO_TIMES = AUDIO_TIMES;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getPOST_OR_REPLY_ID() {
        return POST_OR_REPLY_ID;
    }

    public void setPOST_OR_REPLY_ID(int POST_OR_REPLY_ID) {
        this.POST_OR_REPLY_ID = POST_OR_REPLY_ID;
    }

    public int getMEDIA_TYPE() {
        return MEDIA_TYPE;
    }

    public void setMEDIA_TYPE(int MEDIA_TYPE) {
        this.MEDIA_TYPE = MEDIA_TYPE;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public String getHEAD_IMG_PATH() {
        return HEAD_IMG_PATH;
    }

    public void setHEAD_IMG_PATH(String HEAD_IMG_PATH) {
        this.HEAD_IMG_PATH = HEAD_IMG_PATH;
    }

    /**
     * Defaults to 0 when never set.
     */
    private int MEDIA_ORDER;

    public String getMEDIA_PLAY_PATH() {
        return MEDIA_PLAY_PATH;
    }

    public void setMEDIA_PLAY_PATH(String MEDIA_PLAY_PATH) {
        this.MEDIA_PLAY_PATH = MEDIA_PLAY_PATH;
    }

    /**
     * MEDIA_PLAY_PATH and MEDIA_PATH are separate fields; neither getter falls back to the other
     * when its own value is null.
     */
    private String MEDIA_PLAY_PATH;

    public String getMEDIA_PATH() {
        return MEDIA_PATH;
    }

    public void setMEDIA_PATH(String MEDIA_PATH) {
        this.MEDIA_PATH = MEDIA_PATH;
    }

    private String MEDIA_PATH;
    /**
     * AUDIO_TIMES is a String, unlike the int fields around it, so it must be parsed before
     * arithmetic.
     */
    private String AUDIO_TIMES;
    private int ID;
    private int POST_OR_REPLY_ID;
    private int MEDIA_TYPE;
    private int TYPE;
    private String HEAD_IMG_PATH;
}
