package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.sydanex.R;

/**
 * Small spinner shown in the middle of the screen while a request runs. The caller shows and
 * dismisses it; touches outside do not close it, the back key does.
 */
public class CustomMiniProgressDialog extends Dialog {

	public CustomMiniProgressDialog(Activity context) {
		super(context, R.style.ActionSheet);
		setContentView(R.layout.custom_progress_mini_dialog);
		setCanceledOnTouchOutside(false);
	}
}
