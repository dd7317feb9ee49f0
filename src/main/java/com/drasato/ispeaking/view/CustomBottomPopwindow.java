/*
 * Shows a full-width message popup at the bottom of an activity, with a text line, an action
 * button and a close icon. The constructor inflates the layout, sizes the window and dims the host
 * activity's window to 0.4 alpha. show() applies the same dim before displaying, and the dismiss
 * listener restores full opacity however the popup closes.
 */
package com.drasato.ispeaking.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ispeaking.tools.L;
import com.drasato.ispeaking.tools.ScreenUtils;

public class CustomBottomPopwindow extends PopupWindow {
    private static final String TAG = "CustomBottomPopwindow";
    private  TextView mTvMessage;
    private  Button mButton;
    private  Activity mContext;
    private  View mView;
    private  ImageView mIvError;
    /**
     * When a message arrives, this handler sets the strip view to the semi-transparent colour. The
     * handler is bound to the looper of the thread that constructs the popup.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message message) {
            super.handleMessage(message);
            L.e(TAG,"  ++++++++++++++++++++++++++  mHandler XXXX ");
            mView.setBackgroundColor(mContext.getResources().getColor(R.color.subtransparent));
        }
    };

    public CustomBottomPopwindow(final Activity context) {
        super();
        mContext = context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mPopContentView = mLayoutInflater.inflate(R.layout.custom_popwindow_bottom,null);
        mTvMessage = (TextView) mPopContentView.findViewById(R.id.custom_tv_message);
        mButton = (Button) mPopContentView.findViewById(R.id.custom_button);
        mView = mPopContentView.findViewById(R.id.view_subtransparent);
        mIvError = (ImageView) mPopContentView.findViewById(R.id.custom_iv_error);
        mIvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the strip colour, then dismiss() fires the listener below, which restores
                // the window alpha.
                mView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                dismiss();
            }
        });
        setContentView(mPopContentView);
        // The width is the full screen width so the popup spans the bottom edge, while the height
        // follows its content.
        setWidth(ScreenUtils.getInstance(context).getScreenWidth());//设置高度和宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with setOutsideTouchable, lets a tap outside the popup
        // close it.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        setBackgroundDrawable(cd);//设置透明
        setAnimationStyle(R.style.AnimationFadeTop);//设置动画
        setOutsideTouchable(true);
        setFocusable(true);
        //设置背景
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.4f;//设置透明度
        context.getWindow().setAttributes(lp);
        //设置pop关闭监听，用于改变背景透明度
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                //dismiss的时候改回背景透明度
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });

    }
    public void setmTvMessage(String mTvMessage){
        this.mTvMessage.setText(mTvMessage);
    }
    public void setButtonText(String mBtnText){
        mButton.setText(mBtnText);
    }

    /**
     * Replaces any earlier listener on the button; clicking the button does not dismiss the popup
     * by itself.
     */
    public void setmOncClickListener(View.OnClickListener mOncClickListener) {
        this.mButton.setOnClickListener(mOncClickListener);
    }

    /**
     * Re-applies the 0.4 dim on each call, so a popup shown again after dismissal dims the host
     * window again.
     */
    public void show(View parent) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.4f;//设置透明度
        mContext.getWindow().setAttributes(lp);
        showAtLocation(parent, Gravity.BOTTOM, ScreenUtils.getInstance(mContext).getScreenHeight(), 0);
        update();
    }

}
