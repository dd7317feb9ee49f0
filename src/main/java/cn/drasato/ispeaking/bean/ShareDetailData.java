/*
 * Holds a share-detail response as plain mutable data: an int status, an info string and a
 * ShareDetailResoult that bundles one Info record, a list of ShareAudio items, one UserExamScore
 * and a few ids. None of the classes do any work beyond getters and setters, so nothing is
 * validated, copied or defaulted; unset references stay null and unset ints stay 0. The nested
 * classes are inner, not static, so code that builds them with new needs an enclosing
 * ShareDetailData instance, written as outer.new Info().
 */
package cn.drasato.ispeaking.bean;

import java.util.List;

public class ShareDetailData {

	/**
	 * Stays 0 until setStatus is called; no meaning is given to its values here, so callers decide
	 * which codes count as success.
	 */
	private int status;
	private String info;
	/**
	 * May be null, so every read through getResult() needs a null check before reaching the nested
	 * records.
	 */
	private ShareDetailResoult result;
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
	public ShareDetailResoult getResult() {
		return result;
	}
	public void setResult(ShareDetailResoult result) {
		this.result = result;
	}
	/**
	 * Each reference field starts null and target stays 0 until set.
	 */
	public class ShareDetailResoult{
		private String puseType;
		/**
		 * The type is the nested ShareDetailData.Info class, not the String info field of the
		 * outer class, even though both use the same word.
		 */
		private Info info;
		/**
		 * The setter stores the list reference it is given, so later changes to the caller's list
		 * show up here and the order is whatever the caller supplied.
		 */
		private List<ShareAudio> audiolist;
		/**
		 * The field shares its name with its type; in the getter and setter the bare name
		 * UserExamScore, used as an expression, resolves to this field.
		 */
		private UserExamScore UserExamScore;
		private String paperId;
		private String teacherId;
		private int target;
		public String getPaperId() {
			return paperId;
		}
		public void setPaperId(String paperId) {
			this.paperId = paperId;
		}
		public String getTeacherId() {
			return teacherId;
		}
		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}
		public List<ShareAudio> getAudiolist() {
			return audiolist;
		}
		public void setAudiolist(List<ShareAudio> audiolist) {
			this.audiolist = audiolist;
		}
		public int getTarget() {
			return target;
		}
		public void setTarget(int target) {
			this.target = target;
		}
		public UserExamScore getUserExamScore() {
			return UserExamScore;
		}
		public void setUserExamScore(UserExamScore userExamScore) {
			// Works without this. because only the parameter is spelled with a lowercase u, so the
			// left side can only mean the field.
			UserExamScore = userExamScore;
		}
		public String getPuseType() {
			return puseType;
		}
		public void setPuseType(String puseType) {
			this.puseType = puseType;
		}
		public Info getInfo() {
			return info;
		}
		public void setInfo(Info info) {
			this.info = info;
		}

		
	}
	/**
	 * Every value, including counts and scores such as PLAY_TIMES, USER_SCORE and likesNum, is
	 * kept as a String, so callers must parse them and handle null or non-numeric text themselves.
	 */
	public class Info{

		private String CreateTime;
		private String Name;
		private String FileName;
		private String bgImage;
		private String ID;
		private String HEAD_IMG_PATH;
		private String BG_IMAGE_1;
		private String USER_SCORE;
		private String NICKNAME;
		private String PLAY_TIMES;
		/**
		 * A String, not a boolean, so tests on it must compare text and allow for null.
		 */
		private String ifHasPraise;
		private String likesNum;
		public String getIfHasPraise() {
			return ifHasPraise;
		}
		public void setIfHasPraise(String ifHasPraise) {
			this.ifHasPraise = ifHasPraise;
		}
		public String getLikesNum() {
			return likesNum;
		}
		public void setLikesNum(String likesNum) {
			this.likesNum = likesNum;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getPLAY_TIMES() {
			return PLAY_TIMES;
		}
		public void setPLAY_TIMES(String pLAY_TIMES) {
			PLAY_TIMES = pLAY_TIMES;
		}
		public String getBG_IMAGE_1() {
			return BG_IMAGE_1;
		}
		public void setBG_IMAGE_1(String bG_IMAGE_1) {
			BG_IMAGE_1 = bG_IMAGE_1;
		}
		public String getFileName() {
			return FileName;
		}
		public void setFileName(String fileName) {
			FileName = fileName;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getHEAD_IMG_PATH() {
			return HEAD_IMG_PATH;
		}
		public void setHEAD_IMG_PATH(String hEAD_IMG_PATH) {
			HEAD_IMG_PATH = hEAD_IMG_PATH;
		}
		public String getBgImage() {
			return bgImage;
		}
		public void setBgImage(String bgImage) {
			this.bgImage = bgImage;
		}
		public String getUSER_SCORE() {
			return USER_SCORE;
		}
		public void setUSER_SCORE(String uSER_SCORE) {
			USER_SCORE = uSER_SCORE;
		}
		public String getNICKNAME() {
			return NICKNAME;
		}
		public void setNICKNAME(String nICKNAME) {
			NICKNAME = nICKNAME;
		}
	}
	/**
	 * FileType and ANSWERORDER are ints that read 0 when never set, while the String fields read
	 * null.
	 */
	public class ShareAudio{
		private String ANSWER_FILE_URL;
		private int FileType;
		private String QContentClear;
		/**
		 * Nothing here sorts audiolist by this value, so any ordering by it is left to the code
		 * that reads the list.
		 */
		private int ANSWERORDER;
		private String anduo_title;
		private String AUDIO_TIMES;
		public void setAnduo_title(String anduo_title){
			this.anduo_title=anduo_title;
		}
		public String getAnduo_title(){
			return anduo_title;
		}
		public String getANSWER_FILE_URL() {
			return ANSWER_FILE_URL;
		}
		public void setANSWER_FILE_URL(String aNSWER_FILE_URL) {
			ANSWER_FILE_URL = aNSWER_FILE_URL;
		}
		public String getQContentClear() {
			return QContentClear;
		}
		public void setQContentClear(String qContentClear) {
			QContentClear = qContentClear;
		}
		public String getAUDIO_TIMES() {
			return AUDIO_TIMES;
		}
		public void setAUDIO_TIMES(String aUDIO_TIMES) {
			AUDIO_TIMES = aUDIO_TIMES;
		}
		public int getANSWERORDER() {
			return ANSWERORDER;
		}
		public void setANSWERORDER(int aNSWERORDER) {
			ANSWERORDER = aNSWERORDER;
		}
		public int getFileType() {
			return FileType;
		}
		public void setFileType(int fileType) {
			FileType = fileType;
		}
	}

	/**
	 * Each score is held as text, not a number, so averaging or comparing scores means parsing
	 * each one first.
	 */
	public class UserExamScore{
		private String id;//主键
		private String exId;//外键
		private String userId;//用户id
		private String fluencyCoherenceScore;//口语流畅度和连贯性评分
		private String lexicalResource;//口语词汇资料评分
		private String grammaticalRange;//口语语法和准确度评分
		private String pronunciation;//口语发音评分
		private String createDate;//创建时间
		private String delivery;//口语音量训练评分
		private String languageUse;//口语词汇运用评分
		private String topicDevelopment;//口语话题发散度评分
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getExId() {
			return exId;
		}
		public void setExId(String exId) {
			this.exId = exId;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getFluencyCoherenceScore() {
			return fluencyCoherenceScore;
		}
		public void setFluencyCoherenceScore(String fluencyCoherenceScore) {
			this.fluencyCoherenceScore = fluencyCoherenceScore;
		}
		public String getLexicalResource() {
			return lexicalResource;
		}
		public void setLexicalResource(String lexicalResource) {
			this.lexicalResource = lexicalResource;
		}
		public String getGrammaticalRange() {
			return grammaticalRange;
		}
		public void setGrammaticalRange(String grammaticalRange) {
			this.grammaticalRange = grammaticalRange;
		}
		public String getPronunciation() {
			return pronunciation;
		}
		public void setPronunciation(String pronunciation) {
			this.pronunciation = pronunciation;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getDelivery() {
			return delivery;
		}
		public void setDelivery(String delivery) {
			this.delivery = delivery;
		}
		public String getLanguageUse() {
			return languageUse;
		}
		public void setLanguageUse(String languageUse) {
			this.languageUse = languageUse;
		}
		public String getTopicDevelopment() {
			return topicDevelopment;
		}
		public void setTopicDevelopment(String topicDevelopment) {
			this.topicDevelopment = topicDevelopment;
		}
	}
}
