/*
 * Serializable bean that carries playback details as an Intent extra. Its accessors do no checks,
 * so the fields stay 0, null and false until they are set.
 */
package cn.drasato.ispeaking.ui.lock;

import java.io.Serializable;

/**
 * What the lock screen shows about the playing audio; sent as the "lockData" extra.
 * process and maxProcess are in milliseconds.
 */
public class LockData implements Serializable {
    /**
     * Played position; nothing here keeps it within 0..maxProcess.
     */
    private int process;
    private int maxProcess;
    private String title;
    private String imageUrl;
    /**
     * Read through isComplete; defaults to false.
     */
    private boolean complete;

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getMaxProcess() {
        return maxProcess;
    }

    public void setMaxProcess(int maxProcess) {
        this.maxProcess = maxProcess;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
