/*
 * Shows a full-width dialog at the bottom of the screen with six report reasons and a cancel
 * button. Tapping a reason closes the dialog and passes that reason's number, 1 to 6, to the
 * public reportChoice callback, so the caller must set that callback before a reason can be
 * tapped. Cancel only closes the dialog. Both constructors set the content view before initView
 * runs, because initView looks up the buttons in that layout.
 */
package cn.drasato.ispeaking.ui.square.postdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.drasato.ispeaking.R;

public class CustomReportDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as an Activity rather than a plain Context because initView reads the display height
     * from its WindowManager.
     */
    private Activity context;

    /**
     * Assigned by the caller after construction; onClick calls it for every reason button, so it
     * has to be set before the dialog is shown.
     */
    public ReportChoice reportChoice;
    public Context getActivityContext() {
        return context;
    }

    public CustomReportDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_report);
        this.context = context;
        initView();
    }

    /**
     * A custom layout must still contain item_1 to item_6 and btn_cancle, because initView looks
     * up each of those ids and attaches a click listener to it.
     */
    public CustomReportDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(layoutId);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window vertically by the full display height, which pushes the full-width,
        // wrap-height window to the bottom edge.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited x, y, width and height to the window.
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
        Button item_1 = (Button) findViewById(R.id.item_1);
        item_1.setOnClickListener(this);
        Button item_2 = (Button) findViewById(R.id.item_2);
        item_2.setOnClickListener(this);
        Button item_3 = (Button) findViewById(R.id.item_3);
        item_3.setOnClickListener(this);
        Button item_4 = (Button) findViewById(R.id.item_4);
        item_4.setOnClickListener(this);
        Button item_5 = (Button) findViewById(R.id.item_5);
        item_5.setOnClickListener(this);
        Button item_6 = (Button) findViewById(R.id.item_6);
        item_6.setOnClickListener(this);
        Button mBtnCancle = (Button) findViewById(R.id.btn_cancle);
        mBtnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each reason dismisses the dialog first and then reports its number, so the callback runs
        // after the dialog has closed; btn_cancle dismisses without calling back.
        switch (v.getId()) {
            case R.id.btn_cancle:
                this.dismiss();
                break;
            case R.id.item_1:
                this.dismiss();
                reportChoice.reportChoice(1);
                break;
            case R.id.item_2:
                this.dismiss();
                reportChoice.reportChoice(2);
                break;
            case R.id.item_3:
                this.dismiss();
                reportChoice.reportChoice(3);
                break;
            case R.id.item_4:
                this.dismiss();
                reportChoice.reportChoice(4);
                break;
            case R.id.item_5:
                this.dismiss();
                reportChoice.reportChoice(5);
                break;
            case R.id.item_6:
                this.dismiss();
                reportChoice.reportChoice(6);
                break;
        }
    }
    /**
     * The choice passed here matches the button number, for example item_4 gives 4.
     */
    public interface ReportChoice {
        public void reportChoice(int choice);
    }
}
