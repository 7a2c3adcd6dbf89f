/* Stand-in for the charge service's AIDL callback interface (not served by any registry; the service is
 * another app on the device). The Stub is a local Binder; there is no proxy for a remote one. */
package com.brivavio.chargeservice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStatusCallback extends IInterface {

    void onDeviceAttach(int deviceId) throws RemoteException;

    void onDeviceDetach() throws RemoteException;

    void onDeviceNotFound() throws RemoteException;

    void onLowChargeOfUsb() throws RemoteException;

    abstract class Stub extends Binder implements IStatusCallback {
        private static final String DESCRIPTOR = "com.brivavio.chargeservice.service.IStatusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
