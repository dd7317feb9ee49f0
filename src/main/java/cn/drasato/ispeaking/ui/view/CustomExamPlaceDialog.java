/*
 * Dialog with two linked wheels: a city wheel backed by CustomExamPlaceAdapter, and a school wheel
 * backed by a CustomExamSchoolAdapter for the current city. The shared scrolling flag stops a city
 * change made during a scroll from reaching updateSchool. Once that scroll finishes, updateSchool
 * rebuilds the school list for the final city and resets it to its first school. The OK button
 * reads both wheel positions, dismisses the dialog, and passes the chosen school's id, name and
 * tsCode to OnTxtCallBackListener as one '#'-joined string. The cancel button only dismisses.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ExamPlacePack;

import com.drasato.ispeaking.tools.L;
import com.drasato.ispeaking.view.wheel.AbstractWheel;
import com.drasato.ispeaking.view.wheel.OnWheelChangedListener;
import com.drasato.ispeaking.view.wheel.OnWheelScrollListener;

/**
 * 考试地点的滚轮选择对话框
 * 
 * 
 */
public class CustomExamPlaceDialog extends Dialog {
	private static final String TAG = "CustomDatePickerDialog";
	// 城市适配器
	private CustomExamPlaceAdapter adapterPlace;
	// 学校适配器
	private CustomExamSchoolAdapter adapterSchool;
	private AbstractWheel mWvCity;
	private AbstractWheel mWvSchool;
	private TextView mTvOk;
	private TextView mTvCancle;
	/**
	 * 滚轮滚动标判断
	 */
	private boolean scrolling;
	/**
	 * 对话框确定按钮的监听
	 */
	private OnTxtCallBackListener mOnTxtCallBackListener;

	private ExamPlacePack examInfo;

	private TextView mTvTitle;

	private String title;

	private Activity context;

	public Context getActivityContext() {
		return context;
	}

	/**
	 * 考试地点的滚轮选择对话框构造，去掉数据源中的第一项
	 * 
	 * @param context
	 *            上下文
	 */
	public CustomExamPlaceDialog(Activity context, ExamPlacePack examInfo, String title) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		// 这里一定要写，否则对控件的Id的查找，还未设置好，虽然控件的属性值已经加载好了
		setContentView(R.layout.dialog_exam_place_picker);
		// 生成初始化所必须的数据源
		this.context = context;
		this.examInfo = examInfo;
		// The first Result is removed from the list on the passed object before initView builds
		// the adapters, so city index 0 is what was the second entry. A null examInfo skips both
		// the removal and the adapter setup.
		if (this.examInfo!=null){
			this.examInfo.getResult().remove(0);
		}
		this.title = title;
		scrolling = false;
		initView();
	}

	/**
	 * This constructor uses a caller-chosen layout and leaves examInfo and title null, so no
	 * adapters are attached and the title text is set to null.
	 */
	public CustomExamPlaceDialog(Activity context, int layoutId) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutId);
		this.context = context;
		initView();
	}

	private void initView() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is the display height in pixels, width matches the parent and height wraps the
		// content; onWindowAttributesChanged then applies these modified params.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);

		// 设置对话框的标题
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);

		// 城市和学校滚轮
		mWvCity = (AbstractWheel) findViewById(R.id.wv_city);
		mWvSchool = (AbstractWheel) findViewById(R.id.wv_school);
		// 城市和学校适配器的初始化
		if (this.examInfo != null) {
		// The school wheel starts with the schools of the Result at index 0 of the trimmed list.
		adapterPlace = new CustomExamPlaceAdapter(context, this.examInfo
				.getResult());
		mWvCity.setViewAdapter(adapterPlace);
		adapterSchool = new CustomExamSchoolAdapter(context, examInfo
				.getResult().get(0).getExamplace());
		mWvSchool.setViewAdapter(adapterSchool);
		}
		// 滚轮滚动监听
		mWvCity.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// The flag is cleared before updating, so later changes made outside a scroll
				// reach updateSchool directly again.
				scrolling = false;
				updateSchool(mWvCity.getCurrentItem());
			}
		});
		// 滚轮改变监听
		mWvCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				L.e(TAG," +++++++++++++++++++++++ scrolling = " +scrolling);
				// Changes reported while a scroll is running are skipped; onScrollingFinished
				// makes one update with the final item instead.
				if (!scrolling) {
					L.e(TAG," +++++++++++++++++++++++ scrolling = " +scrolling+" ===================== ");
					updateSchool(newValue);
				}

			}

	    });

		// 滚轮改变监听
		mWvSchool.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// This branch is empty, so a school change has no effect until OK reads the
				// wheel's current item.
				if (!scrolling) {

				}
			}

	    });

		// 确定按钮
		mTvOk = (TextView) findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    int cityId = mWvCity.getCurrentItem();
			    int schoolId = mWvSchool.getCurrentItem();
			    // Both indexes address examInfo's trimmed list: cityId picks the Result, and
			    // schoolId picks the Examplace within it.
			    String selectSchoolId = examInfo.getResult().get(cityId).getExamplace().get(schoolId).getId();
			    String selectSchoolName = examInfo.getResult().get(cityId).getExamplace().get(schoolId).getName();
			    String selectSchoolTsCode = examInfo.getResult().get(cityId).getExamplace().get(schoolId).getTsCode();
				if (isShowing()) {
					// The dialog is dismissed before the callback, so the callback runs with it
					// already closed.
					dismiss();
				}
				if (mOnTxtCallBackListener != null) {
					// For id 12, name North School and tsCode A01, this passes "12#North
					// School#A01".
					mOnTxtCallBackListener.onTxtCallBack(String.format("%s#%s#%s",selectSchoolId,selectSchoolName,selectSchoolTsCode));
				}
			}
		});

		// 取消按钮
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
	 * 更新考试学校
	 * @param position
	 */
	private  void updateSchool(int position){
		// Builds a new school adapter instead of changing the old one, then resets the school
		// wheel to item 0. position must be a valid index into examInfo's result list.
		adapterSchool = new CustomExamSchoolAdapter(context, examInfo
				.getResult().get(position).getExamplace());
		mWvSchool.setViewAdapter(adapterSchool);
		mWvSchool.setCurrentItem(0);
	}

	/**
	 * 根据下标更新考试地点
     */
	public  void updatePlace(int index, int position){
		// The city wheel moves to index and the school adapter is rebuilt for that city. The
		// school wheel is set last, so position is where it ends even if the city change reset it.
		mWvCity.setCurrentItem(index);
		adapterSchool = new CustomExamSchoolAdapter(context, examInfo.getResult().get(index).getExamplace());
		mWvSchool.setViewAdapter(adapterSchool);
		mWvSchool.setCurrentItem(position);
	}

	/**
	 * 设置对话框确定按钮的监听
	 * 
	 * @param mOnTxtCallBackListener
	 */
	public void setOnTxtCallBackListener(
			OnTxtCallBackListener mOnTxtCallBackListener) {
		this.mOnTxtCallBackListener = mOnTxtCallBackListener;
	}

	/**
	 * 对话框确定按钮的监听
	 */
	public interface OnTxtCallBackListener {
		/**
		 * The argument is the chosen school's id, name and tsCode joined by '#'.
		 */
		public void onTxtCallBack(String areaId);
	}

}
