/*
 * Wraps one open Android USB connection for bulk and control transfers, while static members share
 * one cached UsbManager, the last device list it returned and a current device index across all
 * instances. Callers attach a UsbDeviceConnection and its bulk endpoints through the setters;
 * until then read, write and control return -1, and close puts the handler back into that state.
 * The vendor, product, descriptor and endpoint numbers are stored apart from the endpoint objects
 * and are only copied back out, never used for transfers.
 */
package com.quanetia.android.biometric.core.device.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import com.quanetia.android.biometric.core.utils.LogHelper;

import java.util.Map;

class UsbConnectionHandler {
	/**
	 * Static, so every handler sees the same index; reset restores -1 and the setter stores any
	 * value unchecked.
	 */
	private static int currentDeviceIndex = -1;
	private static Map<String, UsbDevice> usbDeviceList;// 所有设备对象列表
	private static UsbManager usbManager;

	private UsbDeviceConnection usbDeviceConnection = null;
	private UsbEndpoint inEndpoint = null;
	private UsbEndpoint outEndpoint = null;
	private String strSerialNumber = "";
	private int productId = 0;
	private int vendorId = 0;
	private int fd = 0;
	private int inEndPointAddr = 0;
	private int outEndPointAddr = 0;

	public UsbConnectionHandler(Context context) {
	}

	public static int getCurrentDeviceIndex() {
		return currentDeviceIndex;
	}

	/**
	 * When no manager can be obtained, returns whatever list an earlier call cached, which is null
	 * after reset or before the first successful call.
	 */
	public static Map<String, UsbDevice> getUSBDeviceList(Context context) {
		if (getUsbManager(context) != null) {
			usbDeviceList = usbManager.getDeviceList();
		} else {
			LogHelper.e("Get USBDeviceList failed because of USBManager is null!");
		}
		return usbDeviceList;
	}

	/**
	 * Caches the service on first use, so the context of the first call after reset decides which
	 * manager all later calls share.
	 */
	public static UsbManager getUsbManager(Context context) {
		if (usbManager == null) {
			usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		}

		return usbManager;
	}

	public static void reset() {
		currentDeviceIndex = -1;
		usbDeviceList = null;
		usbManager = null;
	}

	public static void setCurrentDeviceIndex(int deviceIndex) {
		currentDeviceIndex = deviceIndex;
	}

	public void close() {
		if (usbDeviceConnection != null) {
			usbDeviceConnection.close();
			usbDeviceConnection = null;
		}
	}

	/**
	 * Returns -1 without a connection; otherwise the controlTransfer result, negative on failure
	 * and otherwise the transferred length.
	 */
	public int control(int requestType, int request, int value, int index,
					   byte[] buffer, int length, int timeout) {
		if (usbDeviceConnection == null) {
			return -1;
		}

		return usbDeviceConnection.controlTransfer(requestType, request, value, index, buffer,
				length, timeout);
	}

	/**
	 * 0x40 sets the vendor type with a device recipient and host-to-device direction; value and
	 * index are both 0.
	 */
	public int control(byte[] buffer, int length, int timeout) {
		return control(0x40, 0xfa, 0, 0, buffer, length, timeout);
	}

	public UsbEndpoint getInEndpoint() {
		return inEndpoint;
	}

	public UsbEndpoint getOutEndpoint() {
		return outEndpoint;
	}

	public String getStrSerialNumber() {
		return strSerialNumber;
	}

	/**
	 * Get usb device information<br>
	 * <br>
	 * 
	 * @param v
	 *            vendor id <br>
	 * @param p
	 *            product id <br>
	 * @param fd
	 *            file descriptor <br>
	 * @param inEndPoint
	 *            in endpoint <br>
	 * @param outEndPoint
	 *            out endpoint <br>
	 * 
	 */
	public void getUsbConnectionConfig(int[] v, int[] p, int[] fd, int[] inEndPoint,
			int[] outEndPoint) {
		// Any null array cancels every write, so callers get all five values or none; each array
		// needs at least one element.
		if (v == null || p == null || fd == null || inEndPoint == null || outEndPoint == null) {
			return;
		}

		v[0] = vendorId;
		p[0] = productId;
		fd[0] = this.fd;
		inEndPoint[0] = inEndPointAddr;
		outEndPoint[0] = outEndPointAddr;
	}

	public UsbDeviceConnection getUsbDeviceConnection() {
		return usbDeviceConnection;
	}

	public int read(byte[] buffer, int length, int timeout) {
		if (inEndpoint == null || usbDeviceConnection == null) {
			return -1;
		}

		return usbDeviceConnection.bulkTransfer(inEndpoint, buffer, length, timeout);
	}

	public void setInEndpoint(UsbEndpoint inEndpoint) {
		this.inEndpoint = inEndpoint;
	}

	public void setOutEndpoint(UsbEndpoint outEndpoint) {
		this.outEndpoint = outEndpoint;
	}

	public void setStrSerialNumber(String strSerialNumber) {
		// A null serial is ignored and the previous value, initially empty, is kept.
		if (strSerialNumber != null) {
			this.strSerialNumber = strSerialNumber;
		}
	}

	public void setUsbConnectionConfig(int v, int p, int fd, int inEndPoint,
			int outEndPoint) {
		productId = p;
		vendorId = v;
		this.fd = fd;
		inEndPointAddr = inEndPoint;
		outEndPointAddr = outEndPoint;
	}

	public void setUsbDeviceConnection(UsbDeviceConnection usbDeviceConnection) {
		this.usbDeviceConnection = usbDeviceConnection;
	}



	public int write(byte[] buffer, int length, int timeout) {
		if (outEndpoint == null || usbDeviceConnection == null) {
			return -1;
		}
		
		return usbDeviceConnection.bulkTransfer(outEndpoint, buffer, length, timeout);
	}

}
