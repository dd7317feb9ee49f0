/*
 * Shows a bottom-anchored dialog with a single wheel over a string array and, on OK, returns the
 * chosen entry, trimmed, through OnTxtCallBackListener. The three-argument constructor stores the
 * array and the title before initView runs, because initView builds the adapter and sets the title
 * from those fields. With the layout-only constructor, strArray and title stay null, so no adapter
 * is attached and OK delivers nothing. The two item setters differ: setCurrentItem checks for a
 * null wheel and passes true as a second argument, while setCurrItem does neither.
 */
package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ispeaking.view.wheel.AbstractWheel;
import com.drasato.ispeaking.view.wheel.adapters.ArrayWheelAdapter;

public class CustomTxtPickerDialog extends Dialog{
	private static final String TAG = "CustomDatePickerDialog";
	private TextView mTvTitle,mTvOk,mTvCancle;
	private String[] strArray;
	private AbstractWheel mWvTxt;
	private Activity context;
	private String title;
	public Context getActivityContext(){
		return context;
	}
	
	public CustomTxtPickerDialog(Activity context, String[] strArray,String title) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_txt_picker);
		this.context=context;
		this.strArray=strArray;
		this.title=title;
		initView();
	}
	
	public CustomTxtPickerDialog(Activity context, int layoutId) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutId);
		this.context=context;
		initView();
	}	
	/**
	 * 设置当前item
	 */
	public void setCurrentItem(int position){
		if(mWvTxt!=null){
			mWvTxt.setCurrentItem(position, true);
		}
	}

	
	private static int START_YEAR = 1949, END_YEAR = 2020;
	private OnTxtCallBackListener mOnTxtCallBackListener;
	
	private void initView() {
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y equal to the display height, with full width, places the window toward the bottom
		// edge.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		mWvTxt = (AbstractWheel) findViewById(R.id.wv_txt);
		ArrayWheelAdapter<String> adapter=new ArrayWheelAdapter<String>(context, strArray);
		// The adapter is only attached when there is an array, so a null array leaves the wheel
		// without items.
		if(strArray!=null){
			mWvTxt.setViewAdapter(adapter);
		}
		
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);
		mTvOk=(TextView)findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wheel index is used directly into strArray, so item i maps to strArray[i].
				int id = mWvTxt.getCurrentItem();
				Log.e(TAG, " +++++++++++++++++++++  id = " + id);	
                if(isShowing()){
                	dismiss();
                }
                // The callback needs both a listener and an array; the dialog closes either way.
                if(mOnTxtCallBackListener!=null && strArray!=null){
                	mOnTxtCallBackListener.onTxtCallBack(strArray[id].trim());
                }
			}
		});
		
		mTvCancle=(TextView)findViewById(R.id.tv_cancle);
		mTvCancle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if(isShowing()){
                	dismiss();
                }
               
			}
		});
	}
	/**
	 * 设置当前item
	 * @param position
	 */
	public void setCurrItem(int position){
		// Calls the single-argument form with no null check, unlike setCurrentItem.
		mWvTxt.setCurrentItem(position);
	}
	
	public void setOnTxtCallBackListener(OnTxtCallBackListener mOnTxtCallBackListener){
		this.mOnTxtCallBackListener=mOnTxtCallBackListener;
	}
	
	public interface OnTxtCallBackListener{
		public void onTxtCallBack(String choose);
	}

}
