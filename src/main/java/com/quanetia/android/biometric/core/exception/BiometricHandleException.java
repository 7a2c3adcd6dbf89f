/*
 * Public checked exception for device-handling failures; both constructors pass the message and
 * codes unchanged to the package-private base.
 */
package com.quanetia.android.biometric.core.exception;

public class BiometricHandleException extends BiometricException {

	public BiometricHandleException(String errorMessage, int errorCode) {
		super(errorMessage, errorCode);
	}
	
	public BiometricHandleException(String errorMessage, int errorCode, int internalErrorCode) {
		super(errorMessage, errorCode, internalErrorCode);
	}
}
