/*
 * Converts between JSON strings and objects through one shared Gson instance, which is recreated
 * if it is found null. Each method returns null for null input. A conversion exception is printed
 * and also yields null instead of being thrown.
 */
package com.drasato.ispeaking.tools;

import com.google.gson.Gson;

public class GsonUtils {
	
	private static Gson gson = new Gson();
	
	/**
	 * 把字符串转换为对象
	 * @param result
	 * @return
	 */
	public static <T> T parse2Bean(String result, Class<T> clzz) {
		Object obj = null;
		if (result == null) {
			return (T) obj;
		}
		if (gson == null) {
			gson = new Gson();
		}
		
		try {
			obj = gson.fromJson(result, clzz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) obj;
		
	}
	
	/**
	 * 把对象t转成json格式字符串
	 * @param t 
	 * @return
	 */
	public static String getString(Object t){
		String result = null;
		if (t == null) {
			return result;
		}
		if (gson == null) {
			gson = new Gson();
		}
		
		try {
			result = gson.toJson(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static Object parse2Obj(String result){
		
		Object obj = null;
		if (result == null) {
			return obj;
		}
		if (gson == null) {
			gson = new Gson();
		}
		
		try {
			// With Object.class, Gson yields maps for JSON objects, lists for arrays and Double
			// for numbers.
			obj = gson.fromJson(result, Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
	}

	
	
}
