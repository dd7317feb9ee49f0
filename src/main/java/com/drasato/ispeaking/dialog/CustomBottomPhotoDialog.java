/*
 * Shows the same three-button bottom sheet as the confirm variant, with its own default layout and
 * no text setter. The context is stored as a plain Context, but initView casts it to Activity to
 * read the display height. So the one-argument constructor needs an Activity; any other Context
 * makes that cast throw ClassCastException.
 */
package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sydanex.R;

public class CustomBottomPhotoDialog extends Dialog {
	private Context context;
	private Button mBtnPhone;
	private Button mBtnCamera;
	private Button mBtnCancle;

	public Context getActivityContext() {
		return context;
	}

	public CustomBottomPhotoDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_photo_choose);
		this.context = context;
		initView();
	}

	public CustomBottomPhotoDialog(Activity context, int layoutRes) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(layoutRes);
		this.context = context;
		initView();
	}

	private void initView() {
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The cast here is what ties this dialog to an Activity, even though the field and the
		// first constructor accept any Context.
		wl.y = ((Activity) (context)).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		mBtnPhone = (Button) findViewById(R.id.btn_phone);
		mBtnCamera = (Button) findViewById(R.id.btn_camera);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
	}

	/**
	 * One listener serves all three buttons, so it has to branch on the clicked view; no button
	 * here closes the dialog by itself.
	 */
	public void OnClickListener(View.OnClickListener onClickListener) {
		mBtnPhone.setOnClickListener(onClickListener);
		mBtnCamera.setOnClickListener(onClickListener);
		mBtnCancle.setOnClickListener(onClickListener);
	}

}
