/*
 * Shows a Dialog over an Activity offering two choices, replay the audio or move on, and reports
 * the choice through AudioWindowInterface. The constructor inflates audio_again, wires the two
 * image buttons, blocks outside touches and all keys, and sizes the window attributes from the
 * display and the visible frame. The caller assigns audioWindowInterface, may relabel the next
 * button with setNextTitle, then calls show().
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class AudioAgainWindow {
    private Activity context;
    private Dialog protocolDialog;
    LinearLayout layout;
    TextView audio_next_tv;

    /**
     * This field is public and null until the host sets it. While it is unset, the replay button
     * does nothing at all, but the next button still closes the dialog.
     */
    public AudioWindowInterface audioWindowInterface;

    public AudioAgainWindow(Activity context) {
        this.context = context;
        protocolDialog = new Dialog(context, R.style.ActionSheet);
        layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.audio_again, null);


        ImageView audio_again = (ImageView) layout.findViewById(R.id.audio_again);
        audio_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here close() sits inside the null check, unlike the next button below, so a tap
                // with no listener leaves the dialog open.
                if (audioWindowInterface != null) {
                    close();
                    audioWindowInterface.audioAgain();
                }
            }
        });
        ImageView audio_next = (ImageView) layout.findViewById(R.id.audio_next);
        audio_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (audioWindowInterface != null) {
                    audioWindowInterface.audioNext();
                }
            }
        });
        audio_next_tv = (TextView) layout.findViewById(R.id.audio_next_tv);

        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setContentView(layout);
        protocolDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key keeps Back from dismissing the dialog, so the buttons and
                // close() are the only way out.
                return true;
            }
        });

        Window window = protocolDialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();

        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 通过Rect可以知道activity现在显示的区域
        Rect rect = new Rect();
        // 拿到您的界面根View
        View view = context.getWindow().getDecorView();
        // 获取可见显示区域
        view.getWindowVisibleDisplayFrame(rect);

        // The offset is set to zero. Height becomes the display height minus the visible frame's
        // top, e.g. 2340 - 80 = 2260 px, and width is the full display width.
        lp.x = 0;
        lp.y = 0;

        // 获取状态栏的高度
        lp.height = dm.heightPixels - rect.top;// 设置window窗口高度为全屏
        lp.width = dm.widthPixels;// 设置window 窗口为全屏
    }


    public void show() {
        if (protocolDialog != null && !protocolDialog.isShowing() && context != null
                && !context.isFinishing()) {

            protocolDialog.show();
        }
    }

    public boolean isShow() {
        // No null check is needed here because the constructor always creates protocolDialog.
        return protocolDialog.isShowing();
    }

    public void close() {
        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
        }
    }

    public void setNextTitle(String text) {
        // Sets the text of the audio_next_tv label, which is looked up once in the constructor.
        audio_next_tv.setText(text);
    }


    /**
     * The host implements this to react to the two buttons; each method is called only after
     * close() has run.
     */
    public interface AudioWindowInterface {
        void audioAgain();

        void audioNext();
    }
}
