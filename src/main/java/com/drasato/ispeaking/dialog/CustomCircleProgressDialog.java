/*
 * Shows a full-screen progress dialog built from two round progress bars in the layout: a
 * background ring fixed at 100 and a foreground ring that starts at 0 and moves through
 * updateProgess. The user can neither back out of the dialog nor tap outside to close it. The only
 * user action is the cancel text, whose listener the caller supplies, and the caller has to
 * dismiss the dialog.
 */
package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ispeaking.view.OriRoundProgressBar;

public class CustomCircleProgressDialog extends Dialog {

	private static final String TAG = "CustomDatePickerDialog";

	private Activity context;

	private TextView mTvCancle;

	private OriRoundProgressBar mRoundProgressBar, mmRoundProgressBarBg;

	public Context getActivityContext() {
		return context;
	}

	public CustomCircleProgressDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_circle_progress);
		this.context = context;
		initView();
	}

	public CustomCircleProgressDialog(Activity context, int layoutRes) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutRes);
		this.context = context;
		initView();
	}

	private void initView() {
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height is MATCH_PARENT here, unlike the content-height bottom sheets, so the window
		// covers the whole screen.
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		// Must come after setCanceledOnTouchOutside(true), which turns cancelable on as a side
		// effect; this call turns it off again so neither the back key nor an outside touch
		// cancels the dialog.
		setCancelable(false);
		mRoundProgressBar = (OriRoundProgressBar) findViewById(R.id.rp_progress);
		mRoundProgressBar.setProgress(0);

		mmRoundProgressBarBg = (OriRoundProgressBar) findViewById(R.id.rp_bg);
		mmRoundProgressBarBg.setProgress(100);

		// The cancel text gets no listener until setCancleListener is called, so a tap on it does
		// nothing before then.
		mTvCancle = (TextView) findViewById(R.id.tv_cancle_download);
	}

	public void setCancleListener(final View.OnClickListener mmCancleListener) {
		mTvCancle.setOnClickListener(mmCancleListener);
	}

	/**
	 * Passes the value unchanged to the foreground ring; no clamping or scaling happens here.
	 */
	public void updateProgess(int progress) {
		mRoundProgressBar.setProgress(progress);
	}

}
