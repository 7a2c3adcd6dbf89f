/*
 * Finds USB devices whose vendor and product IDs match the "param.key.vid" and "param.key.pid"
 * parameters, opens them by list index, and runs bulk reads, bulk writes and control transfers
 * through one UsbConnectionHandler per opened device. init must run first: it clears both lists
 * and rebuilds the filtered device list, whose order fixes every device index. open(index) then
 * places a handler at that same index in usbHandlerList, picks the bulk endpoints of interface 0,
 * copies the connection details into the shared mZKUSBHOSTAPISerivce object and reads the serial
 * number. Read, write and control calls require a handler at the index; failed control calls bump
 * a shared counter that raises the connection-exception flag after repeated failures, and any
 * success clears both.
 */
package com.quanetia.android.biometric.core.device.usb;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.quanetia.android.biometric.ZKUSBDeviceCtl;
import com.quanetia.android.biometric.core.device.TransportDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.device.usb.exception.USBTransportException;
import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * USB Transport Device
 *
 */
public class USBTransportDevice extends TransportDevice {

	/**
	 * Indexed by device index, the same index as filterUSBDeviceList; slots for devices not yet
	 * opened hold null.
	 */
	private List<UsbConnectionHandler> usbHandlerList = new ArrayList<UsbConnectionHandler>();
	/**
	 * Matching devices in the iteration order of the manager's device map; a position in this list
	 * is the deviceIndex taken by open and by every later call.
	 */
	private List<UsbDevice> filterUSBDeviceList = new ArrayList<UsbDevice>();

	/**
	 * Raised when mCtlExceptCnt passes MAX_CTL_EXCEPT_CNT, read by isConnectExcepted, and cleared
	 * by any successful control or controlEx call.
	 */
	private boolean mbConnectExcept = false;
	/**
	 * Consecutive failed control or controlEx calls; reset to 0 by a success.
	 */
	private int mCtlExceptCnt = 0;

	// 是否允许控制失败后重试
	private boolean mbCtlRetry = false;

	private Context mContext = null;

	/**
	 * Devices with this VID and IDRPID skip the serial-number read in startUSBHandler and get an
	 * empty serial.
	 */
	private static final int IDRVID = 1024;	
	private static final int IDRPID = 50010;

