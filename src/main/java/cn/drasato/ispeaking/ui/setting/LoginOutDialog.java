/*
 * Shows a bottom-anchored confirmation for logging out. Each constructor sets a layout, then
 * initView stretches the window to full width at the bottom of the screen and wires the confirm
 * and cancel buttons. Confirm dismisses the dialog and then calls loginOutClick.loginOutOk();
 * cancel only dismisses.
 */
package cn.drasato.ispeaking.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.drasato.ispeaking.R;

/**
 * 类描述:该Ｄｉａｌｏｇ用来退出登录
 */
public class LoginOutDialog extends Dialog implements View.OnClickListener {

    private Activity context;

    public Context getActivityContext(){
        return context;
    }


    public  LoginOutDialog(Activity context){
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_loginout);
        this.context=context;
        // setContentView must run before initView, whose findViewById calls search the content
        // just set.
        initView();
    }


    /**
     * The given layout must contain buttons with the ids loginout_ok and loginout_cancle, since
     * initView looks both up and sets listeners on them.
     */
    public LoginOutDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(layoutId);
        this.context=context;
        initView();
    }



    private void initView() {
        Window window = this.getWindow();// 得到对话框的窗口．
        window.setWindowAnimations(R.style.main_menu_animstyle);// 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the display height, together with full width and wrapped height,
        // places the dialog along the bottom edge of the screen.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        // 以下的值可以调整大小
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this. setCanceledOnTouchOutside(true);
        Button loginout_ok= (Button) findViewById(R.id.loginout_ok);
        loginout_ok.setOnClickListener(this);
        Button loginout_cancle= (Button) findViewById(R.id.loginout_cancle);
        loginout_cancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginout_ok:
                this.dismiss();
                // The callback runs after dismissing, and loginOutClick is read without a null
                // check, so callers assign it before the dialog is shown.
                loginOutClick.loginOutOk();
                break;
            case R.id.loginout_cancle:
                this.dismiss();
                break;
        }

    }


    public interface LoginOutClick{
        public void loginOutOk();
    }
    /**
     * Set by the caller to receive the confirm action.
     */
    public LoginOutClick loginOutClick;
}
