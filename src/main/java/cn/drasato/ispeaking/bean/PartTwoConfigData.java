/*
 * Models part two of a paper's configuration: a list of sections, each with file names, QAudio and
 * FlAudio, a question ID, a question-number range, ScCount, SectionID and a list of question
 * entries. Each question entry pairs question text with an order. Numeric values are Strings, and
 * the nested classes are non-static, so they need an enclosing PartTwoConfigData instance to
 * exist.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 第二部分配置
 */
public class PartTwoConfigData{
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<PaperSection>paperSectionList;

    public List<PaperSection> getPaperSectionList() {
        return paperSectionList;
    }

    public void setPaperSectionList(List<PaperSection> paperSectionList) {
        this.paperSectionList = paperSectionList;
    }

    /**
     * Non-static inner class; it shares its name with PartOneConfigData.PaperSection, so code
     * using both must qualify the outer class.
     */
    public class PaperSection{
        private String FileName;
        private String QAudio;

        public String getQAudio() {
            return QAudio;
        }

        public void setQAudio(String QAudio) {
            this.QAudio = QAudio;
        }

        public String getFlFileName() {
            return FlFileName;
        }

        public void setFlFileName(String flFileName) {
            FlFileName = flFileName;
        }

        private String FlFileName;
        /**
         * Elements are this class's own File type; nothing here imports java.io.File, so inside
         * PartTwoConfigData the name File means the inner class.
         */
        private List<File>Files;
        private String FlAudio;
        private String QID;
        /**
         * Begin and end are Strings; parse them before comparing, since "10" sorts before "9" as
         * text.
         */
        private String QNumberBegin,QNumberEnd;
        private String ScCount;
        private String SectionID;

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public List<File> getFiles() {
            return Files;
        }

        public void setFiles(List<File> files) {
            Files = files;
        }

        public String getFlAudio() {
            return FlAudio;
        }

        public void setFlAudio(String flAudio) {
            FlAudio = flAudio;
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
    }

    /**
     * Holds one question's text and its order; this nested File is unrelated to java.io.File,
     * which code elsewhere would need to name in full where both are visible.
     */
    public class File{
        private String question;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        /**
         * order is a String, so numeric ordering needs parsing; unset it is null.
         */
        private String order;

    }
}
