/*
 * Copies the label id, part, use type and optional task type from its starting intent into a new
 * LableListFragment's arguments, shows that fragment in lable_container, and uses the "title"
 * extra as the toolbar title.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.os.Bundle;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;

/**
 *
 * 标签列表
 */

public class LableListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base onCreate runs, so lable_container is already in
        // the layout by then.
        setContentView(R.layout.activity_lable_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();
        String title=getIntent().getStringExtra("title");
        super.initTitleView(R.mipmap.toolbar_back, title, 0,null);
        // If an int extra is missing it falls back to 0, and that 0 is passed on to the fragment.
        int partX=getIntent().getIntExtra("partX",0);
        int puseType=getIntent().getIntExtra("puseType",0);
        String labelIdsData=getIntent().getStringExtra("labelIdsData");

        LableListFragment lableListFragment=new LableListFragment();
        Bundle arguments=new Bundle();
        arguments.putInt("partX",partX);
        arguments.putInt("puseType",puseType);
        arguments.putString("labelIdsData",labelIdsData);

        String taskType=getIntent().getStringExtra("taskType");
        // taskType is copied only when the intent has it, so the fragment may get no such argument
        // at all.
        if (taskType!=null){
            arguments.putString("taskType",taskType);
        }

        lableListFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.lable_container,lableListFragment).commit();
    }
}
