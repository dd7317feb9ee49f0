/*
 * Wraps a modal two-button dialog built from a layout and forwards each button press to an
 * ExitAudioInterface set by the caller. Touches outside and every key are consumed, so the dialog
 * goes away only through close(). show() and close() each check whether the dialog is showing, so
 * repeated calls do nothing extra, and show() also does nothing once the activity is finishing.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.drasato.ispeaking.R;

public class ExistAudioDialog {
	private Dialog protocolDialog;
	private Activity context;

	Button exit_audio_left, exit_audio_right;
	/**
	 * This public field is read at click time, and while it is null, button presses are ignored;
	 * the buttons never dismiss the dialog themselves.
	 */
	public ExitAudioInterface exitAudioInterface;

	private boolean isCancleActivity = true;

	public ExistAudioDialog(Activity context) {
		this.context = context;
		protocolDialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.exit_audio_dialog, null);
		protocolDialog.setCanceledOnTouchOutside(false);
		exit_audio_left = (Button) layout.findViewById(R.id.exit_aodio_left);
		exit_audio_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (exitAudioInterface != null) {
					exitAudioInterface.exitLeft();
				}
			}
		});
		
		exit_audio_right = (Button) layout.findViewById(R.id.exit_aodio_right);
		exit_audio_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (exitAudioInterface != null) {
					exitAudioInterface.exitRight();
				}
			}
		});
		
		protocolDialog.setContentView(layout);
		// swallow all key events, including back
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
		// Skipped when the dialog is already up or the activity is finishing, so a second call
		// adds nothing.
		if (protocolDialog != null && !protocolDialog.isShowing()
				&& context != null && !context.isFinishing()) {
			protocolDialog.show();
		}
	}

	/**
	 * Dismissal also happens when the activity is already finishing.
	 */
	public void close() {
		if (protocolDialog != null && protocolDialog.isShowing()
				&& context != null) {
			protocolDialog.dismiss();
		}
	}

	public interface ExitAudioInterface {
		public void exitLeft();
		public void exitRight();
	}
}
