/*
 * Holds a response for a test paper: a status code, an info text and a Resoult. The Resoult
 * carries the paper's theme, subtitle, flags, counts and extras, plus a list of RelevantPaper
 * entries. Values are only stored and returned, and nothing is validated, so each value may be
 * null, except the two int flags, which default to 0. The top-level fields are public, so they can
 * be read or set directly as well as through the accessors. Resoult and RelevantPaper are
 * non-static inner classes and need an enclosing AnswerData instance to be created.
 */
package cn.drasato.ispeaking.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @特殊说明 试题的相关信息封装类
 * */

public class AnswerData {
	
	public int status;
	public String info;
	public Resoult result;
	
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

	public Resoult getResult() {
		return result;
	}

	public void setResult(Resoult result) {
		this.result = result;
	}

	public class Resoult{
		private String Theme;
		/**
		 * Unlike most values here, these two flags are ints, so an unset flag reads as 0 rather
		 * than null.
		 */
		private int IS_HOT;
		private int IS_RECOMMEND;
		private String Subtitle;
		private String SPEAKTYPE;
		private String labImageUrl;//试题名下方的图片
		//测试和收藏字段
		private String examCount;
		/**
		 * Counts such as examCount, collectCount and shareCount are held as text, so any
		 * arithmetic on them needs parsing first.
		 */
		private String collectCount;
		//完整卷字段
		private String examSum;//是否有完整卷
		private String pusetype;//是否有笔记
		private String paperzip;//资料包路径
		private String paperDesc;//"扩展功能描述，如笔记和声调字段描述"
		/**
		 * Because this is a String, the not-collected case is a comparison with the text "0", not
		 * a numeric or boolean check.
		 */
		private String isCollect;//判断当前用户是否收藏了此试卷,若收藏，值为当前做试题时间戳秒值（试题ID+时间戳），若未收藏，值为0。(0未收藏 )
		private String isTherejx;//"判断当前用户是否做过此试卷，若做过，值为当前做试题时间戳秒值（试题ID+时间戳），若未做过，值为0。"
		private String shareCount;//"分享次数",
		private String zipSize;//资料包压缩包大小
		private String teacherId;
		
		public String getTeacherId() {
			return teacherId;
		}

		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}

		public String getTheme() {
			return Theme;
		}

		public void setTheme(String theme) {
			Theme = theme;
		}

		public int getIS_HOT() {
			return IS_HOT;
		}

		public void setIS_HOT(int iS_HOT) {
			IS_HOT = iS_HOT;
		}

		public int getIS_RECOMMEND() {
			return IS_RECOMMEND;
		}

		public void setIS_RECOMMEND(int iS_RECOMMEND) {
			IS_RECOMMEND = iS_RECOMMEND;
		}

		public String getSubtitle() {
			return Subtitle;
		}

		public void setSubtitle(String subtitle) {
			Subtitle = subtitle;
		}

		public List<RelevantPaper> getRelevantPapers() {
			return relevantPapers;
		}

		public void setRelevantPapers(List<RelevantPaper> relevantPapers) {
			this.relevantPapers = relevantPapers;
		}

		/**
		 * Declared after its accessors, which Java allows because a method may use a field
		 * declared later in the class. The list is held by reference, not copied.
		 */
		private List<RelevantPaper> relevantPapers;
		
		public String getSPEAKTYPE() {
			return SPEAKTYPE;
		}

		public void setSPEAKTYPE(String sPEAKTYPE) {
			SPEAKTYPE = sPEAKTYPE;
		}

		public String getLabImageUrl() {
			return labImageUrl;
		}

		public void setLabImageUrl(String labImageUrl) {
			this.labImageUrl = labImageUrl;
		}

		public String getExamCount() {
			return examCount;
		}

		public void setExamCount(String examCount) {
			this.examCount = examCount;
		}

		public String getCollectCount() {
			return collectCount;
		}

		public void setCollectCount(String collectCount) {
			this.collectCount = collectCount;
		}

		public String getExamSum() {
			return examSum;
		}

		public void setExamSum(String examSum) {
			this.examSum = examSum;
		}

		public String getPusetype() {
			return pusetype;
		}

		public void setPusetype(String pusetype) {
			this.pusetype = pusetype;
		}

		public String getPaperzip() {
			return paperzip;
		}

		public void setPaperzip(String paperzip) {
			this.paperzip = paperzip;
		}

		public String getPaperDesc() {
			return paperDesc;
		}

		public void setPaperDesc(String paperDesc) {
			this.paperDesc = paperDesc;
		}

		public String getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(String isCollect) {
			this.isCollect = isCollect;
		}

		public String getIsTherejx() {
			return isTherejx;
		}

		public void setIsTherejx(String isTherejx) {
			this.isTherejx = isTherejx;
		}

		public String getShareCount() {
			return shareCount;
		}

		public void setShareCount(String shareCount) {
			this.shareCount = shareCount;
		}

		public String getZipSize() {
			return zipSize;
		}

		public void setZipSize(String zipSize) {
			this.zipSize = zipSize;
		}
		
		
	}
	
	/**
	 * Each entry is a flat set of text fields describing another paper and its teacher. AnswerNUM
	 * and downloads are counts held as text.
	 */
	public class RelevantPaper implements  Serializable{
		private String PAPER_ID;
		private String Name;
		private String AnswerNUM;
		private String teacherName;
		private String labImageUrl;
		private String teacherId;
		private String downloads;
		private String teacherImgPath;
		
		
		public String getPAPER_ID() {
			return PAPER_ID;
		}
		public void setPAPER_ID(String pAPER_ID) {
			PAPER_ID = pAPER_ID;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getTeacherName() {
			return teacherName;
		}
		public void setTeacherName(String teacherName) {
			this.teacherName = teacherName;
		}
		public String getLabImageUrl() {
			return labImageUrl;
		}
		public void setLabImageUrl(String labImageUrl) {
			this.labImageUrl = labImageUrl;
		}
		public String getAnswerNUM() {
			return AnswerNUM;
		}
		public void setAnswerNUM(String answerNUM) {
			AnswerNUM = answerNUM;
		}
		public String getTeacherId() {
			return teacherId;
		}
		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}
		public String getDownloads() {
			return downloads;
		}
		public void setDownloads(String downloads) {
			this.downloads = downloads;
		}
		public String getTeacherImgPath() {
			return teacherImgPath;
		}
		public void setTeacherImgPath(String teacherImgPath) {
			this.teacherImgPath = teacherImgPath;
		}
		
		
	}
}
