/*
 * Lays out one month of sign-in days as a RecyclerView grid: blank leading cells for the weekdays
 * before the 1st, then one cell per day in Sunday-to-Saturday columns. The constructor parses the
 * month string into the day count (maxDay) and the number of blank cells (dayNum).
 * onBindViewHolder maps each position to a day index and styles it. Runs of signed days get
 * connector backgrounds chosen from their neighbours and the week's edges, and today's connector
 * can be animated when isSin is set. Activity icons use the two image paths from the setters, so
 * those are set before binding. A tap passes the cell's CalendarDate tag to clickInterface.
 */
package cn.drasato.ispeaking.ui.signin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.SinginPageData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.utils.Lg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleMounthAdapter extends RecyclerView.Adapter<SingleMounthAdapter.ListHolder> {

    /**
     * Indexed by day of month minus one, so index 0 is the 1st; binding reads up to index maxDay -
     * 1, so the list needs at least maxDay entries.
     */
    private List<SinginPageData.CalendarDate> days;
    private Context mContext;
    private String iconGreyImgPath;
    private String iconImgPath;
    /**
     * When true, the connector ending on today's cell is grown by continueBgAnim instead of drawn
     * at once.
     */
    private boolean isSin;
    private ClickInterface clickInterface;
    /**
     * Limits the "today" highlight on unsigned days to the grid of the current month.
     */
    private boolean isCurrentMonth;

    public ClickInterface getClickInterface() {
		return clickInterface;
	}



	/**
	 * Must be set before cells are tapped, because the holder's click handler calls the listener
	 * without a null check.
	 */
	public void setClickInterface(ClickInterface clickInterface) {
		this.clickInterface = clickInterface;
	}



	public interface ClickInterface {
		void click(SinginPageData.CalendarDate data);
	}


	class ListHolder extends RecyclerView.ViewHolder {

        TextView month_day;

        ImageView contine_bg;
        ImageView activity_icon;


        /**
         * The click handler reads the tag written in onBindViewHolder; blank leading cells carry a
         * null tag, so the listener receives null for them.
         */
        public ListHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SinginPageData.CalendarDate calendarDate = (SinginPageData.CalendarDate) itemView.getTag();
					clickInterface.click(calendarDate);
				}
			});


            month_day = (TextView) itemView.findViewById(R.id.month_day);
            contine_bg = (ImageView) itemView.findViewById(R.id.contine_bg);
            activity_icon = (ImageView) itemView.findViewById(R.id.activity_icon);

        }
    }

    // 构造方法，传入数据
    public SingleMounthAdapter(Context context, SinginPageData.SinginResoult resoult) {
        mContext = context;
        days = resoult.getCalendar();
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // The string must match the "yyyy年MM月" pattern, since StrToDate returns null when parsing
        // fails.
        cal.setTime(StrToDate(resoult.getYyyyMM()));
        // Actual length of the parsed month, for example 29 for a leap-year February.
        maxDay = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DAY_OF_MONTH, 1); // 设置为该月第一天
        // Calendar.SUNDAY is 1, so a month starting on Wednesday (DAY_OF_WEEK 4) gives dayNum 3:
        // three blank cells, with columns running Sunday to Saturday.
        dayNum = cal.get(Calendar.DAY_OF_WEEK) - 1; // 1号为周几
        Calendar now = Calendar.getInstance(Locale.CHINA);
        // Compared against the device's current year and month, not the day.
        isCurrentMonth = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }

    // 创建ViewHolder，返回每一项的布局
    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.single_mounth_item, null);
        ListHolder holder = new ListHolder(view);
        return holder;
    }


    // 当月天数
    int maxDay ;

    // 1号之前的空白格数
    int dayNum ;
    // 将数据与界面绑定
    @Override
    public void onBindViewHolder(final ListHolder holder, int position) {

        // Worked example: with dayNum 3, position 3 gives index 0 (the 1st), and positions 0 to 2
        // give negative indexes, which are blanks.
        int index = position - dayNum;

        // Every visual property is reset here because recycled holders may still show a previous
        // day's text, background, tag or icons.
        if (index < 0) {
            holder.month_day.setText("");
            holder.month_day.setBackgroundResource(0);
            holder.itemView.setTag(null);
            holder.contine_bg.setVisibility(View.INVISIBLE);
            holder.activity_icon.setVisibility(View.INVISIBLE);
            return;
        }
        if (index >= maxDay)
            return;
        // 赋值
        holder.month_day.setText(days.get(index).getDay());

        // Stored for the click handler in ListHolder.
        holder.itemView.setTag(days.get(index));

        final SinginPageData.CalendarDate calendarDate = days.get(index);

        // Neighbours stay null at the 1st and the last day, so a run of signed days never connects
        // across month boundaries.
        SinginPageData.CalendarDate preCalendarDate =null;
        if(index!=0){
            preCalendarDate = days.get(index-1);
        }
        SinginPageData.CalendarDate nexcCalendarDate=null;
        if(index!=maxDay-1){
            nexcCalendarDate=days.get(index+1);
        }
        // A sign value of "1" marks a signed day; the three branches below decide whether the cell
        // starts, continues or ends a connected run.
        if(calendarDate.getSign().equals("1")){ //当前打卡
            holder.month_day.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.contine_bg.setVisibility(View.VISIBLE);
            // Position 0 is the Sunday column, so (position - 6) % 7 == 0 picks Saturday, for
            // example position 13 gives 7 % 7 == 0; Saturday or the month's last day can only
            // close a run, drawn as a right cap if the previous day is signed.
            if((position-6)%7==0||index==maxDay-1){// 周六或当月的最后一天
                if(preCalendarDate!=null&&preCalendarDate.getSign().equals("1")){ //判断上一天是否打卡
                    holder.month_day.setBackgroundResource(R.mipmap.sign_white);
                    if(isSin){
                        //设置动画
                        int day = Calendar.getInstance(Locale.CHINA).get(Calendar.DATE);
                        Lg.e("day---index",day+"------"+index);
                        if(day==index+1){
                            continueBgAnim(holder);
                        }else{
                            holder.contine_bg.setBackgroundResource(R.drawable.date_right_bg);
                        }
                    }else{
                        holder.contine_bg.setBackgroundResource(R.drawable.date_right_bg);
                    }
                }else {
                    holder.month_day.setBackgroundResource(R.mipmap.today_sin);
                    holder.contine_bg.setVisibility(View.INVISIBLE);
                }

            }else if(position%7==0||index==0){  //判断是否是周日或当月第一天
                if(nexcCalendarDate!=null&&nexcCalendarDate.getSign().equals("1")){ //判断下一天是否打卡
                    holder.contine_bg.setBackgroundResource(R.drawable.date_left_bg);
                    holder.month_day.setBackgroundResource(R.mipmap.sign_white);
                }else{
                    holder.month_day.setBackgroundResource(R.mipmap.today_sin);
                    holder.contine_bg.setVisibility(View.INVISIBLE);
                }
            }else{
                // For mid-week days both neighbours exist: signed before but not after is a right
                // cap, signed after but not before is a left cap, signed on both sides is a middle
                // piece, and neither is a lone mark.
                if(preCalendarDate!=null&&preCalendarDate.getSign().equals("1")&&nexcCalendarDate!=null&&!nexcCalendarDate.getSign().equals("1")){ //判断上一天是否打卡
                    holder.month_day.setBackgroundResource(R.mipmap.sign_white);
                    if(isSin){
                        //设置动画
                        int day = Calendar.getInstance(Locale.CHINA).get(Calendar.DATE);
                        Lg.e("day---index",day+"------"+index);
                        if(day==index+1){
                            continueBgAnim(holder);
                        }else{
                            holder.contine_bg.setBackgroundResource(R.drawable.date_right_bg);
                        }
                    }else{
                        holder.contine_bg.setBackgroundResource(R.drawable.date_right_bg);
                    }
                } else if(preCalendarDate!=null&&!preCalendarDate.getSign().equals("1")&&nexcCalendarDate!=null&&nexcCalendarDate.getSign().equals("1")){
                    holder.contine_bg.setBackgroundResource(R.drawable.date_left_bg);
                    holder.month_day.setBackgroundResource(R.mipmap.sign_white);
                }else if(preCalendarDate!=null&&preCalendarDate.getSign().equals("1")&&nexcCalendarDate!=null&&nexcCalendarDate.getSign().equals("1")){
                    holder.contine_bg.setBackgroundResource(R.drawable.date_mid_bg);
                    holder.month_day.setBackgroundResource(R.mipmap.sign_white);
                }else{
                    holder.month_day.setBackgroundResource(R.mipmap.today_sin);
                    holder.contine_bg.setVisibility(View.INVISIBLE);
                }
            }
        }else{ //当前未打卡
            // Unsigned days show no connector; only today's date in the current month gets the
            // highlighted background and colour.
            holder.contine_bg.setVisibility(View.INVISIBLE);
            int day = Calendar.getInstance(Locale.CHINA).get(Calendar.DATE);
            // For example, on the 15th of the current month the cell with index 14 is highlighted.
            if(isCurrentMonth&&(day-1)==index){
                holder.month_day.setBackgroundResource(R.mipmap.today_bg);
                holder.month_day.setTextColor(mContext.getResources().getColor(R.color.me_learn));
            }else{
                holder.month_day.setBackgroundResource(R.mipmap.sign_white);
                holder.month_day.setTextColor(mContext.getResources().getColor(R.color.date_color));
            }
        }
        // 赋值活动
        int DayEvent = days.get(index).getIsDayEvent(); //1是活动

        String Icon = days.get(index).getIcon();
        if(DayEvent==1){
            holder.activity_icon.setVisibility(View.VISIBLE);
            if(Icon.equals("0")){
                ImageLoaderManager.disPlayImage(mContext,iconGreyImgPath, 0, holder.activity_icon);
            }else if(Icon.equals("2")){
                ImageLoaderManager.disPlayImage(mContext,iconImgPath, 0, holder.activity_icon);
            }
        }else{
            holder.activity_icon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Waits for the next global layout so the connector's measured width is known, then animates
     * its width from 0 to that width over 500 ms at constant speed, making the bar appear to
     * extend. The layout params are cast to FrameLayout.LayoutParams, so contine_bg must sit
     * directly inside a FrameLayout in the item layout.
     */
    private void continueBgAnim(final ListHolder holder) {
        holder.contine_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that later layout passes, including those caused by the width
                // changes below, do not start the animation again.
                holder. contine_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = holder. contine_bg.getWidth();
                Lg.e("holder.contine_bg.getWidth()--",holder. contine_bg.getWidth()+"--");
                ValueAnimator yValue = ValueAnimator.ofInt(0, w);
                yValue.setDuration(500);
                yValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int y = (int) animation.getAnimatedValue();
                        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) holder.contine_bg
                                .getLayoutParams();
                        ll.width = y;
                        holder.contine_bg.setLayoutParams(ll);
                        holder.contine_bg.setBackgroundResource(R.drawable.date_right_bg);
                    }
                });
                yValue.setInterpolator(new LinearInterpolator());
                yValue.start();
            }
        });
    }

    // 返回记录数
    @Override
    public int getItemCount() {

        // Blank cells plus day cells, for example 3 + 31 = 34, so the last row may be partly
        // filled.
        return maxDay + dayNum;
    }

    // 统计1号为周几
    public int getTodayWeek(){
        // Unlike the constructor, this uses the device's current month rather than the adapter's
        // month.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(Calendar.DAY_OF_MONTH, 1); // 设置为该月第一天
        int dayNum = cal.get(Calendar.DAY_OF_WEEK) - 1; // 1号为周几
        return  dayNum;
    }

    public void setIconGreyImgPath(String iconGreyImgPath) {
        this.iconGreyImgPath = iconGreyImgPath;
    }

    public String getIconGreyImgPath() {
        return iconGreyImgPath;
    }

    public void setIconImgPath(String iconImgPath) {
        this.iconImgPath = iconImgPath;
    }

    public String getIconImgPath() {
        return iconImgPath;
    }

    public void setIsSin(boolean isSin) {
        this.isSin = isSin;
    }
    /**
     * Parses with the default locale and the literal 年 and 月 characters; on a ParseException it
     * prints the stack trace and returns null.
     */
    public static Date StrToDate(String str) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
