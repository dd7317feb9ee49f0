/*
 * Shows a modal loading dialog whose image plays a frame animation while the dialog is up. The
 * animation starts just before the dialog shows and stops right after it is dismissed. All keys
 * and outside touches are consumed, so only close() hides the dialog.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drasato.ispeaking.R;

public class LoadProgress {
	private Dialog protocolDialog;
	private Activity context;

	private boolean isCancleActivity = true;
	ImageView loadingView;
	AnimationDrawable animationDrawable; 
	public LoadProgress(Activity context) {
		this.context = context;
		protocolDialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_loadprogress, null);
		protocolDialog.setCanceledOnTouchOutside(false);
		loadingView = (ImageView) layout.findViewById(R.id.loadingView);
		// The loadingView drawable in dialog_loadprogress must be an AnimationDrawable, or this
		// cast throws ClassCastException.
		animationDrawable = (AnimationDrawable) loadingView.getDrawable();
		protocolDialog.setContentView(layout);
		protocolDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
	}

	public boolean isCancleActivity() {
		return isCancleActivity;
	}

	public void setIsCancleActivity(boolean isCancleActivity) {
		this.isCancleActivity = isCancleActivity;
	}

	public void show() {
		// The animation start and the show are both skipped when the dialog is already showing or
		// the activity is finishing.
		if (protocolDialog != null && !protocolDialog.isShowing()
				&& context != null && !context.isFinishing()) {
			animationDrawable.start();
			protocolDialog.show();
		}
	}

	public void close() {
		if (protocolDialog != null && protocolDialog.isShowing()
				) {
			protocolDialog.dismiss();
			animationDrawable.stop();
		}
	}
}
