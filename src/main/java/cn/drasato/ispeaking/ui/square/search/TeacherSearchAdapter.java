/*
 * Supplies the PersonSearchAdapter hooks for teacher results: the row's name, description and
 * image path come from the SearchTeacher, and tapping a row uses the Intent built by page.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.app.Activity;
import android.content.Intent;

import cn.drasato.ispeaking.bean.SquareSearch;

/**
 * 老师搜索列表适配器. A row opens the teacher's page.
 */
public class TeacherSearchAdapter extends PersonSearchAdapter<SquareSearch.SearchTeacher> {

    public TeacherSearchAdapter(Activity context, boolean isMore) {
        super(context, isMore);
    }

    @Override
    protected String name(SquareSearch.SearchTeacher teacher) {
        return teacher.getTeacherName();
    }

    @Override
    protected String description(SquareSearch.SearchTeacher teacher) {
        return teacher.getDescription();
    }

    @Override
    protected String image(SquareSearch.SearchTeacher teacher) {
        return teacher.getImgPath();
    }

    @Override
    protected Intent page(SquareSearch.SearchTeacher teacher) {
        // Opens TeacherActivity, passing the teacher's id and name as the "id" and "name" extras.
        Intent intent = new Intent(context, TeacherActivity.class);
        intent.putExtra("id", teacher.getTeacherId());
        intent.putExtra("name", teacher.getTeacherName());
        return intent;
    }
}
