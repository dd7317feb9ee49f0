/*
 * Shows a popup with two exam options, with the IELTS option selected at start. A tap moves the
 * selected state to the tapped option, reports "IELTS" or "TOEFL" through highSelect and closes
 * the popup. Every dismissal, whether from a tap or an outside touch, also calls
 * highSelect.dismiss. highSelect must therefore be assigned before the popup is shown.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class HighFreSelectDialog extends PopupWindow implements View.OnClickListener {
    public HighSelect highSelect;
    private View conentView;
    /**
     * Tracks the option currently marked selected, so a tap can clear it when another option takes
     * over.
     */
    private TextView selectedTextView;
    public HighFreSelectDialog(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.high_fre_select_item, null);
        setContentView(conentView);
        /**雅思*/
        TextView lelts = (TextView) conentView.findViewById(R.id.lelts);
        lelts.setSelected(true);
        selectedTextView=lelts;
        lelts.setOnClickListener(this);
        /**托福**/
        TextView toefl = (TextView) conentView.findViewById(R.id.toefl);
        toefl.setOnClickListener(this);


        // Focusable together with outside touchable lets a touch outside the window dismiss it,
        // which runs the overridden dismiss below.
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lelts) {
            v.setSelected(true);
            selectedTextView.setSelected(false);
            selectedTextView=(TextView)v;
            highSelect.select("IELTS");
            // This calls the overridden dismiss, so the listener receives select followed by
            // dismiss.
            dismiss();
        } else if (v.getId() == R.id.toefl) {
            v.setSelected(true);
            selectedTextView.setSelected(false);
            selectedTextView=(TextView)v;
            highSelect.select("TOEFL");
            dismiss();
        }
    }

    public interface HighSelect{
        void select(String name);
        void dismiss();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window closes, on every dismissal path.
        highSelect.dismiss();
    }
}
