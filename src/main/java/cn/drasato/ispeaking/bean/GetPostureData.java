/*
 * Wraps the response's status and info around one GetPostureResult. That result groups four
 * separate lists of the same PostureData type, one list for each section of the page.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 涨姿势首页 (getChoiceListBy): viewpoints, good plays, postures and stylish articles.
 */
public class GetPostureData {

    private int status;
    private String info;
    private GetPostureResult result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public GetPostureResult getResult() {
        return result;
    }

    /**
     * None of the four lists gets a default value, so any one of them is null when it was not
     * filled; check each before use.
     */
    public static class GetPostureResult {
        private List<PostureData> listViewPoint;
        private List<PostureData> listGoodPlay;
        private List<PostureData> listPosture;
        private List<PostureData> listStylish;

        public List<PostureData> getListViewPoint() {
            return listViewPoint;
        }

        public List<PostureData> getListGoodPlay() {
            return listGoodPlay;
        }

        public List<PostureData> getListPosture() {
            return listPosture;
        }

        public List<PostureData> getListStylish() {
            return listStylish;
        }
    }
}