	private final String ACTION_USB_PERMISSION = "com.quanetia.android.biometric.core.device.usb.USB_PERMISSION";
	/**
	 * Holds the IDs, file descriptor, bus number, address, endpoints and connection of the most
	 * recently opened device; reset reads from it, getConnectionService returns it and destroy
	 * sets it to null.
	 */
	private ZKUSBHOSTAPIService mZKUSBHOSTAPISerivce = new ZKUSBHOSTAPIService();
	private String m_strSerialNumber = "";
	/**
	 * Timeout in milliseconds for the vendor control transfers sent by Uart_Control_In and
	 * Uart_Control_Out.
	 */
	private int DEFAULT_TIMEOUT = 500;
	
	
	/**
	 * Packs stop bits, parity and data bits into a 16-bit mode word and the baud rate into a
	 * second word, then sends both in one vendor OUT request 0xa1.
	 */
	private boolean SetConfig(	UsbDeviceConnection lIntf, int nBaudrate,byte databit, byte par, byte stopbit, byte ctrlflow)
	{
		char mode = 0;
		// Any stop-bit value outside 0 to 4 falls to default, grouped with case 0, and adds
		// nothing.
		switch (stopbit)
		{
		case 1:
			mode |= 8;
			break;
		case 2:
			mode |= 24;
			break;
		default:
		case 0:
			mode |= 0;
			break;
		case 3:
			mode |= 40;
			break;
		case 4:
			mode |= 56;
			break;
		}
		
		// Only parity value 2 sets bit 0x04; every other value leaves it clear.
		if (par == 2)
		{
			mode |= 0x04;
		}
		
		// Unlisted data-bit counts are handled as 8.
		switch (databit)
		{
			case 8:
			default:
				mode |= 3;
				break;
			case 7:
				mode |= 2;
				break;
			case 6:
				mode |= 1;
				break;
			case 5:
				mode |= 0;
				break;
		}
		// The stop, parity and data bits end up in the high byte with 0xc0 set, and 0x9c fills the
		// low byte; stop 0, parity 1, data 8 gives 3, then 0xc3, then 0xc300, then 0xc39c.
		mode |= 0xc0;
		mode <<= 8;
		mode |= 0x9c;
		
		char number = 0;
		char xr = 0;
		int value = 0;
		// Each listed rate selects a value and number pair; any unlisted rate uses the default
		// pair 2 and 178.
		switch (nBaudrate)
		{
			case 3000000:
				value = 3;
				number = 254;
				break;
			case 2000000:
				value = 3;
				number = 253;
				break;
			case 1000000:
				value = 3;
				number = 250;
				break;
			case 921600:
				value = 7;
				number = 243;
				break;
			case 500000:
				value = 3;
				number = 244;
				break;
			case 460800:
				value = 3;
				number = 243;
				break;
			case 230400:
				value = 3;
				number = 230;
				break;
			case 115200:
				value = 3;
				number = 204;
				break;
			case 57600:
				value = 3;
				number = 152;
				break;
			case 38400:
				value = 3;
				number = 100;
				break;
			case 19200:
				value = 2;
				number = 217;
				break;
			case 4800:
				value = 2;
				number = 100;
				break;
			case 2400:
				value = 1;
				number = 217;
				break;
			case 1800:
				value = 1;
				number = 204;
				break;
			case 1200:
				value = 1;
				number = 178;
				break;
			case 600:
				value = 1;
				number = 100;
				break;
			case 300:
				value = 0;
				number = 217;
				break;
			case 150:
				value = 0;
				number = 178;
				break;
			case 135:
				value = 0;
				number = 169;
				break;
			case 110:
				value = 0;
				number = 150;
				break;
			case 75:
				value = 0;
				number = 100;
				break;
			case 50:
				value = 0;
				number = 22;
				break;
			default:
				value = 2;
				number = 178;
				break;
		}
		// The shift binds tighter than the OR, so the index is xr | (number << 8); for 115200, xr
		// is 0x88|3 = 0x8b and the index is 0x8b | (204 << 8) = 0xcc8b.
		xr |= 0x88 | value;
		int nRet = Uart_Control_Out(lIntf, 0xa1, mode, xr | number << 8); // A1控制指令硬件控制波特率以及奇偶位

		// 设置握手标志位
		if(ctrlflow == 1)
		{ 
			// With ctrlflow 1, both DTR and RTS are requested through Uart_Tiocmset.
			nRet = Uart_Tiocmset(lIntf, TIOCM_DTR | TIOCM_RTS, 0);
		}

		return true;
	}
	
	/**
	 * Vendor IN control transfer reading rows bytes into buf; per
	 * UsbDeviceConnection.controlTransfer it returns the byte count or a negative value on
	 * failure.
	 */
	private int Uart_Control_In(UsbDeviceConnection mUsbDeviceConnection,int a, int b, int c, byte[] buf, int rows)
	{
		int nRet = mUsbDeviceConnection.controlTransfer(
				UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR, a, b, c, buf, // buf[0]中是返回的数据字节，长度由后面的rows指定
				rows, DEFAULT_TIMEOUT);
		return nRet;
	}
	
	/**
	 * Vendor OUT control transfer with no data stage; a negative result means failure.
	 */
	private int Uart_Control_Out(UsbDeviceConnection mUsbDeviceConnection,int a, int b, int c) {

		int nRet = mUsbDeviceConnection.controlTransfer(
				UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, a, b, c,
				null, 0, DEFAULT_TIMEOUT);
		
		return nRet;
	}
	
	/**
	 * Handshake request code, used by Uart_Set_Handshake and sent directly with value 0xff by
	 * SetConfigUsb.
	 */
	private static final int SET_MHS = 0xa4;

	// Set the handshake
	private int Uart_Set_Handshake(UsbDeviceConnection mUsbDeviceConnection,int control) {
		// The complement of control is sent, so each requested line goes out as a zero bit; with
		// DTR and RTS both requested, control is 0x60 and ~0x60 is sent.
		int nRet = Uart_Control_Out(mUsbDeviceConnection,
				SET_MHS, ~control, 0);
		return nRet;
	}
	
