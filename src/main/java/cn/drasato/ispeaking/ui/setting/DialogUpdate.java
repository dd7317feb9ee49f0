/*
 * Shows an action-sheet style dialog with two option buttons, a cancel button and a message line.
 * It dismisses itself and then reports the pressed button to a ButtonClick listener as 1, 2 or 3.
 * Both constructors set the content view before initView looks up child views, so a custom layout
 * must contain the item_1, item_2, btn_cancle and message ids. Neither an outside touch nor any
 * key closes it, so only its buttons do, and show sizes it to 70 percent of the display width.
 */
package cn.drasato.ispeaking.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class DialogUpdate extends Dialog implements View.OnClickListener {
    Button item_1;
    Button item_2;
    Button btn_cancle;
    private Activity context;
    /**
     * The listener is optional. If it is null, a button press only dismisses the dialog.
     */
    public ButtonClick buttonClick;

    public Context getActivityContext() {
        return context;
    }

    public interface ButtonClick {
        void click(int type);
    }

    private TextView messageTv;

    public DialogUpdate(Activity context) {
        super(context, R.style.ActionSheet);
        setContentView(R.layout.dialog_update);
        this.context = context;
        initView();
    }

    public DialogUpdate(Activity context, int layoutId) {
        super(context, R.style.ActionSheet);
        setContentView(layoutId);
        this.context = context;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        item_1 = (Button) findViewById(R.id.item_1);
        item_1.setOnClickListener(this);
        item_2 = (Button) findViewById(R.id.item_2);
        item_2.setOnClickListener(this);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        messageTv = (TextView) findViewById(R.id.message);

        Button mBtnCancle = (Button) findViewById(R.id.btn_cancle);
        mBtnCancle.setOnClickListener(this);
        // Returning true consumes every key event, including back, so the key never cancels the
        // dialog.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    @Override
    public void show() {
        // The window width is applied after super.show. For example, a 1080-pixel-wide display
        // gives 756.
        super.show();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.7); // 设置宽度
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the dialog before the callback runs, so the callback may safely
        // show another dialog.
        switch (v.getId()) {
            case R.id.item_1:
                dismiss();
                if (buttonClick != null)
                    buttonClick.click(1);
                break;
            case R.id.item_2:
                dismiss();
                if (buttonClick != null)
                    buttonClick.click(2);
                break;
            case R.id.btn_cancle:
                dismiss();
                if (buttonClick != null)
                    buttonClick.click(3);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves item_1 as the only visible button, with a different background and no divider lines,
     * for a dialog that cannot be declined.
     */
    public void setNOclick() {
        item_2.setVisibility(View.GONE);
        btn_cancle.setVisibility(View.GONE);
        item_1.setBackgroundResource(R.drawable.photo_camera_selector);
        findViewById(R.id.line_cancle).setVisibility(View.GONE);
        findViewById(R.id.line_1).setVisibility(View.GONE);
    }
}
