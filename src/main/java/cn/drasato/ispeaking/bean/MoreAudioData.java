/*
 * Carries a response of status, info and a list of MyAudio recordings; the list has no default and
 * is null until filled.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 我的录音 (getSpeakExamInfo)
 */
public class MoreAudioData {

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
