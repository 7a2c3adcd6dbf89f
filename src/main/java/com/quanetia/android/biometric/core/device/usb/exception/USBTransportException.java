/*
 * Builds USB transport errors through static factories, each pairing a fixed message with an error
 * code handed to BiometricTransportException. The constructors are package-private, so code in
 * other packages goes through the factories.
 */
package com.quanetia.android.biometric.core.device.usb.exception;

import com.quanetia.android.biometric.core.exception.BiometricTransportException;

public class USBTransportException extends BiometricTransportException {

	private static final String INIT_USB_DEVICE_FAILED = "Initialize USB device failed";
	private static final String OPEN_INVALID_USB_DEVICE = "Try to open a invalid USB device";
	private static final String OPEN_DEVICE_FAILED = "Open USB device failed";
	private static final String CLOSE_USB_DEVICE_FAILED = "Close USB device failed";
	private static final String INVALID_BUFFER_LENGTH = "Invalid buffer length, buffer length is less than specified length";
	private static final String CONTROL_INVALID_USB_DEVICE = "Control invalid USB device";
	private static final String CONTROL_USB_DEVICE_FAILED = "Control USB device failed";
	private static final String READ_USB_DEVICE_FAILED = "Read USB device failed";
	private static final String WRITE_USB_DEVICE_FAILED = "Write USB device failed";
	private static final String FREE_USB_DEVICE_FAILED = "Free USB device failed";
	
	USBTransportException(String errorMessage, int errorCode) {
		super(errorMessage, errorCode);
	}
	
	/**
	 * Carries the lower-level return code alongside this module's own error code; only the
	 * transfer-failure factories use it.
	 */
	USBTransportException(String errorMessage, int errorCode, int nativeErrorCode) {
		super(errorMessage, errorCode, nativeErrorCode);
	}
	
	/**
	 * Codes -1 to -8 are fixed per factory; the close and free factories instead take the caller's
	 * value as the error code.
	 */
	public static USBTransportException initUSBDeviceFailed() {
		return new USBTransportException(INIT_USB_DEVICE_FAILED, -1);
	}
	
	public static USBTransportException openInvaliedUSBDevice() {
		return new USBTransportException(OPEN_INVALID_USB_DEVICE, -2);
	}
	
	public static USBTransportException openUSBDeviceFailed() {
		return new USBTransportException(OPEN_DEVICE_FAILED, -3);
	}
	
	public static USBTransportException invalidBufferLength() {
		return new USBTransportException(INVALID_BUFFER_LENGTH, -4);
	}
	
	public static USBTransportException operateInvalidUSBDevice() {
		return new USBTransportException(CONTROL_INVALID_USB_DEVICE, -5);
	}
	
	/**
	 * The transfer's return value becomes the native error code while -6 stays the error code;
	 * read and write below follow the same pattern with -7 and -8.
	 */
	public static USBTransportException controlUSBDeviceFailed(int retCode) {
		return new USBTransportException(CONTROL_USB_DEVICE_FAILED, -6, retCode);
	}
	
	public static USBTransportException readUSBDeviceFailed(int retCode) {
		return new USBTransportException(READ_USB_DEVICE_FAILED, -7, retCode);
	}
	
	public static USBTransportException writeUSBDeviceFailed(int retCode) {
		return new USBTransportException(WRITE_USB_DEVICE_FAILED, -8, retCode);
	}
	
	/**
	 * Here retCode becomes the error code itself and no native code is passed, unlike the transfer
	 * failures above.
	 */
	public static USBTransportException closeUSBTransportException(int retCode) {
		return new USBTransportException(CLOSE_USB_DEVICE_FAILED, retCode);
	}
	
	public static USBTransportException freeUSBDeviceFailed(int ret) {
		return new USBTransportException(FREE_USB_DEVICE_FAILED, ret);
	}
}
