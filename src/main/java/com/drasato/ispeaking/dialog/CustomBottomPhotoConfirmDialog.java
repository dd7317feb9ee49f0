/*
 * Presents a bottom sheet with three buttons, sized and placed like the other bottom dialogs: full
 * width, content height, y offset at the display height, and closed by a touch outside. The single
 * listener passed to OnClickListener is attached to all three buttons, so the caller has to tell
 * them apart by the clicked view, for example by its id. setMessage changes only the first
 * button's label.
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

public class CustomBottomPhotoConfirmDialog extends Dialog {
	private Activity context;
	private Button mBtnPhone;
	private Button mBtnCamera;
	private Button mBtnCancle;

	public Context getActivityContext() {
		return context;
	}

	public CustomBottomPhotoConfirmDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_photo_confirm_choose);
		this.context = context;
		initView();
	}

	public CustomBottomPhotoConfirmDialog(Activity context, int layoutRes) {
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
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		mBtnPhone = (Button) findViewById(R.id.btn_phone);
		mBtnCamera = (Button) findViewById(R.id.btn_camera);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
	}

	/**
	 * Only the label of the first button (btn_phone) changes; the other two keep their layout
	 * text.
	 */
	public void setMessage(String message) {
		mBtnPhone.setText(message);
	}

	/**
	 * Replaces any listener already set on each of the three buttons; no button here dismisses the
	 * dialog on its own.
	 */
	public void OnClickListener(View.OnClickListener onClickListener) {
		mBtnPhone.setOnClickListener(onClickListener);
		mBtnCamera.setOnClickListener(onClickListener);
		mBtnCancle.setOnClickListener(onClickListener);
	}

}
