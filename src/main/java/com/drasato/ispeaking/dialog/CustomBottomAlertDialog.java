/*
 * Shows a full-width message sheet with one action button and a close icon that dismisses it,
 * using either a default layout or one the caller passes. initView sizes the window to the screen
 * width and the content height, sets its y offset to the display height and lets a touch outside
 * cancel it. The setters write straight into the views found there, so any layout passed in must
 * contain the same view ids.
 */
package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.R;

public class CustomBottomAlertDialog extends Dialog {
	private static final String TAG = "CustomBottomAlertDialog";
	private Activity context;
	private Button mButton;
	private TextView mTvMessage;
	private View mView;
	private ImageView mIvError;

	public Context getActivityContext() {
		return context;
	}

	public CustomBottomAlertDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.custom_popwindow_bottom);
		this.context = context;
		initView();
	}

	public CustomBottomAlertDialog(Activity context, int layoutRes) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutRes);
		this.context = context;
		initView();
	}

	private void initView() {
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The y offset is the display height in pixels, for example 1920 on a 1080x1920 screen.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the edited layout params back to the window so the size and position take effect.
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);

		mTvMessage = (TextView) findViewById(R.id.custom_tv_message);
		mButton = (Button) findViewById(R.id.custom_button);
		mView = findViewById(R.id.view_subtransparent);
		mIvError = (ImageView) findViewById(R.id.custom_iv_error);

		// Closing through the icon only dismisses the dialog; the action button does nothing until
		// a listener is set with setmOncClickListener.
		mIvError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomBottomAlertDialog.this.dismiss();
			}
		});
	}

	/**
	 * There is no null check here, unlike the setters of the plain alert dialog.
	 */
	public void setmTvMessage(String mmTvMessage) {
		this.mTvMessage.setText(mmTvMessage);
	}

	public void setButtonText(String mmText) {
		mButton.setText(mmText);
	}

	public void setmOncClickListener(View.OnClickListener mOncClickListener) {
		mButton.setOnClickListener(mOncClickListener);
	}

}
