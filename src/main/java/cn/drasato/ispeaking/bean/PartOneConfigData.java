/*
 * Models part one of a paper's configuration: a list of sections, each with file names, a question
 * ID, a question-number range, ScCount, SectionID, jxAudio and a list of audio files. Each audio
 * file has a name and an order. Numbers are held as Strings, and the nested classes are
 * non-static, so each instance belongs to an enclosing PartOneConfigData.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 第一部分配置信息
 */
public class PartOneConfigData {
    /**
     * Null until set; callers iterating sections must check for null.
     */
    private List<PaperSection> paperSectionList;

    public List<PaperSection> getPaperSectionList() {
        return paperSectionList;
    }

    public void setPaperSectionList(List<PaperSection> paperSectionList) {
        this.paperSectionList = paperSectionList;
    }

    /**
     * Non-static inner class; creating one directly needs an enclosing PartOneConfigData instance.
     */
    public class PaperSection {
        private String FileName;
        private String FlFileName;
        /**
         * getAudioFiles returns this list itself, so changes through the returned list change the
         * section.
         */
        private List<AudioFile> AudioFiles;
        private String QID;
        /**
         * The question range is two Strings; parse both before comparing, since text comparison
         * ranks "10" below "9".
         */
        private String QNumberBegin,QNumberEnd;
        private String ScCount;
        private String SectionID;
        private String jxAudio;

        public String getFlFileName() {
            return FlFileName;
        }

        public void setFlFileName(String flFileName) {
            FlFileName = flFileName;
        }

        public List<AudioFile> getAudioFiles() {
            return AudioFiles;
        }

        public void setAudioFiles(List<AudioFile> audioFiles) {
            AudioFiles = audioFiles;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public String getQID() {
            return QID;
        }

        public void setQID(String QID) {
            this.QID = QID;
        }

        public String getQNumberBegin() {
            return QNumberBegin;
        }

        public void setQNumberBegin(String QNumberBegin) {
            this.QNumberBegin = QNumberBegin;
        }

        public String getQNumberEnd() {
            return QNumberEnd;
        }

        public void setQNumberEnd(String QNumberEnd) {
            this.QNumberEnd = QNumberEnd;
        }

        public String getScCount() {
            return ScCount;
        }

        public void setScCount(String scCount) {
            ScCount = scCount;
        }

        public String getSectionID() {
            return SectionID;
        }

        public void setSectionID(String sectionID) {
            SectionID = sectionID;
        }

        public String getJxAudio() {
            return jxAudio;
        }

        public void setJxAudio(String jxAudio) {
            this.jxAudio = jxAudio;
        }
    }

    /**
     * Non-static inner class pairing an audio file name with its order value.
     */
    public class AudioFile {
        private String audiofile;

        public String getAudiofile() {
            return audiofile;
        }

        public void setAudiofile(String audiofile) {
            this.audiofile = audiofile;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        /**
         * order is a String, so sorting on it as text puts "10" before "2"; parse it for numeric
         * order.
         */
        private String order;

    }
}
