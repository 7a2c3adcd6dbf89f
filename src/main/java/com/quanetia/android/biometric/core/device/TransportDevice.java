/*
 * Base class for a device link: it keeps a string-keyed parameter map that subclasses read during
 * setup, and it declares the open, read, write, control and close calls a transport offers. The
 * non-abstract calls here are defaults that do nothing or return fixed values, so a subclass
 * overrides the ones it uses. Reset2, the serial number, the connection service and the retry flag
 * are left for the subclass to supply.
 */
package com.quanetia.android.biometric.core.device;

import android.content.Context;

import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class TransportDevice implements ConfigurationInterface {
	protected Context context;
	protected Map<String, Object> parameters = new HashMap<String, Object>();

	public TransportDevice(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A repeated key replaces the earlier value, and each change is logged with its key and value.
	 */
	@Override
	public void addParameter(String key, Object parameter) {
		parameters.put(key, parameter);
		LogHelper.i("Transport device add a parameter: [" + "key=" + key
				+ ", parameter=" + parameter + "]");
	}

	/**
	 * Copies every entry, and incoming values overwrite existing keys. A null map makes
	 * HashMap.putAll throw NullPointerException.
	 */
	@Override
	public void addParameters(Map<String, Object> params) {
		parameters.putAll(params);
		LogHelper.i("Set parameters: " + parameters.toString());
	}

	@Override
	public void clearParameters() {
		parameters.clear();
		LogHelper.i("Transport device has clear");
	}

	public void destroy() {

	}

	/**
	 * Subclasses report their own kind; BHTTransportDevice returns BLUETOOTH here.
	 */
	public TransportType getType() {
		return TransportType.USB;
	}

	@Override
	public void removeParameter(String key) {
		parameters.remove(key);
		LogHelper.i("Transport device remove a parameter: [" + "key=" + key
				+ "]");
	}

	/**
	 * <p>
	 * 描述：设置USB类型的连接模式
	 * </p>
	 * 
	 * @param endpInNum
	 *            二进端点个数
	 * @return true:USB为ADB_BULK模式
	 */
	public boolean SetConfigUsb(int endpInNum, int nType) {
		// Ignores both arguments and reports ADB_BULK mode for every call.
		return true;
	}

	/**
	 * 获取USB设备连接端点配置
	 * 
	 * @param intfNum
	 *            接口个数
	 * @param intNum
	 *            端点个数
	 * @param endpInNum
	 *            二进端点个数
	 * @param endpOutNum
	 *            出端点个数
	 * @param packetSize0
	 *            端点0的数据包长度
	 * @param nType
	 *            USB类型
	 */
	public void getUsbConnectionConfig(int intfNum, int[] intNum,
			int[] endpInNum, int[] endpOutNum, int[] packetSize0, int[] nType) {

	}

	public void close(int index) throws BiometricTransportException {
	}

	public int init() throws BiometricTransportException {
		// Returns 0, the same value BHTTransportDevice.init gives when its address parameter is
		// missing.
		return 0;
	}

	public void open(int index) throws BiometricTransportException {

	}

	/**
	 * The base version discards the data; the Bluetooth subclass writes the bytes just as write
	 * does.
	 */
	public void control(int index, byte data[], int length, int timeout)
			throws BiometricTransportException {
		;
	}

	public void controlEx(int index, int write, int request, int value,
			int offset, byte data[], int length, int timeout)
			throws BiometricTransportException {

	}

	public int read(int index, byte[] data, int size, int timeout)
			throws BiometricTransportException {
		// A result of 0 means no bytes were read.
		return 0;
	}

	public void write(int index, byte[] data, int size, int timeout)
			throws BiometricTransportException {

	}

	public void free(int index) throws BiometricTransportException {

	}

	public void reset(int index) throws BiometricTransportException {

	}

	public abstract void reset2(int index) throws BiometricTransportException;

	public abstract String getSerialNumber(int index);

	/**
	 * 获取串口连接
	 */
	public abstract Object getConnectionService();

	public abstract void setCtlRetryFlag(boolean on);

	/**
	 *  判断设备是否连接存在异常
	 * @return true: 连接正常 false：连接存在异常
	 */
	public boolean isConnectExcepted() {
		return true;	
	}
}
