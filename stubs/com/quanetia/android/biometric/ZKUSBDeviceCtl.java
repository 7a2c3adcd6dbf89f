/* Stand-in for the biometric SDK's native USB control (not served by any registry): no native library, so
 * resetting a device does nothing and reports failure. */
package com.quanetia.android.biometric;

public class ZKUSBDeviceCtl {

    public static int resetDevice(int vendorId, int productId, int fd, int busNum, int devAddr,
                                  int inEndpointAddr, int outEndpointAddr) {
        return -1;
    }
}
