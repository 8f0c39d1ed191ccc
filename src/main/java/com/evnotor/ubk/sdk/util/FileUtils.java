/*
 * Wraps java.io and Android storage calls to choose storage directories, test and create paths,
 * and read, write and delete small text files. Most methods accept an empty path and return false,
 * an empty string or 0 without touching the file system. readTextFile and writeTextFile let
 * IOException reach the caller, while getStorageRoot and getFileSize catch and print their
 * exceptions.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileUtils {

	/**
	 * 获取APP存储根目录
	 */
	public static String getStorageRoot(Context context){
		String root = "";
		try {
			// External storage is used when mounted or when it is not removable; otherwise the app
			// cache dir, and any exception falls back to "/mnt/sdcard".
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {//有外部存储设备
				root = Environment.getExternalStorageDirectory().getAbsolutePath();
			}else{
				root = context.getCacheDir().getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			root = "/mnt/sdcard";
		}
		return root;
	}

	/**
	 * 获取缓存目录
	 */
	public static String getCacheDirPath(Context context) {
		// Falls back to an appubk folder under the storage root when no external cache dir is
		// available.
		return context.getExternalCacheDir() != null ? context.getExternalCacheDir().getAbsolutePath()
				: getStorageRoot(context) + "/appubk";
	}

	/**
	 * 判断路径为空或是目录
	 */
	public static boolean isDirectoryOrEmpty(File path){
		// Returns true for a null File or an empty path as well as for a directory.
		return (path == null || TextUtils.isEmpty(path.getAbsolutePath())) || path.isDirectory();
	}

	/**
	 * 判断路径为空或是目录
	 */
	public static boolean isDirPathOrEmpty(String dirPath){
		return TextUtils.isEmpty(dirPath) || new File(dirPath).isDirectory();
	}
	/**
	 * 判断路径为空或是文件
	 */
	public static boolean isFilePathOrEmpty(String filePath){
		return TextUtils.isEmpty(filePath) || new File(filePath).isFile();
	}

	/**
	 * 创建目录
	 */
	public static boolean createDirIfMissing(String path){
		// mkdir makes only the last path element, so this returns false when a parent is missing,
		// as well as for an empty path or an existing directory.
		if (!TextUtils.isEmpty(path) && !isDirectoryOrEmpty(new File(path))) {
			return new File(path).mkdir();
		}else{
			return false;
		}
	}

	/**
	 * 创建目录
	 */
	public static boolean createDirectory(File path){
		if (path != null && !TextUtils.isEmpty(path.getAbsolutePath())) {
			return path.mkdir();
		}else{
			return false;
		}
	}
	/**
	 * 删除文件
	 */
	public static boolean deleteFile(File file) {
		boolean status = false;
		if (file != null && file.exists() && file.isFile()) {
			status = file.delete();
		}
		return status;
	}
	/**
	 * 保存文本至指定路径
	 */
	public static boolean writeTextFile(String filePath , String content) throws IOException{
		boolean status = false;
		BufferedWriter bw = null;
		// An empty path or empty content returns false without opening the file; otherwise
		// FileWriter replaces any existing content.
		if(!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(content)){
			try {
				bw = new BufferedWriter(new FileWriter(new File(filePath)));
				bw.write(content);
				bw.flush();
				status = true;
			}finally{
				if (bw != null) {
					bw.close();
					bw = null;
				}
			}
		}
		return status;
	}
	/**
	 * 读取指定路径的文本文件
	 */
	public static String readTextFile(String filePath) throws IOException{
		String text = "";
		if(!TextUtils.isEmpty(filePath)) {
			BufferedReader br = null;
			InputStreamReader mInputReader = null;
			StringBuffer strBuffer = new StringBuffer(1024);
			try {
				mInputReader = new InputStreamReader(new FileInputStream(new File(filePath)), Charset.forName("UTF-8"));
				br = new BufferedReader(mInputReader);
				String line;
				while((line = br.readLine()) != null) {
					// A newline follows every line, including the last, so callers such as
					// loadDeviceId trim the result.
					strBuffer.append(line).append("\n");
				}
			}finally{
				if(mInputReader != null){
					try {
						mInputReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mInputReader = null;
				}
				if(br != null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					br = null;
				}
			}
			text = strBuffer.toString();
		}
		return text;
	}
	
	/**
	 * 返回文件大小（字节）
	 */
	public static long getFileSize(File file) {
		long size = 0;
		if (file.exists()){
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// Takes the size from available() on a freshly opened stream; a missing file or an
				// IOException leaves 0.
				size = fis.available();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}
	/**
	 * 返回路径中的文件名
	 */
	public static String getFileName(String filePath){
		// lastIndexOf returns -1 when there is no '/', so the whole string comes back; e.g.
		// "a/b/c.png" gives "c.png".
		return !TextUtils.isEmpty(filePath) ? filePath.substring(filePath.lastIndexOf("/") + 1) : "";
	}

}
