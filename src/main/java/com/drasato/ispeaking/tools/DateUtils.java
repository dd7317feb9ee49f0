/*
 * Static helpers that turn millisecond timestamps, given as long or as decimal strings, into
 * display strings with SimpleDateFormat. They also provide a relative today/yesterday formatter, a
 * birth-year-to-decade label and a yyyy-MM-dd parser. Each call builds its own formatter, so no
 * formatter state is shared between calls or threads. Patterns use the default time zone and
 * locale, except getAudioDate, which formats in UTC.
 */
package com.drasato.ispeaking.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * 获取当前时间往前推指定年、月、日后的日期
	 * @return
	 */
	public static String getPreDate(int year,int month,int date){
		// Subtracts years, then months, then days from now; at month ends the order matters, e.g.
		// going back one month from March 31 lands on the last day of February before the days are
		// removed.
		Calendar c =Calendar.getInstance();
		c.add(Calendar.YEAR, -year);
		c.add(Calendar.MONTH, -month);
		c.add(Calendar.DATE, -date);
		
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
		String date1=dateFormat.format(c.getTime());
		return date1;		
	}

	/**
	 * 将传进来的日期转换成标准的MM月d日 时间格式
	 * @param times
	 * @return
	 */
	public static String getDate(String times) {
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");// 设置日期格式
		// times must be a decimal millisecond string, or Long.parseLong throws
		// NumberFormatException.
		Date date = new Date(Long.parseLong(times));
		String tim = sdf.format(date);
		return tim;
	}
    /**
     * 获取直播的开始时间
     * @param times
     * @return
     */
    public static String getLiveStartDate(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");// 设置日期格式
        Date date = new Date(Long.parseLong(times));
        String tim = sdf.format(date);
        return tim;
    }
    /**
     * 获取直播的结束时间
     * @param times
     * @return
     */
    public static String getLiveEndDate(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");// 设置日期格式
        Date date = new Date(Long.parseLong(times));
        String tim = sdf.format(date);
        return tim;
    }
	public static String formatStringDate(String date) {
        return getStandardDate(date);
	}

	/**
	 * 获取系统标准格式的时间
	 * @param timeStr
	 * @return
	 */
	public static  String getStandardDate(String timeStr) {

	    StringBuffer sb = new StringBuffer();
	    long t= Long.parseLong(timeStr);
	    // Elapsed milliseconds since t, negative when t lies in the future.
	    long time = System.currentTimeMillis()-t ;
	    // time/1000 is integer division before ceil, so mill is whole seconds rounded down; the
	    // later units divide by a float and round up, e.g. 61,000 ms gives minute 2 and hour 1.
	    long mill = (long)Math.ceil(time/1000);//秒前
	    long minute = (long)Math.ceil(time/60/1000.0f);// 分钟前
	    long hour = (long)Math.ceil(time/60/60/1000.0f);// 小时
	    long day = (long)Math.ceil(time/24/60/60/1000.0f);// 天前
	    
	    Calendar c1 = Calendar.getInstance();
	    c1.setTime(new Date(t));
	    Calendar c2 = Calendar.getInstance();
	    c2.setTime(new Date(System.currentTimeMillis()));
	    Calendar c3 = (Calendar) c2.clone();
	    c3.add(Calendar.DATE, -1);
	    
	    int day1 = c1.get(Calendar.DAY_OF_MONTH);
	    int year1 = c1.get(Calendar.YEAR);
	    int month1 = c1.get(Calendar.MONTH)+1;
	    int day2 = c2.get(Calendar.DAY_OF_MONTH);
	    int year2 = c2.get(Calendar.YEAR);
	    int month2 = c2.get(Calendar.MONTH)+1;
	    
	    // Compares calendar fields rather than elapsed time, so 23:59 yesterday seen at 00:01
	    // today falls into the yesterday branch.
	    if (year1 == year2 && month1 == month2 && day1 == day2) {//当天
	        // hour rounds up, so hour-1 > 0 means more than one hour has passed, e.g. 90 minutes
	        // gives hour 2 and shows 今天 followed by the H:mm clock time.
	        if (hour-1 > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				Date date = new Date(t);
				String tim = sdf.format(date);
	            sb.append("今天"+tim);
	        } else {
	            // Up to an hour shows the rounded-up minute count, e.g. 61 s gives 2分钟前 and
	            // exactly 60 minutes gives 60分钟前; shorter spans end as 刚刚.
	            if (minute-1 > 0) {
	                sb.append( minute + "分钟前");
	            } else {
	                if (mill-1 > 0) {
	                    if (mill == 60) {
	                        sb.append("刚刚");
	                    } else {
	                        sb.append("刚刚");
	                    }
	                } else {
	                    sb.append("刚刚");
	                }
	            }
	        }
	    } else if (year1 == c3.get(Calendar.YEAR) && month1 == c3.get(Calendar.MONTH)+1 && day1 == c3.get(Calendar.DAY_OF_MONTH)) {//昨天
	    	 // c3 is today minus one calendar day, so this branch covers any time on the previous
	    	 // date.
	    	 SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				Date date = new Date(t);
				String tim = sdf.format(date);
	            sb.append("昨天"+tim);
	    } else{
	    	//其它日期
	    	  SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
				// Older dates show only month and day, without the year.
				Date date = new Date(t);
				String tim = sdf.format(date);
	            sb.append(tim);
	    }
	    return sb.toString();
	}
	public static String getYearAndMouth(long time){	
		// getYearAndMouth gives yyyy-MM, getMouth gives a year and an unpadded month, and
		// getDate(long) gives a full date with minutes, all in the default zone.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM");
		Date date=new Date(time);
		String tim = format.format(date);
		return tim;
	}
	
	public static String getMouth(long time){
		SimpleDateFormat format=new SimpleDateFormat("yyyy年M月");
		Date date=new Date(time);
		String tim = format.format(date);
		return tim;
	}

	public static String getDate(long time){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date=new Date(time);
		String tim = format.format(date);
		return tim;
	}
	/**
	 * 将音频的时间格式化为 mm:ss
	 * @param ms
	 * @return
	 */
	public static String getAudioDate(Object ms){
		 // ms goes straight to Format.format, which takes a Date or a Number of milliseconds; UTC
		 // avoids a local offset, so 125000 gives 02:05, and hours are not printed, so 3725000
		 // also gives 02:05.
		 SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		 formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		 String hms = formatter.format(ms);
		 return hms;
	}

    /**
     * 根据生日年份返回所属年代
     * @param birthday
     * @return
     */
    public static String getBirthday(String birthday){
        // Only the text before the first dash is read as the year, e.g. 1995-06-01 gives 90后; any
        // year below 1970 falls to the last label.
        String[] mm = birthday.split("-");
        String birtYear = mm[0].toString();
         int y = Integer.parseInt(birtYear);
        if(y >= 2000){
        	return "00后";
        }else if(y>= 1990 && y< 2000){
        	return "90后";
        }else if(y>= 1980 && y< 1990){
        	return "80后";
        }else if(y>= 1970 && y< 1980){
        	return "70后";
        }else{
        	return "60后";
        }
    	
    }

    /**
     * 将时间2014-04-09 转换成时间戳
     * @param sdate
     * @return
     */
    public static long getTimeMinus(String sdate){
        // Parses in the default time zone, so the result is local midnight of that date; if
        // parsing fails, the exception is printed and date is still null when getTime is reached.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date date=null;
		try {
			date = simpleDateFormat.parse(sdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        long timeStemp=date.getTime();
        return timeStemp;
    }


}
