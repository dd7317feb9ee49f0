/*
 * Wraps a caller-supplied view in a dialog that sits centered in its window. The constructors
 * store the view and one cancel flag. onCreate inflates the shared base layout, replaces whatever
 * is in its container with that view, then sets the window gravity to center. The view is added
 * only when the dialog is first created, so it has to be passed in at construction.
 */
package cn.drasato.ispeaking.notice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.drasato.ispeaking.R;

public class CenterDialog extends Dialog {

    private Context context;
    private View view;

    private RelativeLayout mContainer;

    public CenterDialog(@NonNull Context context, View view) {
        // This two-argument form leaves the dialog cancelable by back press and by outside touch.
        this(context, R.style.Theme_Dialog_From_Center, view, true);
    }

    public CenterDialog(@NonNull Context context, View view, boolean cancle) {
        this(context , R.style.Theme_Dialog_From_Center, view, cancle);
    }

    public CenterDialog(@NonNull Context context, @StyleRes int themeResId, View view, boolean cancle) {
        super(context, themeResId);
        this.context = context;
        this .view = view;
        // One flag drives both outside-touch and back-key cancelling, so these constructors set
        // them together.
        init(cancle);
    }

    private void init(boolean cancle) {
        setCanceledOnTouchOutside(cancle);
        setCancelable(cancle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog);

        initView();
        initValue();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mContainer = (RelativeLayout) findViewById(R.id.base_dialog_container);
        // Clears the container first so only the supplied view shows; a null view leaves the
        // container empty.
        mContainer.removeAllViews();
        if(this.view != null) {
            mContainer.addView(this.view);
        }
    }

    /**
     * 初始化数据
     */
    private void initValue() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        context.getResources().getDisplayMetrics();
        // Gravity takes effect by reading the window attributes, changing them and writing them
        // back with setAttributes.
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
