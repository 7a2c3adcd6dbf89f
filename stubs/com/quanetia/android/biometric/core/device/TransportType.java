/* Stand-in for the biometric SDK's transport kinds (not served by any registry). */
package com.quanetia.android.biometric.core.device;

public enum TransportType {
    USB,
    BLUETOOTH,
    SERIALPORT
}
