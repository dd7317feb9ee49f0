/*
 * Plays a count-down GIF in a dimmed, key-blocking Dialog and then reports completion. show()
 * displays the dialog, loads count_down_gif into the image view, starts it, and posts message 100
 * to the handler after the GIF's duration plus 500 ms. When that message arrives and cp is set,
 * the handler calls cp.complete() and then close(), so the callback runs while the dialog is still
 * showing. show() and close() both do nothing if the Activity is finishing.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drasato.ispeaking.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 倒计时动画
 */
public class CountDownProgress {
    /**
     * The handler is built with the no-argument constructor, so it is bound to the Looper of the
     * thread that creates this object, and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With cp null the message is dropped, and the dialog stays on screen until close() is
            // called.
            if (msg.what == 100 && cp != null) {
                cp.complete();
                close();
            }
        }
    };

    private Activity context;
    private Dialog protocolDialog;
    ImageView count_down_image;

    public CountDownComplete cp;

    /**
     * 倒计时完成回调接口
     *
     */
    public interface CountDownComplete {
        void complete();
    }

    public CountDownProgress(Activity context, int rowId) {
        this.context = context;
        protocolDialog = new Dialog(context, R.style.ActionSheet);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_count_down, null);

        count_down_image = (ImageView) layout.findViewById(R.id.count_down_image);

        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setContentView(layout);
        protocolDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // All keys are consumed, so Back cannot skip the count-down.
                return true;
            }
        });

        Window window = protocolDialog.getWindow();
        WindowManager.LayoutParams lp = protocolDialog.getWindow().getAttributes();
        // FLAG_DIM_BEHIND together with dimAmount 0.3 darkens the content behind the dialog by 30
        // percent.
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void show() {
        if (protocolDialog != null && !protocolDialog.isShowing() && context != null
                && !context.isFinishing()) {
            protocolDialog.show();
            try {
                GifDrawable gifFromResource = new GifDrawable(context.getResources(), R.drawable.count_down_gif);
                count_down_image.setImageDrawable(gifFromResource);
                gifFromResource.start();
                // The delay is the GIF's duration plus 500 ms; for example, a 3000 ms GIF posts
                // message 100 after 3500 ms.
                int durition = gifFromResource.getDuration() + 500;
                handler.sendEmptyMessageDelayed(100,durition);
            } catch (IOException e) {
                // If the GIF cannot be read, no message is posted, so complete() is never called
                // for this show().
                e.printStackTrace();
            }
        }
    }

    public void close() {
        if (protocolDialog != null && protocolDialog.isShowing() && context != null
                && !context.isFinishing()) {
            protocolDialog.dismiss();
        }
    }

}
