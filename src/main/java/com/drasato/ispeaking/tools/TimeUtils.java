/*
 * Converts between date strings, Date objects, epoch milliseconds and display text, usually
 * through a new SimpleDateFormat per call with DEFAULT_FORMAT as the default pattern. Most parse
 * helpers catch their exceptions, print the stack trace and return null, 0 or a zero-time string
 * instead of throwing. Duration helpers take an absolute millisecond difference and split it with
 * oneHour, oneMinute and oneSecond. Two CountDownTimer subclasses live in static fields next to
 * static Handlers: each start method cancels the tracked timer before replacing it, and every tick
 * sends message 1 while finishing sends 0, so this timer state is shared by every caller.
 */
package com.drasato.ispeaking.tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	private static final String TAG = "TimeUtils";
	/**
	 * Every duration helper below divides by these three values, so they set the units: 3,600,000,
	 * 60,000 and 1,000 milliseconds.
	 */
	public static long oneHour = 1000 * 60 * 60;
	public static long oneMinute = 1000 * 60;
	public static long oneSecond = 1000;
	
	/**
	 * Parses with DEFAULT_FORMAT and returns null when the text does not match.
	 */
	public static Date parseStr2Date(String dateStr){
		Date date= null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT);
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Same as above, but with the caller's pattern.
	 */
	public static Date parseStr2Date(String dateStr,String format){
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getTimeStamp() {
		Date date = new Date();
		Long msec = date.getTime();
		return Long.toString(msec);
	}

	/**
	 * Left-pads the epoch milliseconds with zeros to 20 characters, so equal-length strings sort
	 * lexically in numeric order; "12345" becomes fifteen zeros followed by "12345". A long has at
	 * most 19 digits, so nothing is ever cut.
	 */
	public static String getTimeStampFixedLength() {
		Date date = new Date();
		long timestamp = date.getTime();
		String time = String.valueOf(timestamp);
		StringBuilder sb = new StringBuilder(time);
		while (sb.length() < 20) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * Returns 0 when parsing fails, which cannot be told apart from the epoch itself; the outer
	 * catch also turns any other exception, such as a null string, into 0.
	 */
	public static long getTimestamp(String timestr) {
		long rand = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat(DEFAULT_FORMAT);
			try {
				Date currentTime_2 = format.parse(timestr);

				rand = currentTime_2.getTime();

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rand;
	}
	
	/**
	 * 根据参数自定义格式解析时间字符串，获取时间戳
	 * @param timestr
	 * @param format
	 * @return long
	 */
	public static long getTimestamp(String timestr,String format) {
		// As above, but with a caller pattern; an invalid pattern throws IllegalArgumentException
		// from the constructor, which the outer catch maps to 0.
		long rand = 0;
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(format);
			try {
				Date currentTime_2 = format1.parse(timestr);

				rand = currentTime_2.getTime();

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rand;
	}

	/**
	 * Minute precision only, so any seconds are lost when a time goes through this pattern.
	 */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";
	
	/**
	 * 根据参数自定义格式解析时间字符串，获得Date类型对象
	 * 
	 * @param date
	 * @param format
	 * @return Date
	 */
	public static Date getDate(String date, String format) {

		Date date1 = null;

		// Parsing runs only when both S.isEmpty checks are false; otherwise the result stays null.
		if (!S.isEmpty(date) && !S.isEmpty(format)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				date1 = sdf.parse(date);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}
		return date1;
	}

	/**
	 * 时间转换
	 * 
	 * @param date 需要修改的时间
	 * @param oldFormat 原来显示的样式
	 * @param newFormat 需要修改成的样式
	 * @return String
	 */
	public static String changeDateFormat(String date, String oldFormat,
			String newFormat) {

		try {
			// One formatter does both jobs: it parses with the old pattern, then applyPattern
			// switches it to the new pattern before formatting. Any failure, including a bad
			// pattern, returns null.
			SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
			Date d = sdf.parse(date);
			sdf.applyPattern(newFormat);
			return sdf.format(d);

		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * <PRE>
	 * 按指定格式格式化日期
	 * </PRE>
	 * 
	 * @param date
	 * @param format
	 * @return String
	 */
	public static String formatDate(Date date, String format) {

		String s = "";
		// Returns the empty string, and logs the arguments, when date is null or the format check
		// fails.
		if (date != null && !S.isEmpty(format)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				s = sdf.format(date);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}else{
			L.i(TAG, "TimeUtils receive error args :date" + date + "format" + format);
		}
		return s;
	}

	/**
	 * Chooses the fields by comparing with now: a different year shows year and date, the same
	 * year but another day shows the date only, and the same day shows the time only. fullFormat
	 * always adds both date and time.
	 */
	public static String formatTimeStampString(Context context, long when,
			boolean fullFormat) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();

		int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT
				| DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_CAP_AMPM;
		// yearDay is compared only after the years match, because the same yearDay occurs in every
		// year.
		if (then.year != now.year) {
			formatFlags |= DateUtils.FORMAT_SHOW_YEAR
					| DateUtils.FORMAT_SHOW_DATE;
		} else if (then.yearDay != now.yearDay) {
			formatFlags |= DateUtils.FORMAT_SHOW_DATE;
		} else {
			formatFlags |= DateUtils.FORMAT_SHOW_TIME;
		}
		if (fullFormat) {
			formatFlags |= DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_SHOW_TIME;
		}
		return DateUtils.formatDateTime(context, when, formatFlags);
	}

	/**
	 * Signed difference c1 minus c2 in milliseconds; positive when c1 is later.
	 */
	public static long divideTime2Stramp(Calendar c1, Calendar c2) {

		long long1 = c1.getTime().getTime();
		long long2 = c2.getTime().getTime();
		return long1 - long2;
	}

	public static String divideTime(Calendar c1, Calendar c2) {
		long rtnLong = 0;
		long getCarL = c1.getTime().getTime();
		long rtnCarL = c2.getTime().getTime();

		// The absolute difference is used, so the order of the arguments does not matter.
		long divLong = rtnCarL > getCarL ? rtnCarL - getCarL : getCarL
				- rtnCarL;
		long divideHour = divLong / oneHour;
		// The cast to int is safe because the remainder is below oneHour.
		int rest = (int) (divLong % oneHour);
		// Rounds to the nearest hour, and exactly 30 minutes rounds down: 25h40m becomes 26h,
		// which gives "1天2小时". A gap under 30 minutes yields the empty string, and exactly 24h
		// yields "1天" with no hour part.
		if (rest > 30 * oneMinute) {
			rtnLong = divideHour + 1;
		} else {
			rtnLong = divideHour;
		}
		int i = (int) (rtnLong / 24);
		int m = (int) (rtnLong % 24);
		String rentVal = new String();
		if (i > 0) {
			rentVal += i + "天";
		}
		if (m > 0) {
			rentVal += (m + "小时");
		}

		return rentVal;
	}

	public static String formatTimeCN(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String dateStr = sdf.format(date);

		// Locale.CHINA sets only the locale; hour and minute still come from the default time
		// zone, the same zone the SimpleDateFormat uses.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(hour);
		if (hour < 10)
			hourStr = "0" + hourStr;
		int minute = calendar.get(Calendar.MINUTE);
		String minuteStr = String.valueOf(minute);
		if (minute < 10)
			minuteStr = "0" + minuteStr;
		return dateStr + " " + hourStr + ":" + minuteStr;
	}

	public static String formatTimeGlobal(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(hour);
		if (hour < 10)
			hourStr = "0" + hourStr;
		int minute = calendar.get(Calendar.MINUTE);
		String minuteStr = String.valueOf(minute);
		if (minute < 10)
			minuteStr = "0" + minuteStr;
		return dateStr + " " + hourStr + ":" + minuteStr;
	}

	/**
	 * 时间戳转时间
	 * */
	public static String convertTime(String cc_time, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format);

		// Expects epoch milliseconds as text; a non-numeric value throws NumberFormatException,
		// which is not caught.
		long lcc_time = Long.valueOf(cc_time);

		return sdf.format(new Date(lcc_time));
	}

	/**
	 * 获取今天的日期
	 * 
	 * @return 今天的日期(格式为:xxxx-xx-xx)
	 */
	public static String getTodayDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return year + "-" + getStartZeroNumber(month) + "-"
				+ getStartZeroNumber(day);
	}

	// 获取当前详细的日期
	public static String getTodayFullDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}

	// 获取后天的详细日期
	public static String getDayAfterTomorrowFullDate() {
		Date date = new Date();
		long cc_time = date.getTime();
		// Adds exactly 48 hours of elapsed time; the int product 172,800,000 fits in an int.
		long nextTime = cc_time + 1000 * 60 * 60 * 24 * 2;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(nextTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(c.getTime());
	}

	/**
	 * 获取昨天的日期
	 * 
	 * @return 昨天的日期(格式为:xxxx-xx-xx)
	 */
	public static String getYesterdayDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		long cc_time = c.getTime().getTime();
		// Subtracts 24 hours (86,400,000 ms, which fits in an int) and then reads the calendar
		// fields of that instant.
		long nextTime = cc_time - 1000 * 60 * 60 * 24;
		c.setTimeInMillis(nextTime);

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return year + "-" + getStartZeroNumber(month) + "-"
				+ getStartZeroNumber(day);
	}

	/**
	 * 将短于两位的数 居长 比如月份 5 1-9 0对齐
	 * 
	 * @param number
	 * @return
	 */
	public static String getStartZeroNumber(int number) {
		String data = "";
		// The int overload pads only 1 to 9: 5 gives "05", but 0 stays "0" and 12 stays "12".
		if (number > 0 && number < 10) {
			data = "0" + number;
		} else {
			data = number + "";
		}
		return data;
	}

	/**
	 * 将短于两位的数 居长 0-9 0对齐
	 * 
	 * @param number
	 * @return
	 */
	public static String getStartZeroNumber(long number) {
		String data = "";
		// The long overload also pads 0, so the h:m:s helpers print "00" for zero parts.
		if (number >= 0 && number < 10) {
			data = "0" + number;
		} else {
			data = number + "";
		}
		return data;
	}

	/**
	 * TimeCount
	 *
	 */
	static class TimeCount extends CountDownTimer {
		/**
		 * The view shows the remaining seconds on each tick and gets content back when the timer
		 * finishes.
		 */
		private TextView tv;
		private String content;

		public TimeCount(long time, long await, TextView tv, String content) {

			super(time, await);
			this.tv = tv;
			this.content = content;
		}

		@Override
		public void onFinish() {
			// Restores the text and re-enables the view that startTimeCount disabled, then clears
			// the static reference so a later cancel does not touch a finished timer.
			tv.setText(content);
			tv.setEnabled(true);
			timeCount = null;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onTick(long residue) {
			// Integer division truncates, so 5999 ms left shows "剩余5 秒".
			tv.setText("剩余" + residue / 1000 + " 秒");
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}

	}

	// 倒计时
	private static TimeCount timeCount;
	/**
	 * Holds the Handler of the latest startTimeCount call; ticks, finishes and timeCancel all send
	 * to it.
	 */
	static Handler mHandler;

	/**
	 * 倒计时
	 * 
	 * @param time
	 * @param await
	 * @param show
	 * @param content
	 * @param handler
	 */
	public static void startTimeCount(long time, long await, TextView show,
			String content, Handler handler) {

		mHandler = handler;
		// Only one timer is tracked. Starting another cancels the previous timer first.
		if (timeCount != null) {
			timeCount.cancel();
		}
		timeCount = new TimeCount(time, await, show, content);
		// The view stays disabled until onFinish; timeCancel does not re-enable it.
		show.setEnabled(false);
		timeCount.start();
	}

	// 倒计时
	private static TimeCount4Grade timeCount4Grade;
	static Handler handler4Grade;

	/**
	 * 4Grade倒计时
	 * 
	 * @param time
	 * @param await
	 * @param handler
	 */
	public static void startTimeCount4Grade(long time, long await,
			Handler handler) {

		// Same replace-then-start pattern as startTimeCount, without a view; only the handler sees
		// the ticks.
		handler4Grade = handler;
		if (timeCount4Grade != null) {
			timeCount4Grade.cancel();
		}
		timeCount4Grade = new TimeCount4Grade(time, await);
		timeCount4Grade.start();
	}

	/**
	 * TimeCount4Grade
	 * 
	 */
	static class TimeCount4Grade extends CountDownTimer {
		/**
		 * TimeCount4Grade
		 * 
		 * @param time
		 * @param await
		 */
		public TimeCount4Grade(long time, long await) {

			super(time, await);
		}

		@Override
		public void onFinish() {

			// Clears the static reference before notifying, so a later start call finds nothing to
			// cancel.
			timeCount4Grade = null;
			if (handler4Grade != null) {
				handler4Grade.sendEmptyMessage(0);
			}
		}

		@Override
		public void onTick(long residue) {

			if (handler4Grade != null) {
				handler4Grade.sendEmptyMessage(1);
			}
		}

	}

	public static void timeCancel() {

		// Sends the finish message 0 even when no timer is running, and it does not affect
		// TimeCount4Grade.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}

		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
	}

	/**
	 * < PRE > 计算给定时间与当前时间相差的天数，不足一天按一天计 < / PRE >
	 * 
	 * @param c1
	 * @return int
	 */
	public static int getRunDay(Date c1) {

		// Uses the same nearest-hour rounding as divideTime, then counts any leftover hour as a
		// whole day: 25h10m becomes 25h, which gives 2 days, while 10 minutes gives 0. A failure
		// such as a null date returns 0.
		int rtnVal = 0;
		new SimpleDateFormat(DEFAULT_FORMAT);
		try {

			Date c2 = new Date();

			long rtnLong = 0;
			long getCarL = c1.getTime();
			long rtnCarL = c2.getTime();
			long divLong = rtnCarL > getCarL ? rtnCarL - getCarL : getCarL
					- rtnCarL;
			long divideHour = divLong / oneHour;
			int rest = (int) (divLong % oneHour);
			if (rest > 30 * oneMinute) {
				rtnLong = divideHour + 1;
			} else {
				rtnLong = divideHour;
			}

			// 计算天数
			int i = (int) (rtnLong / 24);
			// 计算小时数
			int m = (int) (rtnLong % 24);
			if (m > 0) {
				i++;
			}
			rtnVal = i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnVal;
	}

	/**
	 * 
	 * 计算两个时间的差值，格式为 时:分:秒
	 * 
	 * @param c1
	 * @param c2
	 * @return String
	 */
	public static String divideTime2Seconds(Date c1, Date c2) {
		// Hours do not wrap at 24, so 26h5m3s gives "26:05:03".
		long getCarL = c1.getTime();
		long rtnCarL = c2.getTime();
		long divLong = rtnCarL > getCarL ? rtnCarL - getCarL : getCarL
				- rtnCarL;
		long divideHour = divLong / oneHour;
		long rest = divLong % oneHour;
		long minutes = rest / oneMinute;
		rest = rest % oneMinute;
		long seconds = rest / oneSecond;
		String ss = getStartZeroNumber(divideHour) + ":" + getStartZeroNumber(minutes) + ":"
				+ getStartZeroNumber(seconds);
		return ss;
	}

	/**
	 * 秒转化为 时间
	 * 
	 * @param second
	 * @return
	 */

	public static String seconds2Time(long second) {
		String time = "00:00:00";

		if (second > 0) {
			// Seconds are turned into milliseconds so the shared unit fields can be used: 3725
			// gives "01:02:05". Zero or negative input keeps "00:00:00".
			second = second * 1000;
			long divideHour = second / oneHour;
			long rest = second % oneHour;
			long minutes = rest / oneMinute;
			rest = rest % oneMinute;
			long seconds = rest / oneSecond;
			time = getStartZeroNumber(divideHour) + ":"
					+ getStartZeroNumber(minutes) + ":"
					+ getStartZeroNumber(seconds);
		}
		return time;
	}

	/**
	 * 将秒数 转换成天数，按整小时计算，不足一天按一天计
	 * 
	 * @param second
	 * @return
	 */
	public static int seconds2Day(String second) {
		int p = 0;
		if (!S.isEmpty(second) && !"0".equals(second)) {
			Double tmp = S.getNumber(second);
			if (tmp != null && tmp > 0) {
				// The fraction is dropped and only whole hours count before a partial day rounds
				// up: "90000" gives 25h, which is 2 days, while "3599" gives 0 hours and so 0.
				long millis = tmp.longValue() * 1000;
				long hours = millis / oneHour;
				p = (int) (hours / 24);
				int ss = (int) (hours % 24);
				if (ss != 0)
					p = p + 1;
			}
		}
		return p;
	}

	public static String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_FORMAT);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 获取差额时间
	 * 
	 * @return
	 */
	public static String getDivideTimes(String proLeftTime) {

		// 时间格式
		SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT);
		Date leftTime;
		String time = "00:00:00";
		try {
			leftTime = sdf.parse(proLeftTime);
			Date current = new Date();
			// Counts down from now to the parsed time. Once that time has passed, or when parsing
			// fails, the result stays "00:00:00".
			if (!current.after(leftTime))
				time = divideTime2Seconds(leftTime, current);

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 一天 前的时间
	 * 
	 * @return
	 */
	public static Date divideOneDay(Date endDate) {
		Calendar c = Calendar.getInstance();
		c.setTime(endDate);
		// Calendar is lenient, so setting day 0 rolls back to the last day of the previous month;
		// the time of day is kept.
		c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
		Date starttime = c.getTime();
		return starttime;
	}

	public static boolean diffDate(Date d1, Date d2) {

		int index = 0;
		// Returns true only when year, month and day of month all match, that is, the same
		// calendar day in the default zone.
		if (d1.getYear() == d2.getYear()) {
			index++;
		}
		if (d1.getMonth() == d2.getMonth()) {
			index++;
		}
		if (d1.getDate() == d2.getDate()) {
			index++;
		}
		return index == 3;
	}

	/**
	 * 清除 时分秒
	 * 
	 * @return
	 */
	public static Date removeTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Sets the time to midnight of the same day in the default time zone.
		c.set(Calendar.HOUR_OF_DAY, 00);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 000);
		c.set(Calendar.MILLISECOND, 0);

		Date starttime = c.getTime();
		return starttime;
	}

	/**
	 * 毫秒转成时间字符串
	 * 
	 * @return
	 */
	public static String convertMillS2Time(long millSecond) {
		Date date = new Date(millSecond);

		// Formats the time of day of the instant in the default zone, not a duration.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 毫秒转成时间字符串
	 * 
	 * @return
	 */
	public static String convertMillS2Date(long millSecond) {
		Date date = new Date(millSecond);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 毫秒转成时间字符串
	 * 
	 * @return
	 */
	public static String convertMillS2DateCh(long millSecond) {
		Date date = new Date(millSecond);

		// M and d are not zero-padded, so a single-digit month or day prints as one digit.
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		return sdf.format(date);
	}

	/**
	 * 将秒数格式化为 时分秒 文本
	 * 
	 * @param em 秒数
	 * @return
	 */
	public static String formatSecond(final String em) {
		String html = "0秒";
		if (em != null) {

			// Non-integer text throws NumberFormatException. The split for 3725 is hour 1, minute
			// 62-60=2 and second 3725-120-3600=5, giving "1时2分5秒". Inner zero units still show, as
			// in "1时0分5秒", and %,d adds grouping separators.
			final int s = Integer.parseInt(em);

			final Integer hour = s / 3600;
			final Integer minute = s / 60 - hour * 60;
			final Integer second = s - minute * 60 - hour * 60 * 60;
			if (hour > 0) {
				html = String.format("%1$,d时%2$,d分%3$,d秒", hour, minute, second);
			} else if (minute > 0) {
				html = String.format("%1$,d分%2$,d秒", minute, second);
			} else {
				html = String.format("%1$,d秒", second);
			}
		}
		return html;
	}

	/**
	 * 计算两个日期相差几天
	 */
	public static int daysBetween(Date smdate, Date bdate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The round trip through "yyyy-MM-dd" drops the time of day, so 23:59 on one day and 00:01
		// on the next count as 1 day. The result is signed, bdate minus smdate.
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// Goes through a string to turn the long into an int, which throws NumberFormatException
		// if the value is outside the int range.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 计算两个日期相差几天
	 */
	public static int daysBetween(String smdate, String bdate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		// parse(String) reads only a leading match, so text after the date, such as a time, is
		// ignored. A failed parse throws ParseException to the caller.
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));
	}
}
