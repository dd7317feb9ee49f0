/*
 * Builds a title-less confirm dialog from a layout with a title, a message, OK and cancel buttons
 * and two dividers. Each constructor sets the content view before looking up the views, so the
 * setters find them; callers set texts, add or hide buttons, then show it.
 */
package cn.drasato.ispeaking.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class SharkConfirmDialog extends Dialog {
	
	private TextView mTvTitle; //标题栏文字控件
	
	private TextView mTvMessage; //中间信息文字控件
	
	private Button mBtnCancle; //取消按钮
	
	private Button mBtnOk; //确定按钮
	
	private View mVBtnDiliver; //按纽之间的分隔线
	
	private View mVDialogDiliver;   //主窗体的上下分隔线
	private Context context;
	
	public SharkConfirmDialog(Context context){
		super(context,R.style.Dialog_Notitle);
		setContentView(R.layout.shark_dialog_confirm);
		this.context = context;
		initView();
	}
	
	public Context getActivityContext(){
		return context;
	}
	
	/**
	 * The given layout must use the same view ids, or the lookups return null and the setters that
	 * use those views throw.
	 */
	public SharkConfirmDialog(Context context,int layoutResource){
		super(context,R.style.Dialog_Notitle);
		setContentView(layoutResource);
		this.context = context;
		initView();
	}
	
	/**
	 * 初使化视图
	 */
	private void initView(){
		mTvTitle = (TextView)findViewById(R.id.confirm_dialog_tv_title);
		
		mTvMessage = (TextView)findViewById(R.id.confirm_dialog_tv_msg);
		
		mBtnCancle = (Button)findViewById(R.id.confirm_dialog_btn_cancle);
		mBtnOk = (Button)findViewById(R.id.confirm_dialog_btn_ok);
		
		mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);
		mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);
	}
	
	/**
	 * Taking a String makes this an overload of Dialog.setTitle(CharSequence) that writes to the
	 * layout's own title view; null keeps the current text.
	 */
	public void setTitle(String title){
		if(title!=null){
			mTvTitle.setText(title);
		}
	}

	public void setMessage(String message){
		if(message!=null){
			mTvMessage.setText(message);
		}
	}
	
	/**
	 * A null name keeps the button's text and a null listener keeps any earlier one, yet the
	 * button and both dividers are shown on every call.
	 */
	public void setPdPositiveButton(String name,View.OnClickListener mOnClickListener){
		if(name!=null){
			mBtnOk.setText(name);
		}
		if (mOnClickListener !=null) {
			mBtnOk.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.VISIBLE);
		mVBtnDiliver.setVisibility(View.VISIBLE);
	}
	
	public void setPdNegativeButton(String name,View.OnClickListener mOnClickListener){
		if(name!=null){
			mBtnCancle.setText(name);
		}
		if (mOnClickListener !=null) {
			mBtnCancle.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnCancle.setVisibility(View.VISIBLE);
		mVBtnDiliver.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaves the outer divider shown; a later setPdNegativeButton call makes both views visible
	 * again.
	 */
	public void setPdNegativeButtonInVisible(){
		
		mBtnCancle.setVisibility(View.GONE);
		mVBtnDiliver.setVisibility(View.GONE);
	}
}
