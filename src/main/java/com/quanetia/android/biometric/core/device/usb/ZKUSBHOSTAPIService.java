/*
 * Holds the connection, endpoints and numeric identifiers of one USB device and runs control and
 * bulk transfers on it, logging each bulk read and write result. A caller wires it up with
 * setUSBDevConn and the endpoint setters before any transfer; setUSBInfo only records identifiers
 * that the getters hand back.
 */
package com.quanetia.android.biometric.core.device.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;

public class ZKUSBHOSTAPIService {
	private UsbDeviceConnection mConnection = null;
	private UsbDevice mDevice = null;
	private UsbManager mUSBManager = null;
	private UsbEndpoint mInEndpoint = null;
	private UsbEndpoint mOutEndpoint = null;
	private UsbInterface mUSBInterface = null;

	private int mVendorID = 0;
	private int mProductID = 0;
	private int mFd = 0;
	private int mBusNum = 0;
	private int mDevAddr = 0;
	private int mInEndPointAddr = 0x00;
	private int mOutEndPointAddr = 0x00;

	public int control(int requestType, int request, int value, int index,
			byte[] bytes, int length, int timeout) {
		return mConnection.controlTransfer(requestType, request, value, index,
				bytes, length, timeout);
	}

	public int getBusNum() {
		return mBusNum;
	}

	public int getDevAddr() {
		return mDevAddr;
	}

	public int getFD() {
		return mFd;
	}

	public int getInEndPointAddr() {
		return mInEndPointAddr;
	}

	public int getOutEndPointAddr() {
		return mOutEndPointAddr;
	}

	public int getProductID() {
		return mProductID;
	}

	public int getVendorID() {
		return mVendorID;
	}

	public int read(byte[] buffer, int length, int timeout) {
		int ret = mConnection.bulkTransfer(mInEndpoint, buffer, length,
				timeout);
		// Logs every result; the buffer goes to ToolUtils.outputHexString only when ret shows at
		// least one byte was read.
		LogHelper.i("length=" + length + ", read ret=" + ret);
		if (ret > 0) {
			ToolUtils.outputHexString(buffer);
		}
		return ret;
	}

	public void setInEndpoint(UsbEndpoint inEndpoint) {
		this.mInEndpoint = inEndpoint;
		// A null endpoint clears the object but leaves the previously derived address in place.
		if (mInEndpoint != null) {
			mInEndPointAddr = mInEndpoint.getAddress();
		}
	}

	public void setOutEndpoint(UsbEndpoint outEndpoint) {
		this.mOutEndpoint = outEndpoint;
		if (mOutEndpoint != null) {
			mOutEndPointAddr = mOutEndpoint.getAddress();
		}
	}

	public void setUSBDevConn(UsbDeviceConnection usbDevConn) {
		this.mConnection = usbDevConn;
	}

	/**
	 * Values are stored as given with no checks; nothing in this class uses them for transfers.
	 */
	public void setUSBInfo(int vid, int pid, int fd, int busNum, int devAddr) {
		mVendorID = vid;
		mProductID = pid;
		mFd = fd;
		mBusNum = busNum;
		mDevAddr = devAddr;
	}

	public int write(byte[] buffer, int length, int timeout) {
		// The buffer is logged before the transfer, so it appears even when the write then fails.
		if (buffer != null) {
			ToolUtils.outputHexString(buffer);
		}
		int ret = mConnection.bulkTransfer(mOutEndpoint, buffer, length,
				timeout);
		LogHelper.i("write ret=" + ret);
		return ret;
	}

}
