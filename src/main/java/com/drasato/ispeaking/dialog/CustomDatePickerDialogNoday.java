/*
 * Shows a bottom-anchored dialog with two wheels for picking a year and a month. The constructor
 * sets the layout and calls initView, which positions the window and then calls setDate(null) to
 * fill both wheels from the current date. setDate builds the wheel adapters and wires the OK and
 * cancel buttons, so calling it again re-selects the wheels and replaces those click listeners. On
 * OK, the wheel positions are turned back into a year and a 1-based month, the dialog dismisses,
 * and the listener receives two formatted strings. show and dismiss also forward to the optional
 * pickerInterface.
 */
package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ispeaking.view.wheel.AbstractWheel;
import com.drasato.ispeaking.view.wheel.adapters.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomDatePickerDialogNoday extends Dialog {

	public PickerInterface pickerInterface;
	private static final String TAG = "CustomDatePickerDialog";
	private TextView mTvTitle, mTvOk, mTvCancle;
	private Context context;
	/**
	 * The year wheel runs from START_YEAR to the year at class load, and wheel index i stands for
	 * year START_YEAR + i, so index 0 is 2014.
	 */
	private static int START_YEAR = 2014, END_YEAR = Calendar.getInstance().get(Calendar.YEAR);
	private OnDateCallBackListener mOnDateCallBackListener;

	public Context getActivityContext() {
		return context;
	}

	/**
	 * initView casts this context to Activity to read the display height, so the Context passed
	 * here has to be an Activity or a ClassCastException follows.
	 */
	public CustomDatePickerDialogNoday(Context context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_date_picker_nodate);
		this.context = context;
		initView();
	}

	public CustomDatePickerDialogNoday(Activity context, int layoutId) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutId);
		this.context = context;
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height, with x at 0 and the width matching the parent,
		// places the window toward the bottom edge of the screen.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		// Runs after the window setup so the wheels show the current year and month before the
		// dialog is first shown.
		setDate(null);

	}

	/**
	 * A null or empty title is ignored, so the text already in the layout stays.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title))
			mTvTitle.setText(title);
	}

	public void setOnDateCallBackListener(
			OnDateCallBackListener mOnDateCallBackListener) {
		this.mOnDateCallBackListener = mOnDateCallBackListener;
	}
	/**
	 * The wheels are fields because the OK listener reads their current items after setDate has
	 * returned.
	 */
	AbstractWheel mouth, year;
	@SuppressWarnings("deprecation")
	public void setDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		if(date==null)
		{
			calendar.setTimeInMillis(System.currentTimeMillis());
		}
		else
		{
			calendar.setTime(date);
		}
		
		int currYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which matches the month wheel's index directly: March gives
		// 2, the third item, which shows 3.
		int currMonth = calendar.get(Calendar.MONTH);
		int currDate = calendar.get(Calendar.DATE);
		year = (AbstractWheel) findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				context, START_YEAR, END_YEAR);
		year.setViewAdapter(numericWheelAdapter1);
		year.setVisibleItems(5);
		year.setCyclic(false);
		Log.i("----------year", currYear+"----");
		// Turns a year into a wheel index, e.g. 2016 with START_YEAR 2014 selects index 2.
		year.setCurrentItem(currYear - START_YEAR);

		mouth = (AbstractWheel) findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				context, 1, 12);
		mouth.setViewAdapter(numericWheelAdapter2);
		mouth.setVisibleItems(5);
		mouth.setCyclic(false);
		mouth.setCurrentItem(currMonth);

		String months_big[] = new String[] { "1", "3", "5", "7", "8", "10",
				"12" };
		String months_little[] = new String[] { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		mTvOk = (TextView) findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectYear = year.getCurrentItem() + START_YEAR;
				// Wheel indexes are 0-based, so adding 1 gives the calendar month: index 0 becomes
				// 1.
				int selectMouth = mouth.getCurrentItem() + 1;
				// For year 2015 and month index 2, this builds "2015年03月" for display and
				// currDate1 "201503" as a compact key.
				String currDate = String.format("%d年%02d月", selectYear,
						(selectMouth));
				String currDate1 = String.format("%d%02d", selectYear,(selectMouth));

				Log.d(TAG, " +++++++++++++++++++++++++ CurrDate = " + currDate);
				// The dialog is closed before the callback runs, so the listener sees it already
				// dismissed.
				if (isShowing()) {
					dismiss();
				}
				if (mOnDateCallBackListener != null) {
					mOnDateCallBackListener.onDateCallBack(currDate,currDate1);
				}
			}
		});

		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvCancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}

			}
		});
	}

	public interface OnDateCallBackListener {
		public void onDateCallBack(String dateStr,String dateStr2);
	}

	/**
	 * Each override calls the Dialog method first and then notifies pickerInterface, letting a
	 * holder react when the picker appears or goes away.
	 */
	@Override
	public void show() {
		super.show();
		if (pickerInterface != null) {
			pickerInterface.show();
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		if (pickerInterface != null) {
			pickerInterface.dismiss();
		}
	};

	public interface PickerInterface {
		public void show();

		public void dismiss();
	}
}
