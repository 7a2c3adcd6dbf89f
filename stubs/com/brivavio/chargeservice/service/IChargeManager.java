/* Stand-in for the charge service's AIDL interface (not served by any registry; the service is another app on
 * the device). asInterface hands on a service in this process; there is no proxy for a remote one, so then it
 * returns null. */
package com.brivavio.chargeservice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IChargeManager extends IInterface {

    void registerStatusCallback(IStatusCallback callback, String packageName) throws RemoteException;

    void unregisterStatusCallback(IStatusCallback callback, String packageName) throws RemoteException;

    boolean enableCharge() throws RemoteException;

    boolean disableCharge() throws RemoteException;

    abstract class Stub extends Binder implements IChargeManager {
        private static final String DESCRIPTOR = "com.brivavio.chargeservice.service.IChargeManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IChargeManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IChargeManager ? (IChargeManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
