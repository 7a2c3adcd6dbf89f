/*
 * Public checked exception for transport-layer failures; both constructors forward unchanged to
 * the base, and the two-argument form leaves the internal code at 0.
 */
package com.quanetia.android.biometric.core.exception;

public class BiometricTransportException extends BiometricException {

	public BiometricTransportException(String errorMessage, int errorCode) {
		super(errorMessage, errorCode);
	}
	
	public BiometricTransportException(String errorMessage, int errorCode, int internalErrorCode) {
		super(errorMessage, errorCode, internalErrorCode);
	}
}
