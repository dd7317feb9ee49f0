/*
 * Dialog shown with a given theme whose back-key handler is empty, so pressing back neither
 * cancels nor dismisses it.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 录音对话框：返回键不关闭，录音只由 close() 或时间上限结束。
 */
public class CustomerDialog extends Dialog {

    public CustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
    }
}
