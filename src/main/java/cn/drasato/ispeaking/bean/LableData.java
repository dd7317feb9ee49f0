/*
 * Data holder for a JSON response whose result groups Lable entries into four lists: partOne,
 * partTwo, partthree and mntkList. Each list is bound to the JSON key spelled exactly like its
 * field. Both nested types are non-static inner classes, so building one by hand needs an
 * enclosing LableData instance.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

public class LableData {

    private int status;
    private String info;
    private LableFreResoult result;

    /**
     * LableFreResoult does not override toString, so result appears here as the default class name
     * and hash code, not as its lists.
     */
    @Override
    public String toString() {
        return "HighFreListData{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", result=" + result +
                '}';
    }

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

    public LableFreResoult getResult() {
        return result;
    }

    public void setResult(LableFreResoult result) {
        this.result = result;
    }

    public class LableFreResoult {
        private List<Lable> partOne;
        private List<Lable> partTwo;
        /**
         * The key is read in this exact spelling, lowercase t included; any of the four lists
         * whose key is missing stays null.
         */
        private List<Lable> partthree;
        private List<Lable> mntkList;

        public List<Lable> getPartTwo() {
            return partTwo;
        }

        public void setPartTwo(List<Lable> partTwo) {
            this.partTwo = partTwo;
        }

        public List<Lable> getPartOne() {
            return partOne;
        }

        public void setPartOne(List<Lable> partOne) {
            this.partOne = partOne;
        }

        public List<Lable> getPartthree() {
            return partthree;
        }

        public void setPartthree(List<Lable> partthree) {
            this.partthree = partthree;
        }

        public List<Lable> getMntkList() {
            return mntkList;
        }

        public void setMntkList(List<Lable> mntkList) {
            this.mntkList = mntkList;
        }
    }


    /**
     * Field names keep the JSON capitalisation, such as CATA_CODE and Label_ID, so renaming a
     * field stops it from being filled. setName and setLabel_ID assign without this. because the
     * parameter's case differs from the field's.
     */
    public class Lable {
        private String CATA_CODE;
        private String Label_ID;
        private String Name;
        private String imageUrl;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCATA_CODE() {
            return CATA_CODE;
        }

        public void setCATA_CODE(String CATA_CODE) {
            this.CATA_CODE = CATA_CODE;
        }

        public String getLabel_ID() {
            return Label_ID;
        }

        public void setLabel_ID(String label_ID) {
            Label_ID = label_ID;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }


}
