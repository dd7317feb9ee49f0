/*
 * Shows a bottom-sheet date picker built from three numeric wheels for year, month and day, and
 * reports the chosen date as a yyyy-MM-dd string. setDate, called from initView with null for
 * today, sets up all the wheels and listeners. The year and month listeners rebuild the day
 * wheel's adapter so its length matches the month and the leap year. Ok dismisses the dialog and
 * hands the formatted date to the OnDateCallBackListener if one is set; cancel only dismisses.
 */
package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ispeaking.view.wheel.AbstractWheel;
import com.drasato.ispeaking.view.wheel.OnWheelChangedListener;
import com.drasato.ispeaking.view.wheel.adapters.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomDatePickerDialog extends Dialog {

	private static final String TAG = "CustomDatePickerDialog";

	private Activity context;

	private TextView mTvTitle;

	private TextView mTvCancle, mTvOk;

	private OnDateCallBackListener mOnDateCallBackListener;

	/**
	 * The year wheel covers START_YEAR to END_YEAR inclusive, so item index i means year i +
	 * START_YEAR; a date outside this span yields an index outside the wheel's range.
	 */
	private static int START_YEAR = 1949, END_YEAR = 2030;

	AbstractWheel year;
	AbstractWheel mouth;
	AbstractWheel day;

	public Context getActivityContext() {
		return context;
	}

	public CustomDatePickerDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_date_picker);
		this.context = context;
		initView();
	}

	public CustomDatePickerDialog(Activity context, int layoutRes) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutRes);
		this.context = context;
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);

		// Null selects the current date; calling setDate later sets the adapters and positions
		// again for another date.
		setDate(null);
	}

	/**
	 * 设置弹框标题
	 * @param title
	 */
	public void setTitle(String title) {
		// A null or empty title keeps the title text from the layout.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}
	}

	public void setOnDateCallBackListener(final CustomDatePickerDialog.OnDateCallBackListener mOnDateCallBackListener) {
		this.mOnDateCallBackListener = mOnDateCallBackListener;
	}

	public interface OnDateCallBackListener {
		void onDateCallBack(String date);
	}

	public void setDate(Date date) {

		Calendar calendar = Calendar.getInstance();
		if (null == date) {
			calendar.setTimeInMillis(System.currentTimeMillis());//如果没有传时间，默认为当前时间
		} else {
			calendar.setTime(date);
		}
		final int currYear = calendar.get(Calendar.YEAR);
		final int currMonth = calendar.get(Calendar.MONTH);
		final int currDay = calendar.get(Calendar.DAY_OF_MONTH);
		year = (AbstractWheel) findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, START_YEAR, END_YEAR);
		year.setViewAdapter(numericWheelAdapter1);
		year.setVisibleItems(5);
		year.setCyclic(true);
		Log.i("----------year", currYear + "----");
		// The index is the year offset, for example 2024 - 1949 = 75.
		year.setCurrentItem(currYear - START_YEAR);

		mouth = (AbstractWheel) findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12);
		mouth.setViewAdapter(numericWheelAdapter2);
		mouth.setVisibleItems(5);
		mouth.setCyclic(true);
		// Calendar.MONTH is zero-based, which matches the month wheel's index directly: March
		// gives 2, and the wheel shows 3.
		mouth.setCurrentItem(currMonth);

		// Months with 31 and with 30 days, kept as strings and matched against String.valueOf of
		// the one-based month; February matches neither list and falls through to the leap-year
		// test.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		day = (AbstractWheel) findViewById(R.id.day);
		day.setCyclic(true);
		day.setVisibleItems(5);
		if (list_big.contains(String.valueOf(currMonth + 1))) {
			NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 31);
			day.setViewAdapter(numericWheelAdapter3);
		} else if (list_little.contains(String.valueOf(currMonth + 1))) {
			NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 30);
			day.setViewAdapter(numericWheelAdapter3);
		} else {
			// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; 2000 and
			// 2024 give 29 days, while 1900 and 2023 give 28.
			if ((currYear % 4 == 0 && currYear % 100 != 0) || currYear % 400 == 0) {
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 29);
				day.setViewAdapter(numericWheelAdapter3);
			} else {
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 28);
				day.setViewAdapter(numericWheelAdapter3);
			}
		}
		Log.i("----------day", currDay + "----");
		// The day index is zero-based, so the 15th is item 14; the adapter length came from the
		// same month and year, so a real date always fits.
		day.setCurrentItem(currDay - 1);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Converts the wheel index back to a year and reads the month from the month
				// wheel, so that February gets 28 or 29 days for the new year.
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(mouth.getCurrentItem() + 1))) {
					NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 31);
					day.setViewAdapter(numericWheelAdapter3);
				} else if (list_little.contains(String.valueOf(mouth.getCurrentItem() + 1))) {
					NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 30);
					day.setViewAdapter(numericWheelAdapter3);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
						NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 29);
						day.setViewAdapter(numericWheelAdapter3);
					} else {
						NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 28);
						day.setViewAdapter(numericWheelAdapter3);
					}
				}
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Converts the index to a one-based month before matching it against the string
				// lists; for February the year comes from the year wheel's current item.
				int month_num = newValue + 1;
				//判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 31);
					day.setViewAdapter(numericWheelAdapter3);
				} else if (list_little.contains(String.valueOf(month_num))) {
					NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 30);
					day.setViewAdapter(numericWheelAdapter3);
				} else {
					if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year.getCurrentItem() + START_YEAR) % 100 != 0) || (year.getCurrentItem() + START_YEAR) % 400 == 0) {
						NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 29);
						day.setViewAdapter(numericWheelAdapter3);
					} else {
						NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 28);
						day.setViewAdapter(numericWheelAdapter3);
					}
				}
			}
		};
		// The listeners are added only after the initial positions are set, so the setCurrentItem
		// calls above do not trigger these listeners.
		year.addChangingListener(wheelListener_year);
		mouth.addChangingListener(wheelListener_month);

		mTvOk = (TextView) findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indices are turned back into values: the year adds START_YEAR, and the month and
				// day each add 1.
				int selectYear = year.getCurrentItem() + START_YEAR;
				int selectMouth = mouth.getCurrentItem() + 1;
				int selectDay = day.getCurrentItem() + 1;
				// Month and day are zero-padded; year index 75, month index 2 and day index 6 give
				// "2024-03-07".
				String currDate = String.format("%d-%02d-%02d",selectYear,selectMouth,selectDay);
				Log.d(TAG, " +++++++++++++++++++++++++ CurrDate = " + currDate);

				// The dialog closes before the callback runs, and only if it is still showing.
				if (CustomDatePickerDialog.this.isShowing()) {
					CustomDatePickerDialog.this.dismiss();
				}
				if (mOnDateCallBackListener != null) {
					mOnDateCallBackListener.onDateCallBack(currDate);
				}
			}
		});

		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭日期选择dialog
				if (CustomDatePickerDialog.this.isShowing()) {
					CustomDatePickerDialog.this.dismiss();
				}
			}
		});
	}
}
