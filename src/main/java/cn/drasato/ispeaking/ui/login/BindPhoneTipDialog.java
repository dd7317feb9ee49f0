/*
 * Wraps a Dialog that shows a styled tip and one confirm button and cannot be dismissed by the
 * user directly. The constructor inflates the layout into a Dialog with the ActionSheet style,
 * turns off outside-touch dismissal and consumes every key. The button only forwards to
 * exitAudioInterface.bindOk, so the caller decides whether to close. show and close act only when
 * the dialog's state would change and the owning activity is not finishing.
 */
package cn.drasato.ispeaking.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class BindPhoneTipDialog {
    /**
     * Read at click time, so it can be assigned after construction. While it is null, the button
     * does nothing.
     */
    public ExitAudioInterface exitAudioInterface;
    private Dialog protocolDialog;
    private Activity context;
    private boolean isCancleActivity = true;

    Button bind_ok;
    public TextView bindphone_tip;

    public boolean isCancleActivity() {
        return isCancleActivity;
    }
    public void setIsCancleActivity(boolean isCancleActivity) {
        this.isCancleActivity = isCancleActivity;
    }

    public BindPhoneTipDialog(Activity context) {
        this.context = context;

        protocolDialog = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the layout becomes the dialog's whole content view.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_bindphone_tip, null);
        protocolDialog.setCanceledOnTouchOutside(false);

        bind_ok = (Button) layout.findViewById(R.id.bind_ok);
        bind_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitAudioInterface != null) {
                    exitAudioInterface.bindOk();
                }
            }
        });
         bindphone_tip=(TextView)layout.findViewById(R.id.bindphone_tip);
        protocolDialog.setContentView(layout);

        // Consume every key so the dialog cannot be dismissed with the back key
        protocolDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });

    }
    /**
     * Works before or after show, since the text view exists from construction.
     */
    public void setText(Spanned text){
        bindphone_tip.setText(text);
    }
    public void show() {

        // Calling show twice is harmless. Showing a dialog for a finishing activity can throw a
        // window token error, which the second check avoids.
        if (protocolDialog != null && !protocolDialog.isShowing()) {
            if (this.context != null && !this.context.isFinishing()) {
                protocolDialog.show();

            }
        }

    }

    /**
     * Mirrors show: close does nothing when the dialog is hidden or the activity is finishing.
     */
    public void close() {
        if (protocolDialog != null && protocolDialog.isShowing()) {
            if (this.context != null && !this.context.isFinishing()) {
                protocolDialog.dismiss();

            }
        }

    }

    /**
     * Callback for the confirm button; bindOk is its only method.
     */
    public interface ExitAudioInterface {

        void bindOk();

    }


}
