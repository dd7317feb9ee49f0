/*
 * Builds a title-less update dialog whose layout holds the same title, message, button and divider
 * ids as the confirm dialog plus a progress bar and a number text. The constructor sets the layout
 * and looks every view up, and callers reach the two extra views through the getters to change
 * them from outside.
 */
package cn.drasato.ispeaking.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class SharkUpdateDialog extends Dialog {

	private TextView mTvTitle; // 标题栏文字控件

	private TextView mTvMessage; // 中间信息文字控件

	private Button mBtnCancle; // 取消按钮

	private Button mBtnOk; // 确定按钮

	private View mVBtnDiliver; // 按纽之间的分隔线

	private View mVDialogDiliver; // 主窗体的上下分隔线
	private ProgressBar mProgress;
	private TextView mTvNum;

	public SharkUpdateDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.shark_dialog_update);
		initView();
	}

	/**
	 * 初使化视图
	 */
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.confirm_dialog_tv_title);

		mTvMessage = (TextView) findViewById(R.id.confirm_dialog_tv_msg);

		mBtnCancle = (Button) findViewById(R.id.confirm_dialog_btn_cancle);
		mBtnOk = (Button) findViewById(R.id.confirm_dialog_btn_ok);

		mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);
		mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);

		// These two views are only looked up here; nothing else in this class writes to them.
		mProgress = (ProgressBar) findViewById(R.id.update_progress);
		mTvNum = (TextView) findViewById(R.id.update_num);
	}

	public void setTitle(String title) {
		if (title != null) {
			mTvTitle.setText(title);
		}
	}

	public void setMessage(String message) {
		if (message != null) {
			mTvMessage.setText(message);
		}
	}

	/**
	 * A null name or listener keeps what the layout or an earlier call set, but the OK button and
	 * both dividers become visible each time.
	 */
	public void setPdPositiveButton(String name,
			View.OnClickListener mOnClickListener) {
		if (name != null) {
			mBtnOk.setText(name);
		}
		if (mOnClickListener != null) {
			mBtnOk.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.VISIBLE);
		mVBtnDiliver.setVisibility(View.VISIBLE);
	}

	public ProgressBar getmProgress() {
		return mProgress;
	}

	/**
	 * Only replaces the reference this dialog hands out; the view inside the shown layout is left
	 * as it is.
	 */
	public void setmProgress(ProgressBar mProgress) {
		this.mProgress = mProgress;
	}

	public TextView getmTvNum() {
		return mTvNum;
	}

	public void setmTvNum(TextView mTvNum) {
		this.mTvNum = mTvNum;
	}

	/**
	 * Same rule as the positive button: the cancel button and both dividers are made visible even
	 * when both arguments are null.
	 */
	public void setPdNegativeButton(String name,
			View.OnClickListener mOnClickListener) {
		if (name != null) {
			mBtnCancle.setText(name);
		}
		if (mOnClickListener != null) {
			mBtnCancle.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnCancle.setVisibility(View.VISIBLE);
		mVBtnDiliver.setVisibility(View.VISIBLE);
	}

}
