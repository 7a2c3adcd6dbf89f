/*
 * Creates transport exceptions for USB device operations through static factories, each pairing a
 * fixed message with a negative error code. Setup and validation failures use fixed codes from -1
 * to -5. Control, read and write failures use -6, -7 and -8 and carry the lower-level result as
 * the internal code. Close and free instead take the caller's value as the error code itself.
 */
package com.quanetia.android.biometric.core.device.usbscsi.exception;

import com.quanetia.android.biometric.core.exception.BiometricTransportException;

public class USBSCSITransportException extends BiometricTransportException {
	private static final String OPEN_DEVICE_FAILED = "Open USB device failed";
	private static final String CLOSE_USB_DEVICE_FAILED = "Close USB device failed";
	private static final String INIT_USB_DEVICE_FAILED = "Initialize USB device failed";
	private static final String OPEN_INVALID_USB_DEVICE = "Try to open a invalid USB device";
	private static final String CONTROL_INVALID_USB_DEVICE = "Control invalid USB device";
	private static final String INVALID_BUFFER_LENGTH = "Invalid buffer length, buffer length is less than specified length";
	private static final String CONTROL_USB_DEVICE_FAILED = "Control USB device failed";
	private static final String READ_USB_DEVICE_FAILED = "Read USB device failed";
	private static final String WRITE_USB_DEVICE_FAILED = "Write USB device failed";
	private static final String FREE_USB_DEVICE_FAILED = "Free USB device failed";
	 
	/**
	 * Package-private, so code outside this package gets instances only through the static
	 * factories; this form leaves the internal code at 0.
	 */
	USBSCSITransportException(String errorMessage, int errorCode) {
		super(errorMessage, errorCode);
	}
	
	USBSCSITransportException(String errorMessage, int errorCode, int internalErrorCode) {
		super(errorMessage, errorCode, internalErrorCode);
	}
	
	public static USBSCSITransportException openUSBDeviceFailed(){
		return new USBSCSITransportException(OPEN_DEVICE_FAILED, -3);
	}
	
	/**
	 * The argument becomes the error code, not the internal code, so its value is whatever the
	 * caller passes rather than one of the fixed negative constants.
	 */
	public static USBSCSITransportException closeUSBTransportException(
			int errorCode) {
		return new USBSCSITransportException(CLOSE_USB_DEVICE_FAILED, errorCode);
	}

	/**
	 * Same pattern as close: the caller's value is stored as the error code and the internal code
	 * stays 0.
	 */
	public static USBSCSITransportException freeUSBDeviceFailed(int errorCode){
		return new USBSCSITransportException(FREE_USB_DEVICE_FAILED, errorCode);
	}

	public static USBSCSITransportException initUSBDeviceFailed(){
		return new USBSCSITransportException(INIT_USB_DEVICE_FAILED, -1);
	}

	
	public static USBSCSITransportException openInvaliedUSBDevice(){
		return new USBSCSITransportException(OPEN_INVALID_USB_DEVICE, -2);
	}

	public static USBSCSITransportException operateInvalidUSBDevice(){
		return new USBSCSITransportException(CONTROL_INVALID_USB_DEVICE, -5);
	}

	public static USBSCSITransportException invalidBufferLength(){
		return new USBSCSITransportException(INVALID_BUFFER_LENGTH, -4);
	}

	/**
	 * The error code stays fixed and the lower-level result goes into the internal code, e.g.
	 * controlUSBDeviceFailed(12) gives getErrorCode -6 and getInternalErrorCode 12.
	 */
	public static USBSCSITransportException controlUSBDeviceFailed(int internalErrorCode){
		return new USBSCSITransportException(CONTROL_USB_DEVICE_FAILED, -6, internalErrorCode);
	}

	public static USBSCSITransportException readUSBDeviceFailed(int internalErrorCode){
		return new USBSCSITransportException(READ_USB_DEVICE_FAILED, -7, internalErrorCode);
	}

	public static USBSCSITransportException writeUSBDeviceFailed(int internalErrorCode){
		return new USBSCSITransportException(WRITE_USB_DEVICE_FAILED, -8, internalErrorCode);
	}
}
