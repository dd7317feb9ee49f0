/*
 * Carries the shared-recordings response: status, info and a list of MyAudio, the same item type
 * as the recordings list.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 分享的录音 (getShareAnswerPage)
 */
public class ShareData {

    private int status;
    private String info;
    private List<MyAudio> result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<MyAudio> getResult() {
        return result;
    }
}
