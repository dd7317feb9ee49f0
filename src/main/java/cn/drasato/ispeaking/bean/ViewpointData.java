/*
 * Holds a viewpoint-page response: status, info and a ViewpointResoult with two lists of
 * ViewpointCustomData, one for tags and one for articles. Both lists start null and are stored by
 * reference when set.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

public class ViewpointData {
	private int status;
	private String info;
	private ViewpointResoult result;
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
	public ViewpointResoult getResult() {
		return result;
	}
	public void setResult(ViewpointResoult result) {
		this.result = result;
	}
	/**
	 * Inner class, so new needs a ViewpointData instance; neither getter guards against null.
	 */
	public class ViewpointResoult{
		private List<ViewpointCustomData> listSubject;//所有标签
		private List<ViewpointCustomData> listArticle;//第一个标签下所有文章
		public List<ViewpointCustomData> getListArticle() {
			return listArticle;
		}
		public void setListArticle(List<ViewpointCustomData> listArticle) {
			this.listArticle = listArticle;
		}
		public List<ViewpointCustomData> getListSubject() {
			return listSubject;
		}
		public void setListSubject(List<ViewpointCustomData> listSubject) {
			this.listSubject = listSubject;
		}
	}
}
