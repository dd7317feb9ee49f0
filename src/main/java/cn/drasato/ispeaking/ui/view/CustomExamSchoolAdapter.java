/*
 * Feeds school names from a list of ExamPlacePack.Result.Examplace entries to a wheel view.
 * CustomExamPlaceDialog builds a new one for the chosen city each time the city selection is
 * applied.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;

import cn.drasato.ispeaking.bean.ExamPlacePack;

import com.drasato.ispeaking.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 学校适配器
 * 
 * 
 */
public class CustomExamSchoolAdapter extends AbstractWheelTextAdapter {

    private List<ExamPlacePack.Result.Examplace> mResult;

    public CustomExamSchoolAdapter(Context context, List<ExamPlacePack.Result.Examplace> mResult) {
        super(context);
        this.mResult = mResult;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = null;
        // An index outside 0..size-1 returns null rather than throwing.
        if (index >= 0 && index < mResult.size()) {
            ExamPlacePack.Result.Examplace item = mResult.get(index);
            text = item.getName(); // 获取学校名
        }
        return text;
    }

    @Override
    public int getItemsCount() {
        return mResult.size();
    }

    public List<ExamPlacePack.Result.Examplace> getmResult() {
        return mResult;
    }

    /**
     * Replaces the list that later getItemText and getItemsCount calls read; the list is stored by
     * reference.
     */
    public void setmResult(List<ExamPlacePack.Result.Examplace> mResult) {
        this.mResult = mResult;
    }
}
