/*
 * Shows the full teacher results of the last search, read from ConstantConfig.teacherList. The
 * title is the count text from the title extra.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.os.Bundle;
import android.widget.ListView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.base.BaseActivity;

public class SearchMoreTeacherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Teachers reuse the user full-list layout and its lv_user_search ListView.
        setContentView(R.layout.activity_search_more_user);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, getIntent().getStringExtra("title"), 0, null);
        ListView lv_user_search = (ListView) findViewById(R.id.lv_user_search);
        lv_user_search.setDivider(null);
        TeacherSearchAdapter uAdapter=new TeacherSearchAdapter(this,true);
        lv_user_search.setAdapter(uAdapter);
        uAdapter.setDataList(ConstantConfig.teacherList);
        lv_user_search.setOnItemClickListener(uAdapter);
    }
}
