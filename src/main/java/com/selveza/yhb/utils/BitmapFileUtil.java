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
	
	private static String cacheDirPath = "";
	
	/**
	 * 确保目录存在
	 * @return 目录路径
	 */
	private static String ensureCacheDir(){
		// The path is built once and cached, so the directory is only created on the first call,
		// and a failed mkdir goes unnoticed.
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
		File file = new File(c.getFilesDir(), "pic.jpg");
	    return file;
	}
	
	/***
	 *  保存图片
	 */

	public static String saveBitmap(Bitmap bitmap){
		String jpegName = ensureCacheDir()
				+"/"+ CommonUtils.convert(System.currentTimeMillis())
				+".jpg";
		Log.i("FileUtil", "saveBitmap:jpegName = " + jpegName);
		// The path is returned even if writing fails, so the file may be absent or partial.
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(jpegName);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			// 把位图输出到指定的文件中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jpegName;
	}
}
