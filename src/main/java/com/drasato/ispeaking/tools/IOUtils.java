/*
 * Static helpers that read streams and files into bytes or text, or copy a stream to a file on
 * external storage. Failures are caught and printed, and each method then returns a fallback: null
 * from the stream helpers, an empty string from readFileSdcard, and the file name itself from
 * getFromAssets. toBytes and toString close the stream they are given in their finally blocks.
 */
package com.drasato.ispeaking.tools;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

public class IOUtils {
	private static final String TAG = "IOUtils";

	
	/**
	 * 由InputStream 返回一个byte 数组
	 * 
	 * @param is
	 *            文件流
	 * @return byte[]
	 */
	public static byte[] toBytes(InputStream is) {
		byte[] data = null;
		if (is != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				// Copies in 1024-byte chunks until read returns -1, so the whole stream is held in
				// memory.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				baos.flush();
				// Assigned only after the full read, so an IOException partway through leaves the
				// result null rather than returning partial bytes.
				data = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	public static String toSDFile(InputStream is,String filename){
		String path=null;
		// Without mounted external storage nothing is written and null is returned.
		if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
			File f = new File(Environment.getExternalStorageDirectory(),
				filename);
			// An existing file with the same name is deleted and replaced.
			if (f.exists()) {
				f.delete();
			}
			
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return path;
			}
			
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				while((len=is.read(buffer, 0, buffer.length))>0){
					fOut.write(buffer, 0, len);
				}
				try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
					return path;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				fOut.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return path;
			}
			
			// The path is returned only after both the output and input streams have closed
			// without error.
			path=f.getAbsolutePath();
		}else{
            L.e(TAG, "没有外部扩展卡,无法将图片保存到临时目录");
		}
		return path;
	}
	
	/**
	 * 由InputStream 返回一个字符串
	 * 
	 * @param is
	 *            文件流
	 * @return String
	 */
	public static String toString(InputStream is) {
		String data = null;
		if (is != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				baos.flush();
				// Decodes the bytes with the platform's default charset.
				data = baos.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	/** 
	 * 读取sdcard上的文件 
	 * 
	 * @param fileName
	 * @return    
	 */
	public static String readFileSdcard(String fileName){ 
		String res="";
		try{ 
			FileInputStream fin = new FileInputStream(fileName);
			// The buffer is sized by available() and read once, then decoded as UTF-8. Any
			// exception leaves the result as the empty string.
			int length = fin.available();
			byte [] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close(); 
		}catch(Exception e){ 
			e.printStackTrace(); 
		} 
	   return res; 
	}
	
	/**
	 * 从assets 文件夹中获取文件并读取数据
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFromAssets(Context context, String fileName) {
		// If opening or reading fails, the file name itself is returned.
		String result = fileName;
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			result = "";
			// readLine strips line terminators and they are not added back, so "a\nb" becomes
			// "ab".
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = fileName;
		}
		return result;
	}
	
	
	
}
