/*
 * Callback contract that reports whether a Umeng share succeeded or failed.
 */
package cn.melritra.umeng;

public interface OnUmengListener {

	/**
	 * 友盟授权成功
	 */
	public void onUmengSuccess();

	/**
	 * 友盟失败
	 */
	public void onUmengFail();
}
