/*
 * Carries the exam place response as a two-level list: each Result is one city name with the exam
 * places under it, and each Examplace has an id, a name and a tsCode.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 考点：城市和城市下的考场
 */
public class ExamPlacePack {

    private int status;
    private String info;
    /**
     * Unlike the list in FansData, this one gets no default, so it stays null until filled.
     */
    private List<Result> result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String cityname;
        private List<Examplace> examplace;

        public String getCityname() {
            return cityname;
        }

        public List<Examplace> getExamplace() {
            return examplace;
        }

        public static class Examplace {
            private String id;
            private String name;
            private String tsCode;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTsCode() {
                return tsCode;
            }
        }
    }
}
