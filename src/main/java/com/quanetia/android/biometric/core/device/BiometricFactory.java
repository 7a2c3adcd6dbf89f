/*
 * Creates biometric devices by reflection from a class name and keeps each one in a static map
 * keyed by its device tag. That map lets a device be looked up later and removed when it is
 * destroyed. Creation calls the three-argument constructor with the context, transport type and
 * parameters in that order.
 */
package com.quanetia.android.biometric.core.device;

import android.content.Context;

import com.quanetia.android.biometric.core.utils.LogHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备工厂类
 * 
 * @see 1.负责创建所有biometric设备 2.废除设备后，释放资源
 * @see BiometricDevice
 */
public class BiometricFactory {
    private static final Class<?>[] ARGS_CLASS = { Context.class,
	    TransportType.class, Map.class };
    private static Map<String, BiometricDevice> biometricDeviceMap = new HashMap<String, BiometricDevice>();

    /**
     * Only forgets the registered devices; it does not call destroy on any of them.
     */
    public static void clear() {
	biometricDeviceMap.clear();
    }

    /**
     * Returns null for a null or empty class name or a failed instantiation, and only non-null
     * devices are registered. A class that loads but is not a BiometricDevice makes the cast throw
     * ClassCastException instead of returning null.
     */
    protected static BiometricDevice createBiometricDevice(
	    String className, Context context, TransportType transportType,
	    Map<String, Object> params) {
	BiometricDevice device = null;
	if (className != null && !className.equals("")) {
	    device = (BiometricDevice) instanceClass(className, buildArgs(
		    context, transportType, params));
	    if (device != null) {
		biometricDeviceMap.put(device.getDeviceTag(), device);
	    }
	}
	return device;
    }

    public static void destroy(BiometricDevice device) {
	if (device != null) {
	    biometricDeviceMap.remove(device.getDeviceTag());
	    device.destroy();
	}
    }

    protected static BiometricDevice getExistingBiometricDevice(
	    String deviceTag) {
	return biometricDeviceMap.get(deviceTag);
    }

    /**
     * Any failure, such as an unknown class, no public constructor matching ARGS_CLASS, or an
     * exception inside that constructor, is logged and gives null.
     */
    private static Object instanceClass(String className, Object[] args) {
	Class<?> instanceClass = null;
	Constructor<?> defaultConst = null;
	Object object = null;
	try {
	    instanceClass = Class.forName(className);
	    defaultConst = instanceClass.getConstructor(ARGS_CLASS);
	    object = defaultConst.newInstance(args);
	} catch (Exception e) {
	    LogHelper.printStackTrace(e);
	}
	return object;
    }

    private static Object[] buildArgs(Context context,
	    TransportType transportType, Map<String, Object> params) {
	Object[] objs = { context, transportType, params };
	return objs;
    }
}
