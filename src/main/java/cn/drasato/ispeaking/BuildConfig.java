package cn.drasato.ispeaking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "cn.drasato.ispeaking";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "_360";
	public static final int VERSION_CODE = 11;
	public static final String VERSION_NAME = "3.0.1";
}
