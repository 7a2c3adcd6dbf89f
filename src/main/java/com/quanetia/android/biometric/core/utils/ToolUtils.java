/*
 * Static helpers that turn byte arrays, whole or a range, into uppercase hex and log them only at
 * verbose levels. Other helpers fetch the application context by reflection and render an 8-bit
 * grey buffer as a Bitmap.
 */
package com.quanetia.android.biometric.core.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToolUtils {
	
	/**
	 * Digits are lowercase here, but every result is uppercased before it is returned.
	 */
	private static final char[] HexCode = {
	        '0', '1', '2', '3',
	        '4', '5', '6', '7',
	        '8', '9', 'a', 'b',
	        'c', 'd', 'e', 'f'
	 };	

	/**
	 * 将字节数组转换为大写十六进制字符串
	 */
	 public static String bytesToHexString(byte[] arrays) {   
	
		// A null array gives an empty string; an empty array also ends up as "" through the loop.
		if (arrays == null)
			return "";		 

	    StringBuilder strBuilder = new StringBuilder();
	    for (int i = 0; i < arrays.length; i++) {     
	    	// A byte is sign-extended to int before the shift, so the 0xF mask is required:
	    	// (byte)0xAB is -85, >>>4 gives 0x0FFFFFFA, and the mask leaves 0xA.
	    	strBuilder.append(HexCode[(arrays[i] >>> 4) & 0xF]);
	    	strBuilder.append(HexCode[arrays[i] & 0xF]);   
	    }     
	    return strBuilder.toString().toUpperCase();   
	 }
	 

	 /**
	  * Calls ActivityThread.currentApplication reflectively; the caught reflection exceptions are
	  * swallowed, so callers must handle a null result, which is also returned when no Application
	  * exists yet.
	  */
	 public static Context getApplicationContext() {
		Context context = null;
		try {
			final Class<?> activityThread = Class
					.forName("android.app.ActivityThread");
			final Method method = activityThread.getMethod("currentApplication");
			final android.app.Application app = (android.app.Application) method
					.invoke(null, (Object[]) null);
			if (app != null) {
				context = app.getApplicationContext();
			}
		} catch (final ClassNotFoundException e) {
		} catch (final NoSuchMethodException e) {
		} catch (final IllegalArgumentException e) {
		} catch (final IllegalAccessException e) {
		} catch (final InvocationTargetException e) {
		}

		return context;
	}
	  
	/**
	 * 格式化输出十六进制字符串
	 */
	public static void outputHexString(byte[] bytes){
		// Only VERBOSE and DEBUG levels pass this check, so the hex string is not built at all at
		// INFO or above.
		if (LogHelper.getLevel() < Log.INFO)
			LogHelper.d("outputHexString : "  + bytesToHexString(bytes));
	}


	/**
	 * Expects at least nWidth*nHeight bytes, row-major with one byte per pixel; a null or empty
	 * buffer returns null.
	 */
	public static Bitmap renderCroppedGreyScaleBitmap(byte[] imageBuffer, int nWidth, int nHeight) {
		if (null == imageBuffer || imageBuffer.length == 0) {
			return null;
		}

		int pixels[] = new int[nHeight * nWidth];
		int ind = 0;
		for (int y = 0; y < nHeight; y++) {
			for (int x = 0; x < nWidth; x++) {
				int k = imageBuffer[ind + x];
				// The mask undoes sign extension, and multiplying by 0x010101 copies the level
				// into R, G and B, e.g. 0x80 becomes 0xFF808080.
				k = k & 0xff;
				pixels[y * nWidth + x] = 0xff000000 | k * 0x00010101;
			}
			ind += nWidth;
		}

		// RGB_565 keeps 5 or 6 bits per channel, so grey levels are quantized in the stored
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
		bitmap.setPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);

		return bitmap;
	}

	/**
	 * 格式化输出十六进制字符串
	 * @param bytes
	 * @param start
	 * @param length
	 */
	public static void outputHexString(byte[] bytes, int start, int length){
		if (LogHelper.getLevel() < Log.INFO)
			LogHelper.d("outputHexString : " + bytesToHexString(bytes, start, length));
	}

	/**
	 * 将字节数组的指定区间转换为大写十六进制字符串，区间无效时返回空字符串
	 */
	public static String bytesToHexString(byte[] arrays, int start, int length) {

		// An invalid range returns "", e.g. a 4-byte array with start 2 and length 3 fails because
		// 5 > 4.
		if ((arrays == null) || (start < 0) || (length <= 0) || (( start + length) > arrays.length))
			return "";

		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			strBuilder.append(HexCode[(arrays[start + i] >>> 4) & 0xF]);
			strBuilder.append(HexCode[arrays[start + i] & 0xF]);
		}
		return strBuilder.toString().toUpperCase();
	}

}
