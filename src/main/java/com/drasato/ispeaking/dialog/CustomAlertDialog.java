/*
 * Builds a confirm dialog with a title, a message and up to two buttons; all views are looked up
 * once in the constructor and then changed through the setters. Each button setter shows its own
 * button and the upper divider. It then shows the divider between the buttons only if the other
 * button is already visible. So after both setters have run, in either order, the divider between
 * the buttons is visible.
 */
package com.drasato.ispeaking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydanex.R;

public class CustomAlertDialog extends Dialog {
	private TextView mTvTitle, mTvMessage;
	private Button mBtnOk, mBtnCancle;
	private View mVBtnDiliver,mVDialogDiliver;

	public CustomAlertDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.pd_dialog_confirm);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.confirm_dialog_tv_title);
		mTvMessage = (TextView) findViewById(R.id.confirm_dialog_tv_msg);
		mBtnCancle = (Button) findViewById(R.id.confirm_dialog_btn_cancle);
		mBtnOk = (Button) findViewById(R.id.confirm_dialog_btn_ok);
		mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);
		mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);
	}

	/**
	 * A null title keeps the layout's existing text, while an empty string still replaces it;
	 * setMessage follows the same rule.
	 */
	public void setTitle(String mTitle) {
		if (mTitle != null) {
			mTvTitle.setText(mTitle);
		}
	}

	public void setMessage(String mMsg) {
		if (mMsg != null) {
			mTvMessage.setText(mMsg);
		}
	}

	/**
	 * A null text or listener keeps what the button already has, but the button is made visible in
	 * every case.
	 */
	public void setPdPositiveButton(String text, View.OnClickListener mOnClickListener) {
		if (text != null) {
			mBtnOk.setText(text);
		}
		if (mOnClickListener != null) {
			mBtnOk.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.VISIBLE);
		// If only this setter is called, the layout's own visibility for the cancel button decides
		// whether the divider between the buttons appears.
		if (mBtnCancle.getVisibility() == View.VISIBLE){
			mVBtnDiliver.setVisibility(View.VISIBLE);
		}else {
			mVBtnDiliver.setVisibility(View.GONE);
		}
	}

	public void setPdNegativeButton(String text, View.OnClickListener mOnClickListener) {
		if (text != null) {
			mBtnCancle.setText(text);
		}
		if (mOnClickListener != null) {
			mBtnCancle.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnCancle.setVisibility(View.VISIBLE);

		if (mBtnOk.getVisibility() == View.VISIBLE){
			mVBtnDiliver.setVisibility(View.VISIBLE);
		}else {
			mVBtnDiliver.setVisibility(View.GONE);
		}
	}
}
