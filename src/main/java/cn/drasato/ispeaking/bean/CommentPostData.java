/*
 * Holds a response of a status, an info text and a list of CommentPost replies. Each reply is a
 * flat record of reply text, author, ids, flags, praise and tread counts, and one audio object.
 * The audio reuses a nested type declared inside PostDetailData, so this class depends on that
 * type's shape and changes there reach here. Nothing is computed or checked; all values are stored
 * and returned as given. CommentPost can only be created through an existing CommentPostData.
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

/**
 * 评论回复的实体类
 * */

public class CommentPostData {
	
	private int status;
	private String info;
	private List<CommentPost> result;
	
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

	public List<CommentPost> getResult() {
		return result;
	}

	public void setResult(List<CommentPost> result) {
		this.result = result;
	}

	public class CommentPost{
		/**
		 * The field has the same name as its type's simple name. In setAudio, Audio = audio
		 * resolves to the field because the name stands in an expression.
		 */
		private PostDetailData.Result.ReplyList.Audio Audio;
		private String teacherId;
		private String POST_ID;
		private String ID;
		/**
		 * Flags such as IS_HAVE_VIDEO, IS_HAVE_PIC, ifHasTread and ifHasPraise are strings, not
		 * booleans, so callers must compare text values.
		 */
		private String IS_HAVE_VIDEO;
		private String PCITY;
		private String HEAD_IMG_PATH;
		private String IS_HAVE_PIC;
		private String REPLY_CONTENT;
		private String REPLY_USER_NICKNAME;
		private String REPLY_DEST_TYPE;
		private String ifHasTread;
		/**
		 * PRAISE_NUM and TREAD_NUM are counts kept as text. Updating one locally means parsing it,
		 * changing it and writing it back with the setter.
		 */
		private String PRAISE_NUM;
		private String FORUM_ID;
		/**
		 * REPLY_ID, REPLY_USER_ID, POST_ID, FORUM_ID and ID are separate strings; nothing here
		 * links them or checks them against each other.
		 */
		private String REPLY_ID;
		private String REPLY_USER_ID;
		private String ifHasPraise;
		private String TREAD_NUM;
		/**
		 * The reply date stays as raw text, with no parsing or format check.
		 */
		private String REPLY_DATE;
		
		
		
		public String getTeacherId() {
			return teacherId;
		}

		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}

		public String getPOST_ID() {
			return POST_ID;
		}

		public void setPOST_ID(String pOST_ID) {
			POST_ID = pOST_ID;
		}

		public String getIS_HAVE_VIDEO() {
			return IS_HAVE_VIDEO;
		}

		public void setIS_HAVE_VIDEO(String iS_HAVE_VIDEO) {
			IS_HAVE_VIDEO = iS_HAVE_VIDEO;
		}

		public String getPCITY() {
			return PCITY;
		}

		public void setPCITY(String pCITY) {
			PCITY = pCITY;
		}

		public String getHEAD_IMG_PATH() {
			return HEAD_IMG_PATH;
		}
		
		public void setHEAD_IMG_PATH(String hEAD_IMG_PATH) {
			HEAD_IMG_PATH = hEAD_IMG_PATH;
		}
		
		public String getIS_HAVE_PIC() {
			return IS_HAVE_PIC;
		}
		
		public void setIS_HAVE_PIC(String iS_HAVE_PIC) {
			IS_HAVE_PIC = iS_HAVE_PIC;
		}
		
		public String getREPLY_CONTENT() {
			return REPLY_CONTENT;
		}
		
		public void setREPLY_CONTENT(String rEPLY_CONTENT) {
			REPLY_CONTENT = rEPLY_CONTENT;
		}
		
		public String getREPLY_USER_NICKNAME() {
			return REPLY_USER_NICKNAME;
		}
		
		public void setREPLY_USER_NICKNAME(String rEPLY_USER_NICKNAME) {
			REPLY_USER_NICKNAME = rEPLY_USER_NICKNAME;
		}
		
		public String getREPLY_DEST_TYPE() {
			return REPLY_DEST_TYPE;
		}
		
		public void setREPLY_DEST_TYPE(String rEPLY_DEST_TYPE) {
			REPLY_DEST_TYPE = rEPLY_DEST_TYPE;
		}
		
		public String getIfHasTread() {
			return ifHasTread;
		}
		
		public void setIfHasTread(String ifHasTread) {
			this.ifHasTread = ifHasTread;
		}
		
		public String getPRAISE_NUM() {
			return PRAISE_NUM;
		}
		
		public void setPRAISE_NUM(String pRAISE_NUM) {
			PRAISE_NUM = pRAISE_NUM;
		}
		
		public String getFORUM_ID() {
			return FORUM_ID;
		}
		
		public void setFORUM_ID(String fORUM_ID) {
			FORUM_ID = fORUM_ID;
		}
		
		public String getREPLY_ID() {
			return REPLY_ID;
		}
		
		public void setREPLY_ID(String rEPLY_ID) {
			REPLY_ID = rEPLY_ID;
		}
		
		public String getREPLY_USER_ID() {
			return REPLY_USER_ID;
		}
		
		public void setREPLY_USER_ID(String rEPLY_USER_ID) {
			REPLY_USER_ID = rEPLY_USER_ID;
		}
		
		public String getIfHasPraise() {
			return ifHasPraise;
		}
		
		public void setIfHasPraise(String ifHasPraise) {
			this.ifHasPraise = ifHasPraise;
		}
		
		public String getTREAD_NUM() {
			return TREAD_NUM;
		}
		
		public void setTREAD_NUM(String tREAD_NUM) {
			TREAD_NUM = tREAD_NUM;
		}
		
		public String getREPLY_DATE() {
			return REPLY_DATE;
		}
		
		public void setREPLY_DATE(String rEPLY_DATE) {
			REPLY_DATE = rEPLY_DATE;
		}
		
		public String getID() {
			return ID;
		}
		
		public void setID(String iD) {
			ID = iD;
		}
		
		public PostDetailData.Result.ReplyList.Audio getAudio() {
			return Audio;
		}
		
		public void setAudio(PostDetailData.Result.ReplyList.Audio audio) {
			Audio = audio;
		}

	}
	
	
}
