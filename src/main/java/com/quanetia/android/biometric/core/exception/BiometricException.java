/*
 * Base checked exception that carries a numeric error code with the message, plus an internal code
 * from a lower layer; the class is package-private, so callers outside the package catch its
 * public subclasses.
 */
package com.quanetia.android.biometric.core.exception;

class BiometricException extends Exception {
	private int errorCode;//错误号
	private int internalErrorCode;//内部错误号

	/**
	 * Delegates with internal code 0, so getInternalErrorCode returns 0 for exceptions built this
	 * way.
	 */
	public BiometricException(String errorMessage, int errorCode) {
		this(errorMessage, errorCode, 0);
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public int getInternalErrorCode() {
		return internalErrorCode;
	}

	public BiometricException(String errorMessage, int errorCode, int internalErrorCode) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.internalErrorCode = internalErrorCode;
	}
}
