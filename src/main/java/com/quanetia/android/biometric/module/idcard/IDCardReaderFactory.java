/*
 * Typed wrappers around BiometricFactory. Creation passes IDCardReader's canonical class name with
 * the context, transport type and params. Lookup casts whatever getExistingBiometricDevice returns
 * for a mark to IDCardReader.
 */
package com.quanetia.android.biometric.module.idcard;

import android.content.Context;

import com.quanetia.android.biometric.core.device.BiometricFactory;
import com.quanetia.android.biometric.core.device.TransportType;

import java.util.Map;

public class IDCardReaderFactory extends BiometricFactory {
		
	public static IDCardReader getExistingIDCardReader(String mark){
		return (IDCardReader) getExistingBiometricDevice(mark);
	}
	
	public static IDCardReader createIDCardReader(Context context, TransportType type, Map<String, Object> params){
		String className = IDCardReader.class.getCanonicalName();
		return (IDCardReader) createBiometricDevice(className, context, type, params);
	}
}
