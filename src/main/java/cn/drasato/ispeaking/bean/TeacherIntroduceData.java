/*
 * Carries the teacher introduction response: result pairs one TeacherInfo with a list of the
 * teacher's other papers, reusing the AnswerData.RelevantPaper type. TeacherInfo holds the id,
 * name, description, image path and a sex flag kept as a String.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 老师介绍和老师的其他试题 (getTeacherIntroduce)
 */
public class TeacherIntroduceData {

    private int status;
    private String info;
    private TeacherIntroduceResult result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public TeacherIntroduceResult getResult() {
        return result;
    }

    public static class TeacherIntroduceResult {
        private TeacherInfo teacherInfo;
        /**
         * Unlike the lists in TeacherPageData, this list has no default and is null until filled.
         */
        private List<AnswerData.RelevantPaper> otherRelPapers;

        public TeacherInfo getTeacherInfo() {
            return teacherInfo;
        }

        public List<AnswerData.RelevantPaper> getOtherRelPapers() {
            return otherRelPapers;
        }
    }

    /**
     * Every field, the sex flag included, is a String, so the flag is compared as text.
     */
    public static class TeacherInfo {
        private String teacherId;
        private String teacherName;
        private String teacherDesc;
        private String imgPath;
        private String sexFlag;//0 男

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherDesc() {
            return teacherDesc;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getSexFlag() {
            return sexFlag;
        }
    }
}
