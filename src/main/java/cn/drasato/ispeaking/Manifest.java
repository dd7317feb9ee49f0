package cn.drasato.ispeaking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	/**
	 * Permission name constants declared by this app, usable in permission checks.
	 */
	public static final class permission {
		public static final String SET_ALARM="com.android.alarm.permission.SET_ALARM";
	}
}
