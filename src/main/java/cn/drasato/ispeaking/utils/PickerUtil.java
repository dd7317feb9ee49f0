/*
 * Wraps a TimePickerView that is given a title, the given date or else the current time,
 * non-cyclic wheels and cancelable set to true. showDatePicker installs a selection listener that
 * stores the chosen date back into the picker before passing it to the caller, then shows the
 * picker. This object is registered as the picker's ShowSwitch and forwards show and dismiss to
 * its own public showSwitch field, which must be assigned before either is called.
 */
package cn.drasato.ispeaking.utils;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Date;

/** 
  * @ClassName: PickerUtil 
  * @Description: 底部框选择 时间的工具类 
  */
public class PickerUtil implements BasePickerView.ShowSwitch {
	
	private Context context;
	private Date date;
	private String title;
	public ShowSwitch showSwitch;
	private TimePickerView pvTime;
	
	/**
	 * @param context
	 * @param date 时间
	 * @param title 头标题
	 * @param type 选择类型
	 */
	public PickerUtil(Context context,Date date, String title,TimePickerView.Type type) {
		this.context = context;
		this.date = date;
		this.title = title;
		
		pvTime = new TimePickerView(context, type);
		
		if(date!=null){
			pvTime.setTime(date);
		}else{
			pvTime.setTime(new Date());
		}
		
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setTitle(title);
		
		pvTime.showSwitch=this;
	}
	
	public void showDatePicker(final DatePickerListener listener) {
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				pvTime.setTime(date);
				listener.checkDate(date);
			}

		});
		pvTime.show();
	}
	
	/**
	 * Moves the picker's selected time to the given date and leaves the title unchanged.
	 */
	public void setTitle(Date date){
		pvTime.setTime(date);
	}

	public interface DatePickerListener {
		public void checkDate(Date date);
	}

	@Override
	public void show() {
		showSwitch.show();
	}

	@Override
	public void dismiss() {
		showSwitch.dismiss();
	}
	
	public interface ShowSwitch{
		public void show();
		public void dismiss();
	}
}
