/*
 * Shows one speaking part's question lists in three swipeable tabs: high-frequency, forecast, and
 * a tab named by the "timeFrameName" extra. The pages come from PartAdapter. The "partX" extra
 * sets the toolbar title and is passed to every tab's fragment. The tab labels start with (0)
 * counts, and setTabName replaces them later.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.PartPagerSlidingTabStrip;

public class PartActivity extends BaseActivity {

    PartPagerSlidingTabStrip part_tab;

    PartAdapter partAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_part);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        part_tab = (PartPagerSlidingTabStrip) findViewById(R.id.part_tab);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 with only three pages keeps every page alive while swiping.
        pager.setOffscreenPageLimit(2);
        int partNo = getIntent().getIntExtra("partX",0);
        String title = "Part" + partNo;
        initTitleView(R.mipmap.toolbar_back,title,0,"");
        String timeFrameName = getIntent().getStringExtra("timeFrameName");
        String[] tabs = {"高频(0)","预测(0)",timeFrameName + "(0)"};
        partAdapter = new PartAdapter(getSupportFragmentManager(),partNo,tabs);
        pager.setAdapter(partAdapter);
        part_tab.setViewPager(pager);

    }

    /**
     * Expects at least three counts, in tab order. It changes nothing until initViews has created
     * the adapter.
     */
    public void setTabName(String[] titleNums) {
        String timeFrameName = getIntent().getStringExtra("timeFrameName");
        String[] tabs = {"高频("+titleNums[0]+")","预测("+titleNums[1]+")",timeFrameName + "("+titleNums[2]+")"};
        if(partAdapter != null) {
            partAdapter.setTabs(tabs);
            part_tab.notifyDataSetChanged();
        }
    }
}
