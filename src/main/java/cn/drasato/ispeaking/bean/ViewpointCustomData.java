/*
 * Holds one entry of a viewpoint list; the int type field decides which role it plays, and the
 * same object carries ids, image paths, counts, link data and live-course state. It is
 * Serializable, so instances can be written with Java serialization; all fields are Strings or
 * ints and none are transient. There is no logic beyond accessors and a toString.
 */
package cn.drasato.ispeaking.bean;

import java.io.Serializable;

public class ViewpointCustomData implements Serializable{
	private String classify;//名称
	private String imgPath;//显示图片
	private String subjectImgPath;//主题图片
	private String subjectName;//主题标题
	private String articleImgPath;//文章图片
	private String subjectId;//主题id
	private String articleId;//文章id
	private String linkAddress;//链接url
	/**
	 * Counts are Strings, so sorting or adding likesNum or browseNum needs parsing and a plan for
	 * null.
	 */
	private String likesNum;// 点赞数
	private String title;//文章标题
	private String browseNum;// 浏览数
	private String teacherId;//老师的id
	/**
	 * Defaults to 0, which matches none of the listed roles, so an object whose type was never set
	 * falls outside every case.
	 */
	private int type;//1 是观点标签行 2是观点标签列表对象 3更多对象 4署名
	private int linkSource;//链接来源 1站外 2站内 3公开课 5书籍
	private String fileIconPath;//文件类型图标
	private String htmlPath;//文件预览路径
	private String bookingCourseURL;//直播预约URL
	/**
	 * The default 0 is itself one of the listed states, so an entry whose liveStatus was never set
	 * reads the same as one explicitly set to 0.
	 */
	private int liveStatus;//直播状态 0播放中 1已预约 2直播未开始
	/**
	 * Same caveat as liveStatus: 0 is a listed category, so an unset value cannot be told apart
	 * from it.
	 */
	private int subject;//所属分类 0口语 1写作 2雅思a   3雅思通用

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public int getLiveStatus() {
		return liveStatus;
	}
	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}
	public String getBookingCourseURL() {
		return bookingCourseURL;
	}
	public void setBookingCourseURL(String bookingCourseURL) {
		this.bookingCourseURL = bookingCourseURL;
	}
	public int getLinkSource() {
		return linkSource;
	}
	public void setLinkSource(int linkSource) {
		this.linkSource = linkSource;
	}
	public String getFileIconPath() {
		return fileIconPath;
	}
	public void setFileIconPath(String fileIconPath) {
		this.fileIconPath = fileIconPath;
	}
	public String getHtmlPath() {
		return htmlPath;
	}
	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}
	/**
	 * Covers classify through type only; linkSource, fileIconPath, htmlPath, bookingCourseURL,
	 * liveStatus and subject do not appear in the output.
	 */
	@Override
	public String toString() {
		return "ViewpointCustomData{" +
				"classify='" + classify + '\'' +
				", imgPath='" + imgPath + '\'' +
				", subjectImgPath='" + subjectImgPath + '\'' +
				", subjectName='" + subjectName + '\'' +
				", articleImgPath='" + articleImgPath + '\'' +
				", subjectId='" + subjectId + '\'' +
				", articleId='" + articleId + '\'' +
				", linkAddress='" + linkAddress + '\'' +
				", likesNum='" + likesNum + '\'' +
				", title='" + title + '\'' +
				", browseNum='" + browseNum + '\'' +
				", teacherId='" + teacherId + '\'' +
				", type=" + type +
				'}';
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getLinkAddress() {
		return linkAddress;
	}
	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBrowseNum() {
		return browseNum;
	}
	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}
	public String getSubjectImgPath() {
		return subjectImgPath;
	}
	public void setSubjectImgPath(String subjectImgPath) {
		this.subjectImgPath = subjectImgPath;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getArticleImgPath() {
		return articleImgPath;
	}
	public void setArticleImgPath(String articleImgPath) {
		this.articleImgPath = articleImgPath;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}


	public String getLikesNum() {
		return likesNum;
	}
	public void setLikesNum(String likesNum) {
		this.likesNum = likesNum;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
}
