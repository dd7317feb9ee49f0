/*
 * Holds a response made of a numeric status, an info text and a Result. The Result carries an exam
 * date and a list of Frequency entries, each a flat set of text fields for titles, links,
 * live-session times, teacher data and article data. Data moves only through getters and setters,
 * and nothing is computed or checked, so any field may be null. Result and Frequency are
 * non-static inner classes, so code outside AdHighfrequencyData must create them through an
 * existing instance, as in data.new Result().
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

public class AdHighfrequencyData{
	
	private int status;
	private String info;
	/**
	 * Stays null until setResult is called, so callers chaining getResult().getAdlist() must check
	 * both levels for null.
	 */
	private Result result;
	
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

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public class Result{
		/**
		 * The setter stores the list reference it is given and the getter returns that same
		 * reference, so changes made to the returned list show in this object.
		 */
		private List<Frequency> adlist;
		/**
		 * Kept as raw text; no date format is parsed or enforced here.
		 */
		private String examDate;

		public List<Frequency> getAdlist() {
			return adlist;
		}

		public void setAdlist(List<Frequency> adlist) {
			this.adlist = adlist;
		}

		public String getExamDate() {
			return examDate;
		}

		public void setExamDate(String examDate) {
			this.examDate = examDate;
		}
		
	}
	
	public class Frequency{
		/**
		 * Field names keep their mixed and upper case. Setters such as setName can assign without
		 * this. because Java treats the lowercase parameter as a different identifier from the
		 * field.
		 */
		private String Name;
		private String CONTENT;
		private String IsPublic;
		private String ID;
		private String PAPER_ID;
		private String HEAD_PIC_URL;
		private String TYPE;
		private String SPEAKTYPE;
		private String TITLE;
		private String urltype;
		private String OUTERURL;
		private String teacherId;
		private String articleTitle;
		private String articleId;
		private String htmlPath;
		/**
		 * Live start and end times are plain strings, so any ordering or comparison of them needs
		 * parsing first.
		 */
		private String liveEndTime;
		private String liveStartTime;
		private String liveTeacherName;
		private String linkSource;
		private String articleLinkAddress;
		private String htmlurl;
		private String bookingCourseURL;//预约公开课URL
		
		
		
		public String getBookingCourseURL() {
			return bookingCourseURL;
		}

		public void setBookingCourseURL(String bookingCourseURL) {
			this.bookingCourseURL = bookingCourseURL;
		}

		public String getHtmlurl() {
			return htmlurl;
		}

		public void setHtmlurl(String htmlurl) {
			this.htmlurl = htmlurl;
		}

		public String getArticleTitle() {
			return articleTitle;
		}

		public void setArticleTitle(String articleTitle) {
			this.articleTitle = articleTitle;
		}

		public String getArticleId() {
			return articleId;
		}

		public void setArticleId(String articleId) {
			this.articleId = articleId;
		}

		public String getHtmlPath() {
			return htmlPath;
		}

		public void setHtmlPath(String htmlPath) {
			this.htmlPath = htmlPath;
		}

		public String getLiveEndTime() {
			return liveEndTime;
		}

		public void setLiveEndTime(String liveEndTime) {
			this.liveEndTime = liveEndTime;
		}

		public String getLiveStartTime() {
			return liveStartTime;
		}

		public void setLiveStartTime(String liveStartTime) {
			this.liveStartTime = liveStartTime;
		}

		public String getLiveTeacherName() {
			return liveTeacherName;
		}

		public void setLiveTeacherName(String liveTeacherName) {
			this.liveTeacherName = liveTeacherName;
		}

		public String getLinkSource() {
			return linkSource;
		}

		public void setLinkSource(String linkSource) {
			this.linkSource = linkSource;
		}

		public String getArticleLinkAddress() {
			return articleLinkAddress;
		}

		public void setArticleLinkAddress(String articleLinkAddress) {
			this.articleLinkAddress = articleLinkAddress;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getUrltype() {
			return urltype;
		}

		public void setUrltype(String urltype) {
			this.urltype = urltype;
		}

		public String getOUTERURL() {
			return OUTERURL;
		}

		public void setOUTERURL(String oUTERURL) {
			OUTERURL = oUTERURL;
		}

		public String getCONTENT() {
			return CONTENT;
		}

		public void setCONTENT(String cONTENT) {
			CONTENT = cONTENT;
		}

		public String getIsPublic() {
			return IsPublic;
		}

		public void setIsPublic(String isPublic) {
			IsPublic = isPublic;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getPAPER_ID() {
			return PAPER_ID;
		}

		public void setPAPER_ID(String pAPER_ID) {
			PAPER_ID = pAPER_ID;
		}

		public String getTeacherId() {
			return teacherId;
		}

		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}


		public String getHEAD_PIC_URL() {
			return HEAD_PIC_URL;
		}

		public void setHEAD_PIC_URL(String hEAD_PIC_URL) {
			HEAD_PIC_URL = hEAD_PIC_URL;
		}

		public String getTYPE() {
			return TYPE;
		}

		public void setTYPE(String tYPE) {
			TYPE = tYPE;
		}

		public String getSPEAKTYPE() {
			return SPEAKTYPE;
		}

		public void setSPEAKTYPE(String sPEAKTYPE) {
			SPEAKTYPE = sPEAKTYPE;
		}

		public String getTITLE() {
			return TITLE;
		}

		public void setTITLE(String tITLE) {
			TITLE = tITLE;
		}


	}
}
