/* Stand-in for the biometric SDK's device interface (not served by any registry): the open/close/destroy
 * methods BiometricDevice implements. */
package com.quanetia.android.biometric.core.device;

import com.quanetia.android.biometric.core.exception.BiometricHandleException;

public interface BiometricInterface {

    void open(int deviceIndex) throws BiometricHandleException;

    void close(int deviceIndex) throws BiometricHandleException;

    void destroy();
}
