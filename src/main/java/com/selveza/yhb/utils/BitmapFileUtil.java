/*
 * Writes bitmaps as JPEG files into an "ekt" directory under external storage and returns their
 * paths, and separately hands out one fixed file in app-private storage.
 */
package com.selveza.yhb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtil {
	private static final File storageDir = Environment.getExternalStorageDirectory(); 
	
	/**
	 * Empty until the first ensureCacheDir call fills it; after that the directory is not checked
	 * or recreated again.
	 */
	private static String cacheDirPath = "";
	
	/**
	 * 确保目录存在
	 * @return 目录路径
	 */
	private static String ensureCacheDir(){
		if(cacheDirPath.equals("") ){
			cacheDirPath = storageDir.getAbsolutePath() + "/ekt";
			File ekt = new File(cacheDirPath);
			if(!ekt.exists()){
				ekt.mkdir();
			}
		}
		return cacheDirPath;
	}
	
	/**
	 * 获得一个存储图片的文件
	 */
	public static File getSaveFile(Context c) {
		// Every call returns the same path, so callers share and overwrite one file.
		return new File(c.getFilesDir(), "pic.jpg");
	}
	
	/***
	 *  保存图片
	 */

	public static String saveBitmap(Bitmap bitmap){
		// The file name comes from the current time in milliseconds, passed through
		// CommonUtils.convert.
		String jpegName = ensureCacheDir()
				+"/"+ CommonUtils.convert(System.currentTimeMillis())
				+".jpg";
		Log.i("FileUtil", "saveBitmap:jpegName = " + jpegName);
		// null is returned if opening or writing the file fails.
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			try {
				// 把位图输出到指定的文件中
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos)) {
					throw new IOException("compress failed: " + jpegName);
				}
				bos.flush();
			} finally {
				// Closing in finally releases the file even when compress fails or flush throws.
				bos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return jpegName;
	}
}
