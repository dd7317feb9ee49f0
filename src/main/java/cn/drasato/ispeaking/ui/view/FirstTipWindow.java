/*
 * Shows a tip overlay from the first_tip_window layout, which the caller fills and handles through
 * getTipImageView and getTipContainerView. Touches outside and all key events are consumed, so
 * only close() removes it. The constructor reads the display size and the activity's visible frame
 * to work out a width and height for the window's layout parameters.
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
import android.widget.RelativeLayout;

import cn.drasato.ispeaking.R;

public class FirstTipWindow {
	private Dialog protocolDialog;
	private Activity context;

	RelativeLayout layout;

	public FirstTipWindow(Activity context) {
		this.context = context;
		protocolDialog = new Dialog(context, R.style.ActionSheet);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(
				R.layout.first_tip_window, null);
		protocolDialog.setCanceledOnTouchOutside(false);

		protocolDialog.setContentView(layout);
		// Returning true for every key, back included, keeps the user from dismissing the tip.
		protocolDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		Window window = protocolDialog.getWindow();    
        WindowManager.LayoutParams lp = window.getAttributes();      
  
        DisplayMetrics dm = new DisplayMetrics();  
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
  
        Rect rect = new Rect();  
        View view = context.getWindow().getDecorView();  
        view.getWindowVisibleDisplayFrame(rect);  
          

        lp.x = 0;  
        lp.y = 0; 
        
        
        
        // full screen below the status bar
        lp.height = dm.heightPixels - rect.top;  
        lp.width = dm.widthPixels;  
	}

	public ImageView getTipImageView(){
		// The view is looked up again on each call, not cached.
		ImageView tip_image = (ImageView) layout
				.findViewById(R.id.tip_image);
		return tip_image;
	}
	
	public RelativeLayout getTipContainerView(){
		return layout;
	}
	
	public void show() {
		if (protocolDialog != null && !protocolDialog.isShowing()
				&& context != null && !context.isFinishing()) {
			protocolDialog.show();
		}
	}
	
	public boolean isShow(){
		return protocolDialog.isShowing();
	}

	public void close() {
		if (protocolDialog != null && protocolDialog.isShowing()) {
			protocolDialog.dismiss();
		}
	}

}
