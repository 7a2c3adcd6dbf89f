/* Stand-in for the biometric SDK's transport factory (not served by any registry). USB and Bluetooth get the
 * transports in the tree; the serial port, whose transport is native on the device and not in the tree, gets
 * a plain stand-in that keeps the parameters and moves no data. */
package com.quanetia.android.biometric.core.device;

import android.content.Context;

import com.quanetia.android.biometric.core.device.bluetooth.BHTTransportDevice;
import com.quanetia.android.biometric.core.device.usb.USBTransportDevice;

public class TransportManager {

    public static TransportDevice createTransportDevice(Context context, TransportType type) {
        switch (type) {
            case USB:
                return new USBTransportDevice(context);
            case BLUETOOTH:
                return new BHTTransportDevice(context);
            default:
                return new TransportDevice(context) {
                    @Override
                    public TransportType getType() {
                        return TransportType.SERIALPORT;
                    }

                    @Override
                    public void reset2(int index) {
                    }

                    @Override
                    public String getSerialNumber(int index) {
                        return null;
                    }

                    @Override
                    public Object getConnectionService() {
                        return null;
                    }

                    @Override
                    public void setCtlRetryFlag(boolean on) {
                    }
                };
        }
    }
}
