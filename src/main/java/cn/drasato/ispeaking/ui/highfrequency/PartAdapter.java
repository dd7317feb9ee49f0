/*
 * Supplies the three LableListFragment pages for a part's tabs. Each page gets the part number, a
 * 1-based "puseType" equal to its position plus one, taskType "0" and an empty labelIdsData. Page
 * titles are read from tabs, which needs at least three entries and can be replaced with setTabs.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PartAdapter extends FragmentStatePagerAdapter {

    private int partX;

    String[] tabs;

    public PartAdapter(FragmentManager fm, int partX, String[] tabs) {
        super(fm);
        this.partX = partX;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        LableListFragment fragment = new LableListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("partX",partX);
        bundle.putInt("puseType",position + 1);
        bundle.putString("taskType","0");
        bundle.putString("labelIdsData","");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    public void setTabs(String[] tabs) {
        this.tabs = tabs;
        // notifyDataSetChanged makes the pager re-read its pages, and the caller then refreshes
        // the tab strip to pick up the new titles.
        this.notifyDataSetChanged();
    }

}
