/*
 * Holds a user-profile response: status, info and a UserInfoResoult with profile strings, a list
 * of ImageList entries and a toString that prints every field. Apart from the list, every profile
 * field starts null and is returned exactly as stored.
 */
package cn.drasato.ispeaking.bean;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
	
	private int status;
	private String info;
	/**
	 * The explicit null matches the default, so getResult() returns null until setResult is
	 * called.
	 */
	private UserInfoResoult result=null;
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
	public UserInfoResoult getResult() {
		return result;
	}
	public void setResult(UserInfoResoult result) {
		this.result = result;
	}

	/**
	 * Inner class, so creating it with new needs an enclosing UserInfo; its Strings are stored
	 * unchecked, birthday and exam_date included.
	 */
	public class UserInfoResoult{
    private String head_img_path;
    private String birthday;
    private String sex;
    private String constellation;
    private String BG_IMAGE_1;
    private String user_login;
    private String nickname;
    private String exam_date;
    private String address;
    private String BG_IMAGE_2;
		/**
		 * Starts as an empty ArrayList, so getImageList() on a fresh object returns an empty list
		 * rather than null; it becomes null only if setImageList(null) is called.
		 */
		private List<ImageList> ImageList = new ArrayList<>();
    private String telephone;//联系方式

		public String getHead_img_path() {
			return head_img_path;
		}

		public void setHead_img_path(String head_img_path) {
			this.head_img_path = head_img_path;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getConstellation() {
			return constellation;
		}

		public void setConstellation(String constellation) {
			this.constellation = constellation;
		}

		public String getBG_IMAGE_1() {
			return BG_IMAGE_1;
		}

		public void setBG_IMAGE_1(String BG_IMAGE_1) {
			this.BG_IMAGE_1 = BG_IMAGE_1;
		}

		public String getUser_login() {
			return user_login;
		}

		public void setUser_login(String user_login) {
			this.user_login = user_login;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getExam_date() {
			return exam_date;
		}

		public void setExam_date(String exam_date) {
			this.exam_date = exam_date;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getBG_IMAGE_2() {
			return BG_IMAGE_2;
		}

		public void setBG_IMAGE_2(String BG_IMAGE_2) {
			this.BG_IMAGE_2 = BG_IMAGE_2;
		}

		/**
		 * The fully qualified element type names the same ImageList class as the field's
		 * declaration, since both resolve within this package.
		 */
		public List<cn.drasato.ispeaking.bean.ImageList> getImageList() {
			return ImageList;
		}

		/**
		 * Replaces the list reference outright, so the default empty list is dropped and the
		 * caller's list is shared, not copied.
		 */
		public void setImageList(List<cn.drasato.ispeaking.bean.ImageList> imageList) {
			ImageList = imageList;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		/**
		 * The output begins with UserInfo{ and renders ImageList through the list's toString, so
		 * an empty list prints as []; a null String field prints as 'null' inside the quotes,
		 * which looks the same as the text null.
		 */
		@Override
		public String toString() {
			return "UserInfo{" +
					"head_img_path='" + head_img_path + '\'' +
					", birthday='" + birthday + '\'' +
					", sex='" + sex + '\'' +
					", constellation='" + constellation + '\'' +
					", BG_IMAGE_1='" + BG_IMAGE_1 + '\'' +
					", user_login='" + user_login + '\'' +
					", nickname='" + nickname + '\'' +
					", exam_date='" + exam_date + '\'' +
					", address='" + address + '\'' +
					", BG_IMAGE_2='" + BG_IMAGE_2 + '\'' +
					", ImageList=" + ImageList +
					", telephone='" + telephone + '\'' +
					'}';
		}
	}
	
}
