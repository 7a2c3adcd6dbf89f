/*
 * Talks to a fingerprint module over a Bluetooth RFCOMM socket. Init takes the MAC address from
 * the parameter map; open connects to it and keeps the socket's input and output streams. Write
 * and control send raw bytes, read polls for incoming bytes, and close or destroy release
 * everything. Calls must come in the order parameter, init, open, then I/O. The stream fields
 * serve as the opened flag, so I/O before open or after close throws deviceNotOpened.
 */
package com.quanetia.android.biometric.core.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.quanetia.android.biometric.core.device.TransportDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.device.bluetooth.exception.BHTTransportException;
import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 *<p>描述：与指纹模块通信的底层传输类</p>
 */
public class BHTTransportDevice extends TransportDevice {
	/**
	 * Service UUID handed to createRfcommSocketToServiceRecord; the remote module must offer the
	 * same service for connect to succeed.
	 */
	public static final UUID myuuid =  UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private BluetoothAdapter mBluetoothAdapter = null;
	
	private InputStream  mInputStream = null;
	private OutputStream mOutputStream = null;	
	private BluetoothSocket mBluetoothSocket;
	private String mMac=null;
	
	protected Object deviceLock = new Object();
	
	public BHTTransportDevice(Context context) {
		super(context);
	}
	
	/**
	 * Closes the output stream, the input stream, then the socket, each in its own try so one
	 * IOException does not stop the rest. Each field is nulled whatever happens. With no socket it
	 * does nothing.
	 */
	@Override
	public void close(int index) throws BHTTransportException{
		if (mBluetoothSocket != null)				
		{		
			if(null != mOutputStream)
			{
				try {
					mOutputStream.close();						
				} catch (IOException e) { 
				    e.printStackTrace();					
				}
				mOutputStream = null;
			}
			if(null != mInputStream)
			{
				try {
					mInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();				
				}
				mInputStream = null;
			}
			if(null != mBluetoothSocket)
			{
				try {
					mBluetoothSocket.close();
				} catch (IOException e) {
					e.printStackTrace();				
				}
				mBluetoothSocket = null;
			}
		}
	}

	/**
	 * Cmd and timeout are not used: size bytes from the start of req are written in one call. A
	 * size larger than req.length makes OutputStream.write throw IndexOutOfBoundsException, which
	 * is not caught here.
	 */
	@Override
	public void control(int cmd, byte[] req, int size, int timeout)
			throws BHTTransportException {
		if ( mOutputStream == null )
		{
			LogHelper.e( "Device not opened!" );
			throw BHTTransportException.deviceNotOpened();
		}
		try {
			mOutputStream.write(req,0,size);
			ToolUtils.outputHexString(req);			
		} catch (IOException e) {
			e.printStackTrace();
			LogHelper.e("write fail, msg=" + e.getMessage() + " !");
			throw BHTTransportException.writeFailed(e.getMessage());			
		}
	}

	/**
	 * Errors from close are only printed, so destroy never throws.
	 */
	@Override
	public void destroy() {
		try {
			close(0);
		} catch (BHTTransportException e) {		
			e.printStackTrace();
		}
	}

	@Override
	public void free(int index) throws BHTTransportException {

	}

	@Override
	public String getSerialNumber(int index) {
		return "";
	}

	@Override
	public Object getConnectionService() {
		return null;
	}


	@Override
	public void reset2(int index) throws BiometricTransportException {

	}

	@Override
	public void setCtlRetryFlag(boolean on) {
	}

	@Override
	public TransportType getType() {
		return TransportType.BLUETOOTH;
	}

	/**
	 * Returns 1 and stores the MAC when "param.key.BHT.mac" holds a non-empty string. Otherwise it
	 * returns 0 and leaves mMac as it was, and a non-String value makes the cast throw. For
	 * example, with an empty string and no earlier init, open then throws invalidBHTDeviceParams.
	 */
	@Override
	public int init() {		
		String param = (String)parameters.get("param.key.BHT.mac");
		if( null == param || param.length() <= 0 )
		{
			return 0;
		}
		else
		{
	    	mMac = param;		  
			return 1;
		}
	}

