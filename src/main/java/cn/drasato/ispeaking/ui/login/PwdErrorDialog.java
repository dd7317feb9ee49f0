/*
 * Shows a modal two-button error dialog that the user cannot dismiss with Back or an outside tap.
 * The constructor inflates dialog_pwd_error, sends the left and right button taps to the public
 * exitAudioInterface field, and sets a key listener that swallows every key. Callers assign that
 * field after construction. They then call show() and close(). Both calls do nothing once the host
 * Activity is finishing.
 */
package cn.drasato.ispeaking.ui.login;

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

public class PwdErrorDialog {
    private Activity context;
    /**
     * A single Dialog is built once in the constructor and reused for every show() and close()
     * pair.
     */
    private Dialog protocolDialog;
    Button exit_audio_left;
    Button exit_audio_right;
    public PwdErrorDialog(Activity mycontext) {
        super();
        this.context = mycontext;
        protocolDialog = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.dialog_pwd_error, null);
        // Together with the key listener below, this means the dialog closes only through close(),
        // which callers usually invoke from a button callback.
        protocolDialog.setCanceledOnTouchOutside(false);
        exit_audio_left = (Button) view.findViewById(R.id.exit_aodio_left);
        exit_audio_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, not at construction, so it may be assigned
                // later. While it is null, a tap does nothing.
                if (exitAudioInterface != null) {
                    exitAudioInterface.exitLeft();
                }

            }
        });
        exit_audio_right = (Button) view.findViewById(R.id.exit_aodio_right);
        exit_audio_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exitAudioInterface != null) {
                    exitAudioInterface.exitRight();
                }

            }
        });
        protocolDialog.setContentView(view);
        // 拦截所有按键，返回键不关闭对话框
        protocolDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes every key event, including Back, so the dialog never
                // reaches its default Back handling.
                return true;
            }
        });


    }
    private boolean isCancleActivity = true;


    public boolean isCancleActivity() {
        return isCancleActivity;
    }

    public void setIsCancleActivity(boolean isCancleActivity) {
        this.isCancleActivity = isCancleActivity;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Skipping show() while already showing avoids stacking calls. Skipping it while the
        // Activity is finishing avoids adding a window to an Activity that is going away.
        if (protocolDialog != null &&
                !protocolDialog.isShowing() && context != null && !context.isFinishing()) {
            protocolDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void close() {
        // Dismisses only a dialog that is currently showing, so calling close() twice is harmless.
        if (protocolDialog != null &&
                protocolDialog.isShowing() && context != null && !context.isFinishing()) {
            protocolDialog.dismiss();
        }
    }

    // 左右按钮点击回调
    public interface ExitAudioInterface {
        public void exitLeft();

        public void exitRight();
    }

    /**
     * Public so the host can attach handlers. If it is left null, both buttons are inert and the
     * dialog cannot be closed from its own UI.
     */
    public ExitAudioInterface exitAudioInterface;

}
