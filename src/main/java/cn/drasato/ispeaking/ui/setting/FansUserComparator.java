/*
 * Orders fans for display. Duty teachers (isDuty above 0) come first, then everyone else by
 * name-index string with "#" after every letter. Within one index, teachers (teacher id not "0")
 * come before plain users.
 */
package cn.drasato.ispeaking.ui.setting;

import cn.drasato.ispeaking.bean.FansData;

import java.util.Comparator;

/***
 * 类描述:粉丝排序：本周点评老师在前，其余按首字母排序，"#"排在最后，首字母相同时老师在前
 */
public class FansUserComparator implements Comparator<FansData.FansUser> {
    public int compare(FansData.FansUser llp1, FansData.FansUser llp2) {
        //本周点评老师排在第一位
        if (llp1.getIsDuty() > 0 && llp2.getIsDuty() == 0) {
            return -1;
        } else if (llp1.getIsDuty() == 0 && llp2.getIsDuty() > 0) {
            return 1;
        } else if (llp1.getIsDuty() > 0 && llp2.getIsDuty() > 0) {
            // Two duty teachers tie, and this comparator adds no further key between them.
            return 0;
        } else if (llp1.getNameIndex().equals("#") && !llp2.getNameIndex().equals("#")) {  //第一个联系人是非字母，后一个是字母
            return 1;
        } else if (!llp1.getNameIndex().equals("#") && llp2.getNameIndex().equals("#")) {  //第一个　是字母，后一个是非字母
            return -1;
        } else if (llp1.getNameIndex().equals("#") && llp2.getNameIndex().equals("#")) { //两个都是非字母
            if (!llp1.getTeacherId().equals("0") && llp2.getTeacherId().equals("0")) {
                return -1;
            } else if (llp1.getTeacherId().equals("0") && !llp2.getTeacherId().equals("0")) {
                return 1;
            }

        } else {  //两个都是字母
            if (llp1.getNameIndex().equals(llp2.getNameIndex())) {
                if (!llp1.getTeacherId().equals("0") && llp2.getTeacherId().equals("0")) {
                    return -1;
                } else if (llp1.getTeacherId().equals("0") && !llp2.getTeacherId().equals("0")) {
                    return 1;
                }
            } else {
                // Different indexes use String order; for example "A" against "C" gives a negative
                // value, putting A first.
                return llp1.getNameIndex().compareTo(llp2.getNameIndex());
            }
        }
        // Reached when both users are teachers or both are plain users with the same index, which
        // tie.
        return 0;
    }
}
