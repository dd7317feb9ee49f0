/*
 * Carries the city list response: a status code, an info message and a list of Place rows, each
 * with an id, a name, its spelling, a head character and a hot flag.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 城市选择 (locationChoice)
 */
public class ChoicePlaceData {

    private int status;
    private String info;
    private List<Place> result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<Place> getResult() {
        return result;
    }

    /**
     * IS_HOT is a String like every Place field, so the hot value is the text "1", not an int.
     */
    public static class Place {
        private String ID;
        private String NAME;
        private String IS_HOT;//1 热门
        private String NAME_SPELL;
        private String HEAD_CHARACTER;

        public String getID() {
            return ID;
        }

        public String getNAME() {
            return NAME;
        }

        public String getIS_HOT() {
            return IS_HOT;
        }

        public String getNAME_SPELL() {
            return NAME_SPELL;
        }

        public String getHEAD_CHARACTER() {
            return HEAD_CHARACTER;
        }
    }
}
