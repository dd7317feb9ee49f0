/*
 * A process-wide singleton that works out cache directory paths and creates them on disk.
 * getInstance lazily makes the one instance. initialize should be called with a Context first,
 * because getCacheDir and getDiskCacheDir read mContext in their fallback paths. Most folders sit
 * under getDiskCacheDir, an ispeaking folder on shared external storage. The json folder instead
 * sits under getCacheDir, which prefers the app's own external cache directory.
 */
package com.drasato.ispeaking.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

@SuppressLint("NewApi")
public class CacheManager {

	private static final String TAG = "CacheManager";
	public static CacheManager mCacheManager;
	private Context mContext;
	private static File sdcard = Environment.getExternalStorageDirectory();
	
	/**
	 * Creates the instance on the first call and returns that same instance afterward.
	 */
	public static CacheManager getInstance() {
		if (mCacheManager == null)
			mCacheManager = new CacheManager();

		return mCacheManager;
	}

	public void initialize(Context pContext) {
		// The context must be stored before the path getters below run, since their
		// internal-storage fallback reads it.
		mContext = pContext;
		File DiskCacheDir = new File(getDiskCacheDir());
		// mkdirs also creates missing parent folders; existing folders are left alone, and a
		// failed mkdirs is only logged.
		if (!DiskCacheDir.exists() ) {
			boolean ismake = DiskCacheDir.mkdirs();
			Log.e("getDiskCacheDir", ismake+"-------");
		}
		// 异步网络请求缓存
		File vollyCacheFolder = new File(getVollyCachePath());
		if (!vollyCacheFolder.exists() ) {
			boolean ismake = vollyCacheFolder.mkdirs();
			Log.e("getVollyCachePath", ismake+"-------");
		}
		File fileCacheFolder = new File(getFileCachePath());
		if (!fileCacheFolder.exists() ) {
			boolean ismake = fileCacheFolder.mkdirs();
			Log.e("getFileCachePath", ismake+"-------");
		}
		File imageCacheFolder = new File(getImageCachePath());
		if (!imageCacheFolder.exists()) {
			boolean ismake = imageCacheFolder.mkdirs();
			Log.e("getImageCachePath", ismake+"-------");
		}
        // Created as a directory through mkdirs and rooted at getCacheDir rather than
        // getDiskCacheDir.
        File jsonFile=new File(getJsonCacheFile());
        if(!jsonFile.exists()){
        	boolean ismake = jsonFile.mkdirs();
			Log.e("getJsonCacheFile", ismake+"-------");
        }
        File answerFile=new File(getAnswerFilePath());
        if(!answerFile.exists()){
        	boolean ismake = answerFile.mkdirs();
			Log.e("getAnswerFilePath", ismake+"-------");
        }
        
        File errorFile=new File(getErrorPath());
        if(!errorFile.exists()){
        	boolean ismake = errorFile.mkdirs();
			Log.e("getErrorPath", ismake+"-------");
        }
	}

	// 网络请求缓存
	public String getVollyCachePath() {
		return getDiskCacheDir() + "/volly";
	}
	
	/**
	 * 获取json缓存目录
	 * @return
	 */
	public String getJsonCacheFile(){
		return getCacheDir()+"/json";
	}

	public String getCacheDir() {
		String cachePath = null;
		try {
			// External storage is used when it is mounted, or when it is built in rather than
			// removable.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) {

				// Prefers the app-specific external cache folder; if the context is unset or that
				// folder is unavailable, falls back to the ispeaking folder on shared storage.
				if (mContext != null && mContext.getExternalCacheDir() != null
						&& mContext.getExternalCacheDir().getPath() != null) {
					cachePath = mContext.getExternalCacheDir().getPath();
				} else {
					cachePath = sdcard.getAbsolutePath()+"/ispeaking";
				}
			} else {
				// Internal cache is the last resort here and in the catch block; both paths need
				// mContext to be set.
				cachePath = mContext.getCacheDir().getPath();
			}
		} catch (Exception e) {
			cachePath = mContext.getCacheDir().getPath();
			e.printStackTrace();
		}
		return cachePath;
	}

	// /文件缓存
	public String getFileCachePath() {

		return getDiskCacheDir() + "/file";
	}
	public String getAnswerFilePath(){
		return getDiskCacheDir() + "/answerFile";
	}

	// /图片缓存
	public String getImageCachePath() {

		return getDiskCacheDir() + "/image";
	}
	
	// 错误日志缓存
	public String getErrorPath() {
		
		return getDiskCacheDir() + "/error";
	}
	
	public String getFileCachePathAddName(String name) {

		// Only builds the path, e.g. name "a.mp3" gives the root plus "/file/a.mp3"; nothing is
		// created on disk.
		return getDiskCacheDir() + "/file/" + name;
	}

	public String getImageCachePathAddName(String name) {
		
		return getDiskCacheDir() + "/image/" + name;
	}
	
	/**
	 * 获取磁盘缓存根目录
	 */
	public String getDiskCacheDir() {
		String cachePath = null;
		try {
			// Uses the same storage test as getCacheDir, but when it passes the result is the
			// ispeaking folder on shared storage and the context is not consulted.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) {
				cachePath = sdcard.getAbsolutePath()+"/ispeaking";
			} else {
				cachePath = mContext.getCacheDir().getPath();
			}
		} catch (Exception e) {
			cachePath = mContext.getCacheDir().getPath();
			e.printStackTrace();
		}
		return cachePath;
	}
}
