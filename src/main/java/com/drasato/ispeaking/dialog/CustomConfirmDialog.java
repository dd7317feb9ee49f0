/*
 * Shows a bottom sheet with a message, a close icon and one confirm button, reusing the default
 * layout of the bottom alert dialog. Both the icon and the button dismiss the dialog. Only the
 * button then notifies the registered OnTxtCallBackListener, and always with an empty string, so
 * the callback signals confirmation rather than carrying text. A listener set after the dialog is
 * shown still applies, because the button reads the field at click time.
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

public class CustomConfirmDialog extends Dialog {

	private static final String TAG = "CustomDatePickerDialog";

	private Activity context;

	private ImageView mIvClose;

	private Button mBtnOk;

	private TextView mTvMessage;

	private OnTxtCallBackListener mOnTxtCallBackListener;

	public Context getActivityContext() {
		return context;
	}

	public CustomConfirmDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.custom_popwindow_bottom);
		this.context = context;
		initView();
	}

	public CustomConfirmDialog(Activity context, int layoutRes) {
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
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		// The layout must contain custom_iv_error, custom_button and custom_tv_message; this holds
		// for the default layout and has to hold for any layoutRes passed in.
		mIvClose = (ImageView) findViewById(R.id.custom_iv_error);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomConfirmDialog.this.dismiss();
			}
		});

		mBtnOk = (Button) findViewById(R.id.custom_button);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first; with no listener registered, the click only
				// closes it.
				CustomConfirmDialog.this.dismiss();
				if(null != mOnTxtCallBackListener){
					mOnTxtCallBackListener.onTxtCallBack("");
				}
			}
		});

		mTvMessage = (TextView) findViewById(R.id.custom_tv_message);

	}

	public void setMessage(String msg) {
		mTvMessage.setText(msg);
	}


	public void setOnTxtCallBackListener(OnTxtCallBackListener mOnTxtCallBackListener) {
		this.mOnTxtCallBackListener = mOnTxtCallBackListener;
	}

	public interface OnTxtCallBackListener {
		void onTxtCallBack(String text);
	}
}
