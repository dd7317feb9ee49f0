/*
 * Shows the full user results of the last search, read from ConstantConfig.userList. The title is
 * the header count text passed in the title extra.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.os.Bundle;
import android.widget.ListView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.base.BaseActivity;

public class SearchMoreUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_more_user);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, getIntent().getStringExtra("title"), 0, null);
        ListView lv_user_search = (ListView) findViewById(R.id.lv_user_search);
        lv_user_search.setDivider(null);
        UserSearchAdapter uAdapter=new UserSearchAdapter(this,true);
        lv_user_search.setAdapter(uAdapter);
        // SearchActivity fills this static list only when a search returns users.
        uAdapter.setDataList(ConstantConfig.userList);
        lv_user_search.setOnItemClickListener(uAdapter);
    }
}
