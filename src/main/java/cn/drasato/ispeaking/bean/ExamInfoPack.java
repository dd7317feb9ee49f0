/*
 * Holds a response of a status, an info text and a Result with the exam date, the exam location
 * and its id, the study location, the target score and the subject type. Values are only stored
 * and returned. The outer fields and most Result fields are public, so code can bypass the
 * accessors.
 */
package cn.drasato.ispeaking.bean;

/**
 * @特殊说明 保存考试信息的类
 * */

public class ExamInfoPack {
	
	public int status;
	public String info;
	
	public Result getResult() {
		return result;
	}


	public void setResult(Result result) {
		this.result = result;
	}


	public void setStatus(int status) {
		this.status = status;
	}
	
	
	public int getStatus() {
		return status;
	}


	public void setInfo(String info) {
		this.info = info;
	}
	
	public String getInfo() {
		return info;
	}


	/**
	 * Declared after the accessors that use it, which Java permits; it stays null until set.
	 */
	public Result result;
	public class Result{
		private String subjectType;
		public String getSubjectType() {
			return subjectType;
		}
		public void setSubjectType(String subjectType) {
			this.subjectType = subjectType;
		}



		public void setExamDate(String examDate) {
			this.examDate = examDate;
		}
		
		public String getExamDate() {
			return examDate;
		}
		
		public void setExamLocation(String examLocation) {
			this.examLocation = examLocation;
		}
		
		public String getExamLocation() {
			return examLocation;
		}
		
		public void setAbroadStudyLoc(String abroadStudyLoc) {
			this.abroadStudyLoc = abroadStudyLoc;
		}
		
		public String getAbroadStudyLoc() {
			return abroadStudyLoc;
		}
		
		public void setTargetScore(String targetScore) {
			this.targetScore = targetScore;
		}
		
		public String getTargetScore() {
			return targetScore;
		}


		public void setExam_location_id(String exam_location_id) {
			this.exam_location_id = exam_location_id;
		}
		
		public String getExam_location_id() {
			return exam_location_id;
		}

		public String examDate;
		public String examLocation;
		public String abroadStudyLoc;
		public String targetScore;
		/**
		 * Kept apart from examLocation; setting one never updates the other.
		 */
		public String exam_location_id;
	}
	
}
