/*
 * Holds a response whose result is a list of AnswerListResult entries. Each entry pairs a name
 * with a list of AnswerAudio items carrying an exercise id, an audio URL, a paper name and a
 * duration. Fields are only stored and returned, with lists kept by reference. Each inner class
 * needs an enclosing AnswerListData instance to be created.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * @特殊说明 回答列表的类
 * */

public class AnswerListData {
	
	public int status;
	public String info;
	public List<AnswerListResult> result;
	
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

	public List<AnswerListResult> getResult() {
		return result;
	}

	public void setResult(List<AnswerListResult> result) {
		this.result = result;
	}

	public class AnswerListResult{
		private String aname;
		private List<AnswerAudio> audio;
		public String getAname() {
			return aname;
		}
		public void setAname(String aname) {
			this.aname = aname;
		}
		public List<AnswerAudio> getAudio() {
			return audio;
		}
		public void setAudio(List<AnswerAudio> audio) {
			this.audio = audio;
		}
		
	}
	
	public class AnswerAudio{
		private String exId;
		private String audioUrl;
		private String paperName;
		/**
		 * The duration is text, so summing or comparing lengths needs parsing first.
		 */
		private String audiotimes;//时长
		
		public String getAudioUrl() {
			return audioUrl;
		}
		public void setAudioUrl(String audioUrl) {
			this.audioUrl = audioUrl;
		}
		public String getPaperName() {
			return paperName;
		}
		public void setPaperName(String paperName) {
			this.paperName = paperName;
		}
		public String getAudiotimes() {
			return audiotimes;
		}
		public void setAudiotimes(String audiotimes) {
			this.audiotimes = audiotimes;
		}
		public String getExId() {
			return exId;
		}
		public void setExId(String exId) {
			this.exId = exId;
		}
		
	}
}
