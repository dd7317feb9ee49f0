/*
 * Orders places by comparing their HEAD_CHARACTER strings, so lists sort by initial letter.
 */
package cn.drasato.ispeaking.ui.square;

import cn.drasato.ispeaking.bean.ChoicePlaceData;

import java.util.Comparator;

public class PlaceComparator implements Comparator<ChoicePlaceData.Place> {

    @Override
    public int compare(ChoicePlaceData.Place o1, ChoicePlaceData.Place o2) {
        //根据首字母排序
        return o1.getHEAD_CHARACTER().compareTo(o2.getHEAD_CHARACTER());
    }
}
