/*
 * Keeps one open USB connection with its bulk endpoints and numeric descriptors per instance,
 * while static members share one cached UsbManager, its last device list and a selected index.
 * Transfers return -1 until setUsbDeviceConnection and the matching endpoint setter have run, and
 * close returns the handler to that state. The request-type constants compose the bmRequestType
 * byte of a control transfer.
 */
package com.quanetia.android.biometric.core.device.usbhid;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import com.quanetia.android.biometric.core.utils.LogHelper;

import java.util.Map;

public class USBHIDHandler {
	private final static int DEFAULT_DEVICE_INDEX  = -1;
	
	protected final static int USB_RECIP_DEVICE                      = 0x00;
    protected final static int USB_RECIP_INTERFACE                    = 0x01;
    protected final static int USB_RECIP_ENDPOINT                    = 0x02;
    protected final static int USB_RECIP_OTHER                        = 0x03;
    
	/**
	 * Type values are shifted into bits 5 and 6 so they can be ORed with a recipient from the low
	 * bits; bit 7, the direction, stays 0 for host to device.
	 */
	protected final static int USB_TYPE_STANDARD                    = (0x00 << 5);
    protected final static int USB_TYPE_CLASS                        = (0x01 << 5);
    protected final static int USB_TYPE_VENDOR                        = (0x02 << 5);
    protected final static int USB_TYPE_RESERVED                    = (0x03 << 5);

	
	private static Map<String, UsbDevice> usbDeviceList;
	private static UsbManager usbManager;
	/**
	 * Static, so all instances share it; reset restores DEFAULT_DEVICE_INDEX and the setter stores
	 * any value unchecked.
	 */
	private static int currentDeviceIndex = DEFAULT_DEVICE_INDEX;
	
	private UsbDeviceConnection usbDeviceConnection = null;
	
	private UsbEndpoint inEndpoint = null;
	private UsbEndpoint outEndpoint = null;
	
	private String strSerialNumber = "";
	private int nPid = 0;
	private int nVID = 0;
	private int nFd = 0;

	private int nInEndPoint = 0;
	private int nOutEndpoint = 0;
	private Context context =null;

	public USBHIDHandler(Context context) {
		this.context = context;
	}
	
	public static int getCurrentDeviceIndex() {
		return currentDeviceIndex;
	}
	
	/**
	 * If no manager can be obtained, the previously cached list is returned, null after reset or
	 * before any successful call.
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
	 * Lazily cached: the context given on the first call after reset picks the manager that every
	 * later call and instance uses.
	 */
	public static UsbManager getUsbManager(Context context) {
		if (usbManager == null) {
			usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		}
		
		return usbManager;
	}

	public static void reset() {
		currentDeviceIndex = DEFAULT_DEVICE_INDEX;
		usbDeviceList = null;
		usbManager = null;
	}

	public static void setCurrentDeviceIndex(int currentDeviceIndex) {
		USBHIDHandler.currentDeviceIndex = currentDeviceIndex;
	}

	/**
	 * Clearing the field makes a second call do nothing and makes read, write and control return
	 * -1 afterwards.
	 */
	public void close() {
		if (usbDeviceConnection != null) {
			usbDeviceConnection.close();
			usbDeviceConnection = null;
		}
	}
	
	public int control(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout)
    {
            if (usbDeviceConnection == null) {
                    return -1;
            }
            
            return  usbDeviceConnection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
    }
	
	public int control(byte[] buffer, int length, int timeout) {
		// USB_TYPE_VENDOR | USB_RECIP_DEVICE is 0x40 | 0x00 = 0x40, the same request type the usb
		// package handler passes literally; value and index are 0.
		return control(USB_TYPE_VENDOR | USB_RECIP_DEVICE, 0xfa, 0, 0, buffer, length, timeout);
	}
	
	public UsbEndpoint getInEndpoint(){
		return inEndpoint;
	}

	public UsbEndpoint getOutEndpoint(){
		return outEndpoint;
	}

	public String getStrSerialNumber() {
		return strSerialNumber;
	}
	
	/**
	 * Get usb device information<br>
	 * <br>
	 * 
	 * @param v vendor id <br>
	 * @param p product id <br>
	 * @param fd file descriptor <br>
	 * @param nEndIn in endpoint <br>
	 * @param nEndOut out endpoint <br>
	 */
	public void getUsbConnectionConfig(int[] v, int[] p,  int[] fd, int[] nEndIn, int[] nEndOut){
		// Any null array cancels every write, so callers get all five values or none; each array
		// needs at least one element.
		if (v == null || p == null || fd == null || nEndIn == null || nEndOut == null ) {
			return ;
		}
		
		v[0] = nVID;
		p[0] = nPid;
		fd[0] = nFd;
		nEndIn[0]  =  nInEndPoint;
		nEndOut[0] = nOutEndpoint;

	}
	public UsbDeviceConnection getUsbDeviceConnection(){
		return usbDeviceConnection;
	}

	public int read(byte[] buffer, int length, int timeout){

		// Returns the bulkTransfer result, the transferred length or a negative value on failure,
		// or -1 when the endpoint or the connection is missing.
		if (inEndpoint != null && usbDeviceConnection != null){
			return usbDeviceConnection.bulkTransfer(inEndpoint, buffer, length, timeout);
		}

		return -1;
	}

	public void setInEndpoint(UsbEndpoint usbEpIn){
		inEndpoint = usbEpIn;
	}

	public void setOutEndpoint(UsbEndpoint usbEpOut){
		outEndpoint = usbEpOut;
	}

	public void setStrSerialNumber(String strSerialNumber){
		// A null serial is ignored and the previous value, initially empty, is kept.
		if (strSerialNumber != null) {
			this.strSerialNumber = strSerialNumber;
		}
	}

	/**
	 * Only records the numbers for getUsbConnectionConfig; the endpoint objects used for transfers
	 * are set separately.
	 */
	public void setUsbConnectionConfig(int v, int p, int fd, int nEndIn, int nEndOut) 
	{
		nPid = p;
		nVID = v;
		nFd = fd;
		nInEndPoint = nEndIn;
		nOutEndpoint = nEndOut;
	}

	public void setUsbDeviceConnection(UsbDeviceConnection usbDeviceConnection){
		this.usbDeviceConnection = usbDeviceConnection;
	}

	public int write(byte[] buffer, int length, int timeout){
		if (outEndpoint != null && this.usbDeviceConnection != null){
			return usbDeviceConnection.bulkTransfer(outEndpoint, buffer, length, timeout);
		}

		return -1;
	}

}
