/*
 * Shows the full post results of the last search, read from ConstantConfig.postList. The title is
 * the header count text that SearchActivity puts in the title extra.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.os.Bundle;
import android.widget.ListView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.base.BaseActivity;

public class SearchMorePostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_more_post);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, getIntent().getStringExtra("title"), 0, null);
        ListView lv_post_search = (ListView) findViewById(R.id.lv_post_search);
        lv_post_search.setDivider(null);
        PostSearchAdapter sAdapter=new PostSearchAdapter(this,true);
        lv_post_search.setAdapter(sAdapter);
        // The list is whatever SearchActivity last stored, and the same adapter also handles row
        // clicks.
        sAdapter.setDataList(ConstantConfig.postList);
        lv_post_search.setOnItemClickListener(sAdapter);
    }
}