	private static final int TIOCM_DTR = 0x002;
	private static final int TIOCM_RTS = 0x004;
	private static final int CONTROL_DTR = 0x20;
	private static final int CONTROL_RTS = 0x40;
	/**
	 * Maps TIOCM bits onto CONTROL bits; clear is applied after set, so a line named in both ends
	 * up cleared. set = TIOCM_DTR|TIOCM_RTS (0x006) with clear 0 gives control 0x60.
	 */
	private int Uart_Tiocmset(UsbDeviceConnection mUsbDeviceConnection,
			int set, int clear) {

		int control = 0;
		int nRet = 0;
		if ((set & TIOCM_RTS) == TIOCM_RTS) {
			control |= CONTROL_RTS;
		}
		if ((set & TIOCM_DTR) == TIOCM_DTR) {
			control |= CONTROL_DTR;
		}

		if ((clear & TIOCM_RTS) == TIOCM_RTS) {
			control = control & ~CONTROL_RTS;
		}
		if ((clear & TIOCM_DTR) == TIOCM_DTR) {
			control = control & ~CONTROL_DTR;
		}
		nRet = Uart_Set_Handshake(mUsbDeviceConnection,control);
		return nRet;
	}
	
	// Vendor-specific serial chip initialization, then serial parameters
	@Override
	public boolean SetConfigUsb(int nIndex, int nBaudrate) {
		// Only index 0 is configured; any other index returns false with no transfers, and index 0
		// needs a handler placed there by open(0).
		if (nIndex == 0) 
		{
			UsbDeviceConnection mUsbDeviceConnection = usbHandlerList.get(nIndex).getUsbDeviceConnection();

			int nRet = 0;
			byte[] txBuf = new byte[8];

			// The fixed sequence runs in order; only the two IN reads are checked, and a negative
			// result from either aborts with false before the serial parameters are set.
			nRet = Uart_Control_Out(mUsbDeviceConnection, 0xa1, 0, 0);  

			nRet = Uart_Control_In(mUsbDeviceConnection, 0x5f, 0, 0, txBuf, 2);
			if (nRet < 0)
			{
				return false;
			}

			nRet = Uart_Control_Out(mUsbDeviceConnection, 0x9a, 0x1312, 0xD982);
			nRet = Uart_Control_Out(mUsbDeviceConnection, 0x9a, 0x0F2C, 0x0004);
			
			nRet = Uart_Control_In(mUsbDeviceConnection, 0x95, 0x2518, 0, txBuf, 2);
			if (nRet < 0) 
			{
				return false;
			}

			nRet = Uart_Control_Out(mUsbDeviceConnection, 0x9a, 0x2727, 0x0000);  
			nRet = Uart_Control_Out(mUsbDeviceConnection, SET_MHS, 0xff, 0);
			
			// Data bits, parity and stop values are fixed at 8, 1 and 0 with no flow control; only
			// the baud rate comes from the caller.
			Boolean bRet = SetConfig(mUsbDeviceConnection, nBaudrate, (byte)8, (byte)1, (byte)0, (byte)0); // 设置串口参数
			if (bRet)
			{
				return true;
			}
		}
		return false;
	}

	public USBTransportDevice(Context context) {

		super(context);
	}

	/**
	 * Filter usb device
	 */
	private void filterUSBDevice() {

		// Appends to filterUSBDeviceList without clearing it, so init clears it first; both
		// parameters must hold Integer values, which are unboxed for the comparison.
		Map<String, UsbDevice> usbDeviceList = UsbConnectionHandler
				.getUSBDeviceList(super.context);
		int filerVID = (Integer) super.parameters
				.get("param.key.vid");
		int filterPID = (Integer) super.parameters
				.get("param.key.pid");

		// Matching devices are appended in map iteration order, and that order defines the device
		// indexes.
		for (UsbDevice tempUsbDevice : usbDeviceList.values()) {
			if ((tempUsbDevice.getVendorId() == filerVID)
					&& (tempUsbDevice.getProductId() == filterPID)) {
				filterUSBDeviceList.add(tempUsbDevice);
				LogHelper.w("This usb device confirms with specific "
						+ "[VID=" + filerVID + ", PID=" + filterPID + "]"
						+ "\nDevice info: " + tempUsbDevice.toString());
			} else {
				LogHelper.w("Those usb device don't confirm with specific "
						+ "[VID=" + filerVID + ", PID=" + filterPID + "]"
						+ "\nDevice info: " + tempUsbDevice.toString());
			}
		}
	}

