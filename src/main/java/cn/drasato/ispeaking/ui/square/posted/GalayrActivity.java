/*
 * Pages through the shared ConstantConfig.imageList. It starts at the ConstantConfig.imageIndex
 * extra, or 0 when that extra is absent, and a CircleIndicator follows the current page.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.CircleIndicator;
import cn.drasato.ispeaking.ui.view.ViewPagerFixed;

public class GalayrActivity extends BaseActivity {

	private ViewPagerFixed pager;
	private ImagePagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_galary);
		super.onCreate(savedInstanceState);
		int index = getIntent().getIntExtra(ConstantConfig.imageIndex, 0);
		CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
		pager = (ViewPagerFixed) this.findViewById(R.id.pager);
		adapter = new ImagePagerAdapter(getSupportFragmentManager(),
				ConstantConfig.imageList);
		pager.setAdapter(adapter);
		// The adapter is attached first because ViewPager ignores setCurrentItem while it has no
		// adapter; true animates the jump.
		pager.setCurrentItem(index, true);
		indicator.setViewPager(pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.e("-------", state + "-------");
			}
		});
	}

}
