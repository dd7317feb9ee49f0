/*
 * Holds a sign-in page response: an int status, an info string and a SinginResoult carrying follow
 * state, image paths, event text, a points count and a list of CalendarDate entries. Everything is
 * plain mutable data with getters and setters and no logic, so ints default to 0 and references to
 * null until set. SinginResoult and CalendarDate are inner classes, so building them with new
 * needs an enclosing SinginPageData instance.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

public class SinginPageData {
	private int status;
	private String info;
	private SinginResoult result;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public SinginResoult getResult() {
		return result;
	}
	public void setResult(SinginResoult result) {
		this.result = result;
	}
	/**
	 * Fields are declared in several places among the accessors, continuousSignIn, continuousDay,
	 * integral, themeImgPath, currentDayEvent and calendar among them, so scan the whole class
	 * before adding a field.
	 */
	public class SinginResoult{
		private int isFollow;//是否关注 1是 0否
		private String iconImgPath;//公众号图标URL
		private String iconGreyImgPath;//公众号灰色图标URL
		private String textImgPath;//公众号文字URL
		/**
		 * Kept as an unchecked String; no parsing or format check happens here.
		 */
		private String yyyyMM;
		private String eventLink;//赛事跳转链接
		
		private String eventRuleTitle;//规则标题
		private String eventRuleContent;//规则内容
		
		
		public String getEventRuleContent() {
			return eventRuleContent;
		}
		public void setEventRuleContent(String eventRuleContent) {
			this.eventRuleContent = eventRuleContent;
		}
		public String getEventRuleTitle() {
			return eventRuleTitle;
		}
		public void setEventRuleTitle(String eventRuleTitle) {
			this.eventRuleTitle = eventRuleTitle;
		}
		public String getContinuousSignIn() {
			return continuousSignIn;
		}
		public void setContinuousSignIn(String continuousSignIn) {
			this.continuousSignIn = continuousSignIn;
		}
		private String continuousSignIn;//连续签到文案
		private String continuousDay;//判断是连续签到是否连续？字串
		/**
		 * Reads 0 both when never set and when set to 0, so a 0 here cannot tell the two apart.
		 */
		private int integral;//积分数
		private String themeImgPath;//日历的背景图
		public String getTextImgPath() {
			return textImgPath;
		}
		public void setTextImgPath(String textImgPath) {
			this.textImgPath = textImgPath;
		}
		public String getEventLink() {
			return eventLink;
		}
		public void setEventLink(String eventLink) {
			this.eventLink = eventLink;
		}
		private int currentDayEvent;// 假如 当前不是在赛事期间，为0， 赛事开始的第一天0  后面的全是1
		public int getCurrentDayEvent() {
			return currentDayEvent;
		}
		public void setCurrentDayEvent(int currentDayEvent) {
			this.currentDayEvent = currentDayEvent;
		}
		public String getIconGreyImgPath() {
			return iconGreyImgPath;
		}
		public void setIconGreyImgPath(String iconGreyImgPath) {
			this.iconGreyImgPath = iconGreyImgPath;
		}
		public int getIsFollow() {
			return isFollow;
		}
		public void setIsFollow(int isFollow) {
			this.isFollow = isFollow;
		}
		public String getYyyyMM() {
			return yyyyMM;
		}
		public void setYyyyMM(String yyyyMM) {
			this.yyyyMM = yyyyMM;
		}
		public String getThemeImgPath() {
			return themeImgPath;
		}
		public void setThemeImgPath(String themeImgPath) {
			this.themeImgPath = themeImgPath;
		}
		public String getContinuousDay() {
			return continuousDay;
		}
		public void setContinuousDay(String continuousDay) {
			this.continuousDay = continuousDay;
		}
		public String getIconImgPath() {
			return iconImgPath;
		}
		public void setIconImgPath(String iconImgPath) {
			this.iconImgPath = iconImgPath;
		}
		public List<CalendarDate> getCalendar() {
			return calendar;
		}
		public void setCalendar(List<CalendarDate> calendar) {
			this.calendar = calendar;
		}
		public int getIntegral() {
			return integral;
		}
		public void setIntegral(int integral) {
			this.integral = integral;
		}
		/**
		 * Null until setCalendar is called; the list passed in is stored directly, not copied.
		 */
		private List<CalendarDate> calendar;//所有日期
	}
	/**
	 * All four text fields are unchecked Strings, and isDayEvent defaults to 0.
	 */
	public class CalendarDate{
		private String date;
		private String day;
		private String icon;
		/**
		 * Held as a String, so callers that branch on it must compare text and allow for null.
		 */
		private String sign;
		private int isDayEvent;//当前天 如果现在是赛事期间   这里表示赛事当前翻页是哪一天必须是从下往上
		public int getIsDayEvent() {
			return isDayEvent;
		}
		public void setIsDayEvent(int isDayEvent) {
			this.isDayEvent = isDayEvent;
		}
		public String getSign() {
			return sign;
		}
		public void setSign(String sign) {
			this.sign = sign;
		}
		
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getDay() {
			return day;
		}
		public void setDay(String day) {
			this.day = day;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
	}
}