	/**
	 * If the packet length is less than the length needed, return false.
	 */
	private boolean isValidBufferLength(byte[] bufferZ, int nLength)
			throws USBTransportException {

		// A null buffer passes the check; only a non-null buffer shorter than nLength fails.
		if (null != bufferZ) {
			if (bufferZ.length < nLength) {
				LogHelper.e("Buffer length is less than specified length!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Open usb device
	 */
	@TargetApi(21)
	private boolean startUSBHandler(int deviceIndex) {

		// An index past the list end throws IndexOutOfBoundsException here; open checks the upper
		// bound before calling.
		UsbDevice tempUsbDevice = filterUSBDeviceList.get(deviceIndex);
		if (null == tempUsbDevice) {
			LogHelper.e("invalid device!");
			return false;
		}

		UsbManager usbManager = UsbConnectionHandler.getUsbManager(super.context);
		UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(tempUsbDevice);

		if (null == usbDeviceConnection) {
			LogHelper.e("Open usb device " + deviceIndex
					+ " failed because of " + "USBDeviceConnection is null!");
			return false;
		}

		UsbConnectionHandler usbHandler = new UsbConnectionHandler(
				super.context);


		// Each failure after openDevice closes the new connection before returning false.
		if (tempUsbDevice.getInterfaceCount() <= 0) {
			LogHelper
					.e("Opening device " + deviceIndex + " failed because of "
							+ "getInterfaceCount <= 0!");
			usbDeviceConnection.close();
			return false;
		}
		// Only interface 0 is scanned; if it has several bulk endpoints in one direction, the last
		// one found is kept.
		UsbInterface usbIntf = tempUsbDevice.getInterface(0);
		for (int i = 0; i < usbIntf.getEndpointCount(); i++) {
			UsbEndpoint UsbEP = usbIntf.getEndpoint(i);
			if (UsbEP.getAttributes() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (UsbEP.getDirection() == UsbConstants.USB_DIR_IN) {
					usbHandler.setInEndpoint(UsbEP);
				} else if (UsbEP.getDirection() == UsbConstants.USB_DIR_OUT) {
					usbHandler.setOutEndpoint(UsbEP);
				}
			}
		}
		// check the inEndpoint and outEndpoint is initialized or not
		LogHelper.i("inEndpoint=" + usbHandler.getInEndpoint());
		LogHelper.i("outEndpoint=" + usbHandler.getOutEndpoint());
		// Only the IN endpoint is required; a missing OUT endpoint is passed on as address 0.
		if (usbHandler.getInEndpoint() == null) {
			LogHelper.e("Opening device " + deviceIndex + " failed because of"
					+ " start USBHandler failed!");
			usbDeviceConnection.close();
			return false;
		}

		// force true lets Android detach a kernel driver from the interface before claiming it.
		usbDeviceConnection.claimInterface(usbIntf, true);
		usbHandler.setUsbDeviceConnection(usbDeviceConnection);
		// Makes this device the target of the overloads that take no index.
		UsbConnectionHandler.setCurrentDeviceIndex(deviceIndex);

		usbHandler.setUsbConnectionConfig(tempUsbDevice.getVendorId(),
				tempUsbDevice.getProductId(),
				usbDeviceConnection.getFileDescriptor(),
				(usbHandler.getInEndpoint() == null ? 0 : usbHandler
						.getInEndpoint().getAddress()),
				(usbHandler.getOutEndpoint() == null ? 0 : usbHandler
						.getOutEndpoint().getAddress()));
		// The last two segments of the device path are parsed as bus number and address, so
		// "/dev/bus/usb/001/002" gives bus 1 and address 2; an empty name leaves both 0, and a
		// non-numeric segment throws NumberFormatException.
		String devName = tempUsbDevice.getDeviceName();
		int nBusNum = 0;
		int nDevAddr = 0;
		if (!TextUtils.isEmpty(devName)) {
			String sArray[] = devName.split("/");
			nBusNum = Integer.parseInt(sArray[sArray.length - 2]);
			nDevAddr = Integer.parseInt(sArray[sArray.length - 1]);
		}

		mZKUSBHOSTAPISerivce.setUSBInfo(tempUsbDevice.getVendorId(),
				tempUsbDevice.getProductId(),
				usbDeviceConnection.getFileDescriptor(), nBusNum, nDevAddr);

		// The handler sits at its device's index; indexes not opened yet hold null.
		while (usbHandlerList.size() <= deviceIndex) {
			usbHandlerList.add(null);
		}
		usbHandlerList.set(deviceIndex, usbHandler);

		LogHelper.i("Open usb device " + deviceIndex + " OK");
		mZKUSBHOSTAPISerivce.setInEndpoint(usbHandler.getInEndpoint());
		mZKUSBHOSTAPISerivce.setOutEndpoint(usbHandler.getOutEndpoint());
		mZKUSBHOSTAPISerivce
				.setUSBDevConn(usbDeviceConnection);

		
		// Devices with these IDs get an empty serial; all others read string descriptor index 3
		// through getUsbdescriptor_ascii.
		if(tempUsbDevice.getVendorId() == IDRVID && tempUsbDevice.getProductId() == IDRPID)
		{
			//如果是ID卡设备，不进行获取序列号操作
			usbHandler.setStrSerialNumber("");
		}
		else
		{
			byte ucDescriptorIndex = 0x03;
			usbHandler.setStrSerialNumber(getUsbdescriptor_ascii(usbHandler, ucDescriptorIndex));
		}
		return true;
	}

	// 获取字符串描述符（ASCII码）
	private String getUsbdescriptor_ascii(UsbConnectionHandler usbHandler, byte ucDescriptorIndex)
	{

		// Makes two GET_DESCRIPTOR calls into the same buffer: the language list, then the
		// requested string, which overwrites it. Any failed check returns an empty string.
		byte[] buffer = new byte[256];
		// string descriptor 0 holds the language IDs
		int nlen = getString_descriptor(usbHandler, (byte)0, (short)0, buffer, 256);
		// Fewer than 4 bytes means no language ID is present in bytes 2 and 3.
		if (nlen < 4) 
		{
			LogHelper.e("getUsbdescriptor_ascii failed, ret:" + nlen);
			return "";
		}

		// The first language ID is read little-endian, so bytes 0x09 and 0x04 give 0x0409.
		nlen = getString_descriptor(usbHandler,ucDescriptorIndex, (short) ((buffer[2] | ((buffer[3])<<8))), buffer, 256);
		if (nlen < 0) 
		{
			LogHelper.e("getUsbdescriptor_ascii2 failed, ret:" + nlen);
			return "";
		}

		// Byte 1 must be 3, the string descriptor type, and byte 0, the descriptor length, must
		// not exceed the bytes received.
		if ((buffer[1] !=3)) 
		{
			LogHelper.e("getUsbdescriptor_ascii2 failed, no string");
			return "";
		}

		if (buffer[0] > nlen)  
		{
			LogHelper.e("getUsbdescriptor_ascii2 failed, invalid length");
			return "";
		}	
		// Walks the UTF-16LE code units from offset 2, keeping each low byte and writing '?' when
		// the high byte is non-zero, for at most 127 characters; bytes 0x08,0x03,'A',0,'B',0,'C',0
		// yield "ABC".
		int idx  = 2;
		int offset = 0;
		byte[] tx2 = new byte[128];
		while (idx < buffer[0] && offset < 127) 
		{
			if (buffer[1+idx] != 0) 
			{			
				tx2[offset++] = '?';
			} 
			else 
			{
				tx2[offset++] = buffer[idx];
			}
			idx += 2;     
		}	

		LogHelper.i("getUsbdescriptor_ascii2 data length:" + offset);

		String devName = new String(tx2, 0, offset); 
		return devName;
	}

	// GET_DESCRIPTOR request for a string descriptor
	int getString_descriptor(UsbConnectionHandler usbHandler, byte ucDescriptorIndex, short langId, byte[] tx, int bufferLength)
	{
		int ret = usbHandler.control(UsbConstants.USB_DIR_IN,
		6, 0x300 | ucDescriptorIndex, langId, tx, bufferLength, 1000);
		return ret;
	}


	// Get USB device serial number
	@Override
	public String getSerialNumber(int deviceIndex)
	{
		// Returns an empty string while no handler slots exist.
		if(usbHandlerList.size() > 0)
		{
			return usbHandlerList.get(deviceIndex).getStrSerialNumber();
		} 

		return "";
	}


	/**
	 * Close usb device
	 */
	@Override
	public void close(int deviceIndex) throws USBTransportException {

		// The handler is closed but stays in the list; free removes it. A bad index becomes a
		// close exception with code -9.
		if (usbHandlerList.size() > 0) {
			try {
				// Call the close(deviceIndex) to close specific usb device
				usbHandlerList.get(deviceIndex).close();
			} catch (IndexOutOfBoundsException e) {
				LogHelper.e("Invalid index to close! "
						+ "Your invalid index is " + deviceIndex);
				throw USBTransportException
						.closeUSBTransportException(-9);
			}
		} else {
			// No any working usb device, don't need to close
			LogHelper.w("No any working USB device, don't need to close");
		}
	}

	@Override
	public void control(int deviceIndex, byte[] data, int len, int timeout)
			throws USBTransportException {

		LogHelper.d("Start control USB device " + deviceIndex);

		if (!(usbHandlerList.size() > 0)
				|| null == usbHandlerList.get(deviceIndex)) {
			throw USBTransportException.operateInvalidUSBDevice();
		}

		if (!isValidBufferLength(data, len)) {
			throw USBTransportException.invalidBufferLength();
		}

		// Logs the first len bytes as hex.
		if (null != data && (data.length > 0)) {
			ToolUtils.outputHexString(data, 0, len);
		}

		int nRet = 0;

		long xcurrtm = System.currentTimeMillis();
		// At least one attempt is made, even with a timeout of 0 or less.
		// The call is repeated only when retry is enabled, and only until timeout ms have passed
		// since the first attempt. With retry off, a single attempt is made.
		do {

			nRet = usbHandlerList.get(deviceIndex).control(data, len, timeout);

			// Any result of 0 or more counts as success here, unlike controlEx.
			if (nRet >= 0 || mbCtlRetry == false) {
				break;
			}

			LogHelper.e("control fail, ret: " + nRet);

			try {
				// Failed attempts are spaced 5 ms apart.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} while (System.currentTimeMillis() - xcurrtm < timeout);

		if (nRet < 0) {
			
			// The count is compared before it is incremented, so the flag rises on the twelfth
			// consecutive failure: the eleventh compares 10 > 10.
			if (mCtlExceptCnt++ > MAX_CTL_EXCEPT_CNT) {
				mbConnectExcept = true;
			}

			LogHelper.e("Control USB device " + deviceIndex + " failed!"
					+ "\nAndroid UsbDeviceConnection return ret is" + nRet);
			throw USBTransportException.controlUSBDeviceFailed(nRet);
		}
		// A successful call clears the flag and restarts the failure count.
		mbConnectExcept = false;
		mCtlExceptCnt = 0;
	}

	// extended control interface
	@Override
	public void controlEx(int deviceIndex, int requestType, int request,
			int value, int index, byte[] bytes, int size, int timeout)
			throws USBTransportException {

		LogHelper.d("Start control USB device Extension" + deviceIndex);

		if (!(usbHandlerList.size() > 0)
				|| null == usbHandlerList.get(deviceIndex)) {
			throw USBTransportException.operateInvalidUSBDevice();
		}

		if (!isValidBufferLength(bytes, size)) {
			throw USBTransportException.invalidBufferLength();
		}

		if (null != bytes && (bytes.length > 0)) {
			ToolUtils.outputHexString(bytes);
		}

		int nRet = 0;
		long xcurrtm = System.currentTimeMillis();
		do {
			nRet = usbHandlerList.get(deviceIndex).control(requestType, request,
					value, index, bytes, size, timeout);

			// Only a positive result stops the retries, so with retry on a result of 0 repeats
			// until timeout runs out; it is then accepted, since only a negative result throws.
			if (nRet > 0 || mbCtlRetry == false) {
				break;
			}

			LogHelper.e("control fail, ret: " + nRet);

			try {
				// Retries are 50 ms apart, so a 200 ms timeout with fast failures allows about
				// four or five attempts.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} while (System.currentTimeMillis() - xcurrtm < timeout);


		if (nRet < 0) {
			if (mCtlExceptCnt++ > MAX_CTL_EXCEPT_CNT) {
				mbConnectExcept = true;
			}
			LogHelper.e("Control USB device " + deviceIndex + " failed!"
					+ "\nAndroid UsbDeviceConnection return ret is" + nRet);
			throw USBTransportException.controlUSBDeviceFailed(nRet);
		}

		mbConnectExcept = false;
		mCtlExceptCnt = 0;
	}

	/**
	 * Get the number of the usb device
	 * 
	 * @return
	 */
	public int countValidDevice() {
		// Counts matching devices found by init, not devices opened.
		int nCount = 0;

		nCount = filterUSBDeviceList.size();

		return nCount;
	}

	@Override
	public void destroy() {
		// Closes every non-null handler, clears both lists and the handler's static state, and
		// drops parameters, context and the service object; a later init fetches the application
		// context again because context is null.
		if (usbHandlerList.size() > 0) {
			for (UsbConnectionHandler usbHandler : usbHandlerList) {
				if (null != usbHandler) {
					usbHandler.close();
				}
			}
			usbHandlerList.clear();
		}

		UsbConnectionHandler.reset();
		filterUSBDeviceList.clear();
		super.parameters = null;
		super.context = null;
		mZKUSBHOSTAPISerivce = null;

	}

	@Override
	public void free(int deviceIndex) throws USBTransportException {

		if (usbHandlerList.size() > 0) {
			try {
				// Removing a slot shifts later handlers down one place, so their indexes no longer
				// line up with filterUSBDeviceList.
				usbHandlerList.remove(deviceIndex);
			} catch (IndexOutOfBoundsException e) {
				LogHelper.e("Invalid index to free! "
						+ "Your invalid index is " + deviceIndex);
				throw USBTransportException
						.freeUSBDeviceFailed(-10);
			}
		} else {
			// Do nothing, because there are not any device be opened
			LogHelper.w("No any working USB device, don't need to free");
		}
	}

	@Override
	public TransportType getType() {
		return TransportType.USB;
	}

	@Override
	public int init() throws USBTransportException {

		// Falls back to the application context when none was given; if that is null as well, init
		// fails.
		if (super.context == null) {
			if ((super.context = ToolUtils.getApplicationContext()) == null) {
				throw USBTransportException.initUSBDeviceFailed();
			}
		}

		// Free all device in the list before reinitialize the device
		usbHandlerList.clear();
		filterUSBDeviceList.clear();

		// get the dedicated devcies by specific VID and PID defined in the
		// parameters
		filterUSBDevice();

		// got the number of the devices with custom VID and PID
		int devCount = countValidDevice();
		// When no device matches, an exception is thrown, so a returned count is always above
		// zero.
		if (devCount > 0) {
			LogHelper.i("found " + devCount + " devices");
		} else {
			throw USBTransportException.initUSBDeviceFailed();
		}
		return devCount;
	}

	@Override
	public boolean isConnectExcepted() {
		return mbConnectExcept;
	}

	@Override
	public void open(int deviceIndex) throws USBTransportException {
		// Only the upper bound is checked against the filtered device count.
		if (deviceIndex >= countValidDevice()) {
			LogHelper.e("Invalid usb device " + deviceIndex + " !");
			throw USBTransportException.openInvaliedUSBDevice();
		}

		if (!startUSBHandler(deviceIndex)) {
			throw USBTransportException.openUSBDeviceFailed();
		}
	}

	@Override
	public int read(int deviceIndex, byte[] data, int len, int timeout)
			throws USBTransportException {
		LogHelper.d("Start read USB device " + deviceIndex + ",length=" + len);

		if (!(usbHandlerList.size() > 0)
				|| null == usbHandlerList.get(deviceIndex)) {
			throw USBTransportException.operateInvalidUSBDevice();
		}

		if (!isValidBufferLength(data, len)) {
			throw USBTransportException.invalidBufferLength();
		}

		int ret = 0;

		long xcurrtm = System.currentTimeMillis();

		// Tries at least once and repeats until a positive byte count arrives or timeout ms have
		// passed since the first try, waiting 10 ms between tries; each try also gets the full
		// timeout, so the total can exceed it.
		do {

			ret = usbHandlerList.get(deviceIndex).read(data, len, timeout);
			if (ret > 0 || System.currentTimeMillis() - xcurrtm >= timeout) {
				break;
			}

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} while (true);

		// Past the argument checks no exception is thrown: timeout (-1) and any other non-positive
		// result both return 0, and only a positive count is hex-logged and returned.
		if (ret == -1) {
			LogHelper.w("Read USB device " + deviceIndex + " timout!");
			return 0;
		} else if (ret <= 0) {
			LogHelper.e("Read USB device " + deviceIndex + " failed!"
					+ "Android UsbDeviceConnection return ret is " + ret);
			return 0;
		} else {
			ToolUtils.outputHexString(data, 0, ret);
			return ret;
		}
	}

	@Override
	public void reset(int deviceIndex) throws USBTransportException {

		// Resets using the details of the most recently opened device, whatever deviceIndex is
		// passed.
		ZKUSBDeviceCtl.resetDevice(mZKUSBHOSTAPISerivce.getVendorID(),
				mZKUSBHOSTAPISerivce.getProductID(),
				mZKUSBHOSTAPISerivce.getFD(), mZKUSBHOSTAPISerivce.getBusNum(),
				mZKUSBHOSTAPISerivce.getDevAddr(),
				mZKUSBHOSTAPISerivce.getInEndPointAddr(),
				mZKUSBHOSTAPISerivce.getOutEndPointAddr());
	}

	@Override
	public void reset2(int index) throws BiometricTransportException {

	}

	@Override
	public void setCtlRetryFlag(boolean retryFlag) {

		// Affects only control and controlEx; read always loops until timeout and write makes a
		// single attempt.
		this.mbCtlRetry = retryFlag;
	}

	@Override
	public void write(int deviceIndex, byte[] data, int len, int timeout)
			throws USBTransportException {
		LogHelper.d("Start write USB device " + deviceIndex);

		if (!(usbHandlerList.size() > 0)
				|| null == usbHandlerList.get(deviceIndex)) {
			throw USBTransportException.operateInvalidUSBDevice();
		}

		if (!isValidBufferLength(data, len)) {
			throw USBTransportException.invalidBufferLength();
		}

		ToolUtils.outputHexString(data, 0, len);

		// A single attempt; a result of 0 or less throws with that result as the code.
		int ret = usbHandlerList.get(deviceIndex).write(data, len, timeout);
		if (ret <= 0) {
			LogHelper.e("Write USB device " + deviceIndex + " failed!"
					+ "\nAndroid UsbDeviceConnection return ret is " + ret);
			throw USBTransportException.writeUSBDeviceFailed(ret);
		}

	}

	/**
	 * The index-free overloads use the index most recently set by startUSBHandler.
	 */
	public void write(byte[] data, int len, int timeout)
			throws USBTransportException {
		write(UsbConnectionHandler.getCurrentDeviceIndex(), data, len, timeout);
	}

	public int read(byte[] data, int len, int timeout)
			throws USBTransportException {
		return read(UsbConnectionHandler.getCurrentDeviceIndex(), data, len,
				timeout);
	}

	public void control(byte[] data, int len, int timeout)
			throws USBTransportException {
		control(UsbConnectionHandler.getCurrentDeviceIndex(), data, len,
				timeout);
	}

	public void controlEx(int requestType, int request, int value, int index,
			byte[] bytes, int size, int timeout) throws USBTransportException {
		controlEx(UsbConnectionHandler.getCurrentDeviceIndex(), requestType,
				request, value, index, bytes, size, timeout);
	}

	@Override
	public void getUsbConnectionConfig( int nIndex, int[] nVID, int[] nPID,  int[] nFD, int[] nInEPIdx, int[] nOutEPIdx)
	{	
		
		// Fills the caller's one-element arrays from the handler; a bad index is only logged and
		// the arrays are not filled.
		if(usbHandlerList.size() > 0) 
		{
			try 
			{
				usbHandlerList.get(nIndex).getUsbConnectionConfig(nVID, nPID,nFD,  nInEPIdx, nOutEPIdx);
			} 
			catch (IndexOutOfBoundsException e) 
			{
				LogHelper.e("Invalid index to close! Your invalid index is " + nIndex);
			}
		} 
		else 
		{
			LogHelper.w("No any working USB device, don't need to close");
		}

	}

	/**
	 * Only logs whether the permission broadcast reports a grant; it changes no state.
	 */
	private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					boolean bPermission = intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false);
					if (bPermission)
						LogHelper.i("have permission!");
					else
						LogHelper.e("not permission!");
				}
			}
		}
	};

	/**
	 * Registers mUsbReceiver on each call; when permission is missing, the request is sent with a
	 * broadcast PendingIntent for ACTION_USB_PERMISSION, and the answer arrives later in
	 * mUsbReceiver.
	 */
	private void requestPermission(UsbDevice usbdev) {
		mContext = context;
		UsbManager mUsbManager = (UsbManager) mContext.getSystemService(mContext.USB_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		mContext.registerReceiver(mUsbReceiver, filter);

		if (mUsbManager.hasPermission(usbdev)) {
			LogHelper.i("has permission...");
		} else {
			LogHelper.i("need request permission...");
			Intent intent = new Intent(ACTION_USB_PERMISSION);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, intent, 0);
			mUsbManager.requestPermission(usbdev, pendingIntent);
		}
	}

	@Override
	public Object getConnectionService()
	{
		return mZKUSBHOSTAPISerivce;
	}
	
	/**
	 * Failure threshold for mCtlExceptCnt; because of the post-increment comparison, the flag
	 * needs twelve consecutive failures.
	 */
	static final int 				MAX_CTL_EXCEPT_CNT = 10; 
}
