/*
 * Builds the Bluetooth transport's exceptions through static factory methods, each fixing a
 * numeric code. The codes are -1 init, -2 invalid parameters, -4 open, -5 unsupported method, -6
 * not opened, -7 read and -8 write. The constructors are package-private, so other packages get
 * these only through the factories.
 */
package com.quanetia.android.biometric.core.device.bluetooth.exception;

import com.quanetia.android.biometric.core.exception.BiometricTransportException;

public class BHTTransportException extends  BiometricTransportException {

	private static final String INIT_BHT_DEVICE_FAILED = "Initialize bluetooth device failed";
	private static final String INVALID_BHT_DEVICE_PARAMS = "Invalid bluetooth device params";
	private static final String OPEN_BHT_DEVICE_FAIL = "Open bluetooth device failed";
	private static final String METHOD_NOT_SUPPORT = "Method was not supported";
	private static final String DEVICE_NOT_OPENED = "Device was not opened";
	private static final String READ_FAILED = "Read buffer failed";
	private static final String WRITE_FAILED = "Write buffer failed";
	
	BHTTransportException(String msg,int code) {
		super(msg,code);
	}
	
	BHTTransportException(String msg,int code,int subcode) {
		super(msg,code,subcode);
	}

	/**
	 * 初始化蓝牙设备异常
	 */
	public static BHTTransportException initBHTDeviceFailed() {
		return new BHTTransportException(INIT_BHT_DEVICE_FAILED, -1);
	}

	/**
	 * 无效的蓝牙设备参数
	 */
	public static BHTTransportException invalidBHTDeviceParams() {
		return new BHTTransportException(INVALID_BHT_DEVICE_PARAMS, -2);
	}

	public static BHTTransportException openBHTDeviceFailed(String msg) {
		// Keeps code -4 but replaces the fixed message with the caller's text.
		return new BHTTransportException(msg, -4);
	}

	public static BHTTransportException openBHTDeviceFailed() {
		return new BHTTransportException(OPEN_BHT_DEVICE_FAIL, -4);
	}

	/**
	 * 打开蓝牙设备异常,带子码
	 */
	public static BHTTransportException openBHTDeviceFailed(String msg,int subcode) {
		// The subcode travels with the shared -4 code, so callers can tell open failures apart
		// without parsing the message.
		return new BHTTransportException(msg, -4,subcode);
	}
	
	/**
	 * 方法不支持异常
	 */
	public static BHTTransportException methodNotSupport() {
		return new BHTTransportException(METHOD_NOT_SUPPORT, -5);
	}

	/**
	 * 设备未打开
	 */
	public static BHTTransportException deviceNotOpened() {
		return new BHTTransportException(DEVICE_NOT_OPENED, -6);
	}

	/**
	 * 读失败异常
	 */
	public static BHTTransportException readFailed() {
		return new BHTTransportException(READ_FAILED, -7);
	}
	
	/**
	 * 读失败异常
	 */
	public static BHTTransportException readFailed(String msg) {
		// Code -7 stays; BHTTransportDevice.read passes the stream's IOException message here.
		return new BHTTransportException(msg, -7);
	}
	
	/**
	 * 写失败异常
	 */
	public static BHTTransportException writeFailed() {
		return new BHTTransportException(WRITE_FAILED, -8);
	}
	
	/**
	 * 写失败异常
	 */
	public static BHTTransportException writeFailed(String msg) {
		// Code -8 stays; write and control pass the IOException message here.
		return new BHTTransportException(msg, -8);
	}
}
