/*
 * Wraps a Dialog that shows the answer_detail_tip layout as a tip overlay on the given Activity.
 * The constructor inflates the layout, makes the dialog ignore outside touches and swallow every
 * key event, and writes a width and height derived from the display into the window's attributes.
 * Callers fetch the inflated layout or its tip_container child to fill it in, then call show() and
 * close(). Both check whether the dialog is showing, so repeated calls do nothing.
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
import android.widget.LinearLayout;

import cn.drasato.ispeaking.R;

public class AnswerFirstTipWindow {
    private Activity context;
    private Dialog protocolDialog;
    LinearLayout layout;

    public AnswerFirstTipWindow(Activity context) {
        this.context = context;
        protocolDialog = new Dialog(context, R.style.ActionSheet);
        layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.answer_detail_tip, null);


        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setContentView(layout);
        protocolDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, Back included, so only close() dismisses the
                // dialog.
                return true;
            }
        });

        Window window = protocolDialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();

        // dm receives the display size in pixels, and rect.top below is the top of the activity's
        // visible frame. Height therefore becomes, for example, 1920 - 72 = 1848 px, and width is
        // the full display width.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 通过Rect可以知道activity现在显示的区域
        Rect rect = new Rect();
        // 拿到您的界面根View
        View view = context.getWindow().getDecorView();
        // 获取可见显示区域
        view.getWindowVisibleDisplayFrame(rect);

        // 获取状态栏的高度
        lp.height = dm.heightPixels - rect.top;// 设置window窗口高度为全屏
        lp.width = dm.widthPixels;// 设置window 窗口为全屏
    }

    /**
     * 得到TipContainerView
     *
     * @return
     */
    public LinearLayout getTipContainerView() {
        // The child is looked up again on each call, and the result is null if the layout has no
        // tip_container view.
        LinearLayout tip_image = (LinearLayout) layout.findViewById(R.id.tip_container);
        return tip_image;
    }

    public void show() {
        // The dialog is shown only when it is not already visible and the owning Activity is not
        // finishing.
        if (protocolDialog != null && !protocolDialog.isShowing() && context != null
                && !context.isFinishing()) {

            protocolDialog.show();
        }
    }

    public void close() {
        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
        }
    }

    /**
     * 获取layout
     * @return
     */
    public LinearLayout getTipContainerViewLl() {
        return layout;
    }

}
