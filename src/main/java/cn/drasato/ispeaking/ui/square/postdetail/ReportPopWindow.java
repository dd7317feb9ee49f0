/*
 * Shows a small popup with a confirm and a cancel option for reporting a post. Confirm calls the
 * public report callback and then closes the popup; cancel only closes it. The caller must assign
 * report before confirm can be tapped.
 */
package cn.drasato.ispeaking.ui.square.postdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class ReportPopWindow extends PopupWindow implements View.OnClickListener {

    private View conentView;

    public ReportPopWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.post_report, null);
        setContentView(conentView);
        TextView report_ok = (TextView) conentView.findViewById(R.id.report_ok);
        report_ok.setOnClickListener(this);
        TextView report_cancle = (TextView) conentView
                .findViewById(R.id.report_cancle);
        report_cancle.setOnClickListener(this);
        // Focusable and outside-touchable, together with a background drawable, let taps outside
        // the popup and the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

    }

    /**
     * Set by the caller; onClick calls it on confirm before dismissing the popup.
     */
    public PostReport report;

    public interface PostReport {
        public void report();
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it still runs while the popup is showing.
        if (v.getId() == R.id.report_ok) {
            report.report();
            dismiss();
        } else if (v.getId() == R.id.report_cancle) {
            dismiss();
        }

    }

}
