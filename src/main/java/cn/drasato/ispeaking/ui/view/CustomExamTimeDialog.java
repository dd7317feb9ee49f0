/*
 * Shows a three-wheel picker for choosing one date from a fixed array of "year-month-day" strings,
 * and reports the choice as one such string. The distinct years, the months of the chosen year and
 * the days of the chosen year and month are taken from the array into lists. Each list is wrapped
 * in an ExamDateAdapter and set on its wheel. Turning the year wheel rebuilds the months, resets
 * to the first month and so rebuilds the days; turning the month wheel rebuilds only the days.
 * setCurrentText preselects a date, and OK dismisses the dialog before calling the registered
 * listener.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.utils.Lg;

import com.drasato.ispeaking.view.wheel.AbstractWheel;
import com.drasato.ispeaking.view.wheel.OnWheelChangedListener;
import com.drasato.ispeaking.view.wheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class CustomExamTimeDialog extends Dialog {
	
	private static final String TAG = "CustomDatePickerDialog";

	private Activity context;

	private TextView mTvOk, mTvCancle;
	private TextView mTvTitle;

	private String title;

	private OnTxtCallBackListener mOnTxtCallBackListener;

	/**
	 * Index into yearList of the year last handled by updateMounth, which is the only writer;
	 * updateDate reads it to pair a month with its year, and it starts at 0, the first year.
	 */
	private int yearPosition = 0;

	private List<String> yearList;
	private List<String> mounthList;
	private List<String> daysList;
	private AbstractWheel wv_year, wv_mouth, wv_date;
	private ExamDateAdapter adapterYear, adapterMounth, adapterDate;

	private boolean scrolling;

	String[] leransTimes;

	/**
	 * Each leransTimes entry needs at least three dash-separated parts, and the first entry's year
	 * and month decide what the month and day wheels show at first. A null array skips the data
	 * block in initView and leaves every wheel without an adapter.
	 */
	public CustomExamTimeDialog(Activity context,String[] leransTimes,String title) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_exam_time_picker);
		this.context = context;
		this.title = title;
		scrolling = false;
		this.leransTimes = leransTimes;
		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	/**
	 * Sets neither title nor leransTimes, so the title view gets a null text and no wheel gets
	 * data; the given layout must contain the same view ids that initView looks up.
	 */
	public CustomExamTimeDialog(Activity context,int layoutId) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutId);
		this.context = context;
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// The window is made full width and as tall as its content, with its vertical offset set
		// to the whole display height, and onWindowAttributesChanged then applies these
		// attributes.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		this.onWindowAttributesChanged(wl);
		this.setCanceledOnTouchOutside(true);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);

		
		wv_year =(AbstractWheel) findViewById(R.id.wv_year);

		wv_mouth=(AbstractWheel) findViewById(R.id.wv_mouth);
		
		wv_date = (AbstractWheel) findViewById(R.id.wv_date);
		
		
		//初始化数据
		if (leransTimes != null) {
			// A LinkedHashSet drops repeated values but keeps first-seen order, so years and
			// months appear as they first occur in the array and are never sorted.
			LinkedHashSet<String> years = new LinkedHashSet<String>(); 
			for (int i=0;i<leransTimes.length;i++) {
				String year = leransTimes[i].split("-")[0]; 
				years.add(year);
			}
			yearList = new ArrayList<String>(years);
			
			//初始化月份数据
			LinkedHashSet<String> mounths = new LinkedHashSet<String>(); 
			// The first entry picks the starting year and month. For
			// {"2016-05-12","2016-05-03","2016-06-01","2017-01-09"} the years are [2016, 2017],
			// the months of 2016 are [05, 06] and the days of 2016-05 are [12, 03], sorted to [03,
			// 12].
			String year = leransTimes[0].split("-")[0];
			String mounth = leransTimes[0].split("-")[1];
			
			for (int i=0;i<leransTimes.length;i++) {
				if(leransTimes[i].contains(year)){
					mounths.add(leransTimes[i].split("-")[1]);
				}
			}
			mounthList = new ArrayList<String>(mounths);
		
			//初始化天的数据
			LinkedHashSet<String> days = new LinkedHashSet<String>(); 
			// The trailing dash keeps month "1" from matching entries of month "10" or "11" in the
			// substring test.
			String ct = year+"-"+mounth+"-";
			for (int i=0;i<leransTimes.length;i++) {
				if(leransTimes[i].contains(ct)){
					String date = leransTimes[i].split("-")[2];
					days.add(date);
				}
			}
			daysList = new ArrayList<String>(days);
			//日排序
			Collections.sort(daysList, new Comparator<String>() {
	    		@Override
	    		public int compare(String lhs, String rhs) {
	    			return lhs.compareTo(rhs);
	    	    }});
			
			adapterYear = new ExamDateAdapter(context, yearList);
			wv_year.setViewAdapter(adapterYear);
			
			adapterMounth = new ExamDateAdapter(context,mounthList);
			wv_mouth.setViewAdapter(adapterMounth);
			
			adapterDate = new ExamDateAdapter(context,daysList);
			wv_date.setViewAdapter(adapterDate);
		}

			//设置wheelview的监听
			
			wv_year.addScrollingListener(new OnWheelScrollListener() {

				// When a drag on the year wheel ends, the months are rebuilt from the wheel's
				// final position; the changing listener below runs the same update on each
				// position change.
				public void onScrollingStarted(AbstractWheel wheel) {
					scrolling = true;
				}

				public void onScrollingFinished(AbstractWheel wheel) {
					scrolling = false;
					updateMounth(wv_year.getCurrentItem());
				}
			});
			
			
			wv_year.addChangingListener(new OnWheelChangedListener() {

				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
					updateMounth(newValue);
				}
			});
			
			wv_mouth.addScrollingListener(new OnWheelScrollListener() {

				public void onScrollingStarted(AbstractWheel wheel) {
					scrolling = true;
				}

				public void onScrollingFinished(AbstractWheel wheel) {
					scrolling = false;
					updateDate(wv_mouth.getCurrentItem());
				}
			});
			
			 wv_mouth.addChangingListener(new OnWheelChangedListener() {

				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
					// Rebuilds only the days; the year comes from yearPosition, not from the year
					// wheel's position.
					updateDate(newValue);
				}
			});

		mTvOk = (TextView) findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three positions index the current lists, so the result is built before
				// dismissing. For example, positions 0, 0 and 1 on [2016, 2017], [05, 06] and [03,
				// 12] give "2016-05-12".
				int yearId = wv_year.getCurrentItem();
				int monthId = wv_mouth.getCurrentItem();
				int dateid = wv_date.getCurrentItem();
				String year =  yearList.get(yearId);
				String mounth = mounthList.get(monthId);
				String date = daysList.get(dateid);
				
				if (isShowing()) {
					dismiss();
				}
				if (mOnTxtCallBackListener != null){
					mOnTxtCallBackListener.onTxtCallBack(year+"-"+mounth+"-"+date);
				}
			}
		});
		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});

	}
	
	
	/**
	 * Updates month wheel according to selected year
	 */
	private void updateMounth(int position) {
		yearPosition = position;
		String year = yearList.get(position);
		//初始化月份数据
		LinkedHashSet<String> mounths = new LinkedHashSet<String>(); 
		for (int i=0;i<leransTimes.length;i++) {
			if(leransTimes[i].contains(year)){
				String mt = leransTimes[i].split("-")[1];
				Lg.e("------mt----", mt);
				mounths.add(mt);
			}
		}
		mounthList = new ArrayList<String>(mounths);
		adapterMounth = new ExamDateAdapter(context,mounthList);
		wv_mouth.setViewAdapter(adapterMounth);
		// The old month index may not exist in the new year's list, so the month wheel goes back
		// to the first month and the days are rebuilt for it.
		wv_mouth.setCurrentItem(0);
		updateDate(0);
	}

	/**
	 * Updates day wheel according to selected month and year 根据当前月
	 * 改变日
	 */
	private void updateDate(int position) {
		LinkedHashSet<String> days = new LinkedHashSet<String>(); 
		// position indexes mounthList, which must already have been rebuilt for the same year; an
		// index past its end makes get throw IndexOutOfBoundsException.
		String year = yearList.get(yearPosition);
		String mounth = mounthList.get(position);
		Lg.e("--------year----mouth---", year+"-----"+mounth);
		for (int i=0;i<leransTimes.length;i++) {
			String ct = year+"-"+mounth+"-";
			if(leransTimes[i].contains(ct)){
				String date = leransTimes[i].split("-")[2];
				days.add(date);
				Lg.e("-----date", date);
			}
		}
		daysList = new ArrayList<String>(days);
		//日排序
		Collections.sort(daysList, new Comparator<String>() {
    		@Override
    		public int compare(String lhs, String rhs) {
    			return lhs.compareTo(rhs);
    	    }});
		adapterDate = new ExamDateAdapter(context,daysList);
		wv_date.setViewAdapter(adapterDate);
		wv_date.setCurrentItem(0);
	}

	public void setOnTxtCallBackListener(
			OnTxtCallBackListener mOnTxtCallBackListener) {
		this.mOnTxtCallBackListener = mOnTxtCallBackListener;
	}

	/**
	 * 时间选择回调函数
	 */
	public interface OnTxtCallBackListener {
		void onTxtCallBack(String time);
	}

	/**
	 * currentText needs at least three dash-separated parts, or reading times[2] throws
	 * ArrayIndexOutOfBoundsException. The month and day lists are rebuilt here directly, without
	 * updateMounth, so yearPosition keeps its earlier value.
	 */
	public void setCurrentText(String currentText) {
		String[] times = currentText.split("-");
		String year = times[0];
		String mounth = times[1];
		String day = times[2];
		// indexOf returns -1 when the year, month or day is missing from its list, and that -1 is
		// passed straight to the wheel.
		int yearindex = yearList.indexOf(year);
		wv_year.setCurrentItem(yearindex);
		//重新设置月份
		LinkedHashSet<String> mounths = new LinkedHashSet<String>(); 
		for (int i=0;i<leransTimes.length;i++) {
			if(leransTimes[i].contains(year)){
				mounths.add(leransTimes[i].split("-")[1]);
			}
		}
		mounthList = new ArrayList<String>(mounths);
		
		LinkedHashSet<String> days = new LinkedHashSet<String>(); 
		String ct = year+"-"+mounth+"-";
		for (int i=0;i<leransTimes.length;i++) {
			if(leransTimes[i].contains(ct)){
				String date = leransTimes[i].split("-")[2];
				days.add(date);
			}
		}
		daysList = new ArrayList<String>(days);
		//日排序
		Collections.sort(daysList, new Comparator<String>() {
    		@Override
    		public int compare(String lhs, String rhs) {
    			return lhs.compareTo(rhs);
    	    }});
		
		adapterMounth = new ExamDateAdapter(context, mounthList);
		wv_mouth.setViewAdapter(adapterMounth);
		int mounthIndex = mounthList.indexOf(mounth);
		wv_mouth.setCurrentItem(mounthIndex);
		
		adapterDate = new ExamDateAdapter(context, daysList);
		wv_date.setViewAdapter(adapterDate);
		int dayIndex = daysList.indexOf(day);
		wv_date.setCurrentItem(dayIndex);
	}

}
