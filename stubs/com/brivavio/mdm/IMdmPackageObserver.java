/* Stand-in for the handheld MDM service's AIDL package observer (not served by any registry): told the result
 * of a silent install or uninstall. */
package com.brivavio.mdm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMdmPackageObserver extends IInterface {

    void onPackageChange(String packageName, int result) throws RemoteException;

    abstract class Stub extends Binder implements IMdmPackageObserver {
        private static final String DESCRIPTOR = "com.brivavio.mdm.IMdmPackageObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
