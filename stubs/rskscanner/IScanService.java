/* Stand-in for the scanner service's AIDL interface (not served by any registry; the service is another app on
 * the device). asInterface hands on a service in this process; there is no proxy for a remote one, so then it
 * returns null. */
package rskscanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScanService extends IInterface {

    boolean getIsOpen() throws RemoteException;

    void open() throws RemoteException;

    void close() throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void resetSetting() throws RemoteException;

    void enableAllSymbol() throws RemoteException;

    void disableAllSymbol() throws RemoteException;

    boolean getContinuity() throws RemoteException;

    void setContinuity(boolean enable) throws RemoteException;

    String getDecodedImage() throws RemoteException;

    String getDes() throws RemoteException;

    void setDes(String des) throws RemoteException;

    int getEndKey() throws RemoteException;

    void setEndKey(int key) throws RemoteException;

    String getFilter() throws RemoteException;

    void setFilter(String filter) throws RemoteException;

    boolean getKeypress() throws RemoteException;

    void setKeypress(boolean enable) throws RemoteException;

    String getPrefix() throws RemoteException;

    void setPrefix(String prefix) throws RemoteException;

    int getScanMode() throws RemoteException;

    void setScanMode(int mode) throws RemoteException;

    boolean getSound() throws RemoteException;

    void setSound(boolean enable) throws RemoteException;

    String getSuffix() throws RemoteException;

    void setSuffix(String suffix) throws RemoteException;

    boolean getVibrator() throws RemoteException;

    void setVibrator(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IScanService {
        private static final String DESCRIPTOR = "rskscanner.IScanService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local IScanService, so this stub gives null for
            // it, whereas an AIDL-generated Stub wraps such a binder in a Proxy that forwards each
            // call through transact.
            return local instanceof IScanService ? (IScanService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
