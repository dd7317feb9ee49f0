/*
 * Carries a label's question list: result wraps three tab counts together with the list of
 * MeCollectionData items.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 标签下的试题 (getHighFreList), with the tab counts.
 */
public class LableListData {

    private int status;
    private String info;
    private LableListResult result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public LableListResult getResult() {
        return result;
    }

    public static class LableListResult {
        /**
         * The three counts are Strings, not numbers, so they must be parsed before any arithmetic.
         */
        private String highFrequencyNum;
        private String forecastNum;
        private String restNum;
        /**
         * The nested list is also named result, so the items are reached as
         * getResult().getResult().
         */
        private List<MeCollectionData> result;

        public String getHighFrequencyNum() {
            return highFrequencyNum;
        }

        public String getForecastNum() {
            return forecastNum;
        }

        public String getRestNum() {
            return restNum;
        }

        public List<MeCollectionData> getResult() {
            return result;
        }
    }
}
