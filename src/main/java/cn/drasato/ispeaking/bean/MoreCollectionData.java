/*
 * Carries a response of status, info and a list of MeCollectionData items; the list has no default
 * and is null until filled.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 我的收藏 (getSpeakingCollect)
 */
public class MoreCollectionData {

    private int status;
    private String info;
    private List<MeCollectionData> result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<MeCollectionData> getResult() {
        return result;
    }
}
