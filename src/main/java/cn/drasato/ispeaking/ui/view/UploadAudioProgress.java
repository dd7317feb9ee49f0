/*
 * Full-screen upload dialog that shows a progress bar and then a success animation. The
 * constructor builds the dialog from an inflated layout and blocks every key and outside touch so
 * the user cannot close it. It also computes a size from the screen height minus the status bar.
 * Callers call show(), feed onProgress with values, call success() when the upload ends, and call
 * close() to remove the dialog; show and close both check that the Activity is not finishing.
 */
package cn.drasato.ispeaking.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

/**
 * / 自定义上传录音的界面
 */
public class UploadAudioProgress {
    ProgressBar upload_audio_progress;
    LinearLayout upload_audio_tip_ll;
    FrameLayout upload_success_fl;
    ImageView upload_success;
    TextView add_lable;
    private Activity context;
    private Dialog protocolDialog;
    /**
     * Defaults to true; this class only stores it and returns it to callers.
     */
    private boolean isCancleActivity = true;

    public UploadAudioProgress(Activity context) {
        this.context = context;
        protocolDialog = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout fragment_profile = (RelativeLayout) inflater.inflate(R.layout.upload_audio_progrwss, null);
        upload_audio_progress = (ProgressBar) fragment_profile.findViewById(R.id.upload_audio_progress);
        upload_success_fl = (FrameLayout) fragment_profile.findViewById(R.id.upload_success_fl);
        add_lable = (TextView)fragment_profile.findViewById(R.id.add_lable);
        protocolDialog.setCanceledOnTouchOutside(false);
        upload_audio_tip_ll = (LinearLayout) fragment_profile.findViewById(R.id.upload_audio_tip_ll);
        upload_success = (ImageView) fragment_profile.findViewById(R.id.upload_success);
        protocolDialog.setContentView(fragment_profile);
        // 屏蔽所有按键，上传过程中无法关闭
        protocolDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, including Back, so the dialog stays up until
                // close() is called.
                return true;
            }
        });
        Window window = protocolDialog.getWindow(); // 得到对话框的窗口
        WindowManager.LayoutParams lp = window.getAttributes();
        // 获取屏幕的宽和高
        DisplayMetrics dm = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取statusBar的高度
        Rect rect = new Rect();
        View view = context.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // 设置对话框的高和宽
        lp.height = dm.heightPixels - rect.top;
        lp.width = dm.widthPixels;
    }

    public boolean isCancleActivity() {
        return isCancleActivity;
    }

    public void setIsCancleActivity(boolean isCancleActivity) {
        this.isCancleActivity = isCancleActivity;
    }

    public void show() {
        // Skips a second show and any show for a finishing Activity, since adding a window for a
        // finishing Activity can fail.
        if (protocolDialog != null && !protocolDialog.isShowing() && context != null && !context.isFinishing()) {
            protocolDialog.show();
        }
    }

    public void success(String nowIntegralFlag) {
        upload_audio_tip_ll.setVisibility(View.GONE);
        upload_success_fl.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        // The success icon grows from zero to full size on both axes over 500 ms.
        ObjectAnimator.ofPropertyValuesHolder(upload_success, pvhY, pvhZ).setDuration(500).start();
        // nowIntegralFlag must not be null. For "0" the label plays its animation and is hidden
        // 1000 ms later; for any other value it is hidden at once.
        if (nowIntegralFlag.equals("0")) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
            add_lable.startAnimation(animation);
            // new Handler() binds to the calling thread's looper, so success must be called on a
            // thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    add_lable.setVisibility(View.GONE);
                }
            }, 1000);
        }else {
            add_lable.setVisibility(View.GONE);
        }
    }

    public void close() {
        // Runs only while the dialog is showing, so calling close twice, or before show, does
        // nothing.
        if (protocolDialog != null && protocolDialog.isShowing() && context != null && !context.isFinishing()) {
            protocolDialog.cancel();
            protocolDialog.dismiss();
        }
    }

    /**
     * The value goes straight to the bar, which clamps it to its range.
     */
    public void onProgress(int process) {
        upload_audio_progress.setProgress(process);
    }
}
