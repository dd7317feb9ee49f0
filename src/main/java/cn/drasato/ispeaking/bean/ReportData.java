/*
 * Carries the speaking report response: status, info and a list of SpokenLength bars; result is
 * null until filled.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 口语报告 (getSpeakReport)
 */
public class ReportData {

    private int status;
    private String info;
    private List<SpokenLength> result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<SpokenLength> getResult() {
        return result;
    }
}
