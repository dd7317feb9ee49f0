/*
 * Holds an update-check response: info, status and a Result with a URL, message, update type and
 * version. Fields are public as well as having accessors, so code may set them without the
 * setters; no value is checked.
 */
package cn.drasato.ispeaking.bean;

public class UpdatePack {
	public String info;
	public int status;
	public Result result;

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
	 * Inner class, so new needs an UpdatePack instance; updateType is a String, so compare it as
	 * text and allow for null.
	 */
	public class Result {
		public String updateurl;
		public String updateMessage;// 升级提示信息
		public String updateType;// 升级类型 1提示升级 2强制升级
		public String version;

		public void setUpdateurl(String updateurl) {
			this.updateurl = updateurl;
		}

		public String getUpdateurl() {
			return updateurl;
		}

		public void setUpdateMessage(String updateMessage) {
			this.updateMessage = updateMessage;
		}

		public String getUpdateMessage() {
			return updateMessage;
		}

		public void setUpdateType(String updateType) {
			this.updateType = updateType;
		}

		public String getUpdateType() {
			return updateType;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getVersion() {
			return version;
		}
	}
}
