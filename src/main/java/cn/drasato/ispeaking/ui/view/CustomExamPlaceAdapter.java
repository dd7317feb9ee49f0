/*
 * Feeds city names from a list of ExamPlacePack.Result entries to a wheel view, one item per
 * entry. The list is kept by reference, not copied.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;

import cn.drasato.ispeaking.bean.ExamPlacePack;

import com.drasato.ispeaking.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 考试城市适配器
 * 
 * 
 */
public class CustomExamPlaceAdapter extends AbstractWheelTextAdapter {

    private List<ExamPlacePack.Result> mResult;

    public CustomExamPlaceAdapter(Context context, List<ExamPlacePack.Result> mResult) {
        super(context);
        this.mResult = mResult;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = null;
        // An index outside 0..size-1 yields null instead of throwing.
        if (index >= 0 && index < mResult.size()) {
            ExamPlacePack.Result item = mResult.get(index);
            text = item.getCityname(); // 获取城市名
        }
        return text;
    }

    @Override
    public int getItemsCount() {
        return mResult.size();
    }

}