	/**
	 * Every failure carries code -4 plus a subcode for the stage that failed: -9 no adapter, -10
	 * Bluetooth off, -11 no remote device, -12 socket creation or connect. A malformed MAC makes
	 * getRemoteDevice throw IllegalArgumentException, which is not caught.
	 */
	@Override
	public void open(int index) throws BHTTransportException{  	

		if( mMac == null)
		{
			LogHelper.e( "Invalid serialport params  !" );
			throw BHTTransportException.invalidBHTDeviceParams();
		}
		
	    mBluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();  
	    if(mBluetoothAdapter==null)  
	    {
	        LogHelper.e("null adapter");  
			throw BHTTransportException.openBHTDeviceFailed("null adapter",-9);  
	    }
	    
        if(!mBluetoothAdapter.isEnabled())  
        { 
        	throw BHTTransportException.openBHTDeviceFailed("bluetooth was disabled",-10);  
        }
	              
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mMac);   
        if(device == null)
        {  
        	LogHelper.e("getRemoteDevice failed, mac="+mMac);  
        	throw BHTTransportException.openBHTDeviceFailed("getRemoteDevice failed, mac="+mMac,-11);  
        }           
        else  
        {              	   
            try
        	{  
        		mBluetoothSocket = device.createRfcommSocketToServiceRecord(myuuid);          		            	
        		mBluetoothSocket.connect();			                	
        		mInputStream = mBluetoothSocket.getInputStream();
        		mOutputStream = mBluetoothSocket.getOutputStream();    		
        	} catch (IOException e) { 
        		e.printStackTrace();
    			// After a failure the socket is closed and all three are reset, so the device counts
    			// as not opened.
    			close(index);
    			mBluetoothSocket = null;  
    			mInputStream = null;  		
    			mOutputStream = null;  
                LogHelper.e("createRfcommSocketToServiceRecord or connect exception, msg="+e.getMessage());  
    			throw BHTTransportException.openBHTDeviceFailed("connectdevice failed",-12);     		        		
        	}               	  
        }          
	}

	/**
	 * Returns after the first read that gets bytes, so n can be less than size while more data is
	 * still on the way. A caller who needs a full frame calls again. The count is capped at size:
	 * with 300 bytes waiting and size 256, it reads 256 into data from index 0.
	 */
	@Override
	public int read(int index, byte[] data, int size, int timeout)
			throws BHTTransportException {
		int n = 0;
		if ( mInputStream == null )
		{
			LogHelper.e( "Device not opened!" );
			throw BHTTransportException.deviceNotOpened();
		}		
		long lasttime = System.currentTimeMillis();
		long curtime = lasttime;
		// Polls available() until data arrives or timeout ms have passed. A timeout of 0 or less
		// returns 0 at once. A read error is logged and thrown as a read failure.
		while( (curtime-lasttime) < timeout)
		{
			try
			{					
				int count = mInputStream.available();
				if(count > size)
				{
					count = size;
				}
				if(count>0)
				{
					n = mInputStream.read(data, 0, count);	
					if(n > 0)
					{
						ToolUtils.outputHexString(data);
						break;
					}
				}
			}catch(IOException e)
			{
				e.printStackTrace();
				LogHelper.e("read fail, msg=" + e.getMessage() + " !");					
				throw BHTTransportException.readFailed(e.getMessage());
			}
			curtime = System.currentTimeMillis();
		}		
		return n;
	}

	/**
	 * The index and timeout are not used, and the call returns once the stream has accepted all
	 * size bytes.
	 */
	@Override
	public void write(int index, byte[] data, int size, int timeout)
			throws BHTTransportException {
		if ( mOutputStream == null )
		{
			LogHelper.e( "Device not opened!" );
			throw BHTTransportException.deviceNotOpened();
		}
		try {
			mOutputStream.write(data,0,size);	
			ToolUtils.outputHexString(data);			
		} catch (IOException e) {
				e.printStackTrace();
				LogHelper.e("write fail, msg=" + e.getMessage() + " !");
				throw BHTTransportException.writeFailed(e.getMessage());			
		}
	}

}
