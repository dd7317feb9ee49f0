/*
 * Data holder for a JSON search response of status, info and a QuestionReoult that carries a size
 * string and a list of MeCollectionData entries. Because the list's element type is
 * MeCollectionData, its getType override runs for every entry. QuestionData is a separate inner
 * class with a flat set of question fields, all typed as strings. Both inner classes are
 * non-static, so creating one by hand needs a LableSearchData instance.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

public class LableSearchData  {

    private int status;
    private String info;
    /**
     * Null when the response has no result key, so code reading getResult().getQuestionBankList()
     * must guard both levels.
     */
    private QuestionReoult result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public QuestionReoult getResult() {
        return result;
    }

    public void setResult(QuestionReoult result) {
        this.result = result;
    }

    public class QuestionReoult {

        /**
         * size is kept as text and stored apart from the list; nothing here ties it to
         * questionBankList.size(), and it needs parsing before any arithmetic.
         */
        private String size;

        /**
         * Entries are read as MeCollectionData, so they take that class's field types, such as
         * examSum as an int.
         */
        private List<MeCollectionData> questionBankList;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public List<MeCollectionData> getQuestionBankList() {
            return questionBankList;
        }

        public void setQuestionBankList(List<MeCollectionData> questionBankList) {
            this.questionBankList = questionBankList;
        }


    }

    /**
     * Every field here is a String, including examSum, which MeCollectionData declares as int, so
     * code moving values between the two must convert. Field names copy the JSON keys in their
     * exact case.
     */
    public class QuestionData {
        private String PAPER_ID;
        private String ORDER_INDEX;
        private String ID;
        private String SPEAKTYPE;
        private String Name;
        private String Target;
        private String DIFFICULTY;
        private String paperzip;
        private String isCollect;
        private String isTherejx;
        private String collectCount;
        private String teacherId;
        private String examSum;
        private String Subtitle;
        private String Theme;
        private String labImageUrl;

        public String getLabImageUrl() {
            return labImageUrl;
        }

        public void setLabImageUrl(String labImageUrl) {
            this.labImageUrl = labImageUrl;
        }

        public String getSubtitle() {
            return Subtitle;
        }

        /**
         * The field is capitalised and the parameter is not, so the assignment needs no this.;
         * setName, setTarget and setTheme follow the same pattern.
         */
        public void setSubtitle(String subtitle) {
            Subtitle = subtitle;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }

        public String getExamSum() {
            return examSum;
        }

        public void setExamSum(String examSum) {
            this.examSum = examSum;
        }

        public String getPaperzip() {
            return paperzip;
        }

        public void setPaperzip(String paperzip) {
            this.paperzip = paperzip;
        }

        public String getPAPER_ID() {
            return PAPER_ID;
        }

        public void setPAPER_ID(String PAPER_ID) {
            this.PAPER_ID = PAPER_ID;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public String getORDER_INDEX() {
            return ORDER_INDEX;
        }

        public void setORDER_INDEX(String ORDER_INDEX) {
            this.ORDER_INDEX = ORDER_INDEX;
        }

        public String getIsTherejx() {
            return isTherejx;
        }

        public void setIsTherejx(String isTherejx) {
            this.isTherejx = isTherejx;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String target) {
            Target = target;
        }

        public String getTheme() {
            return Theme;
        }

        public void setTheme(String theme) {
            Theme = theme;
        }

        public String getDIFFICULTY() {
            return DIFFICULTY;
        }

        public void setDIFFICULTY(String DIFFICULTY) {
            this.DIFFICULTY = DIFFICULTY;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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
    }

}
