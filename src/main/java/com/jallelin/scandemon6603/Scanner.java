/*
 * Wraps a remote scan service, reached through an Android bound-service connection, behind one
 * shared instance. connect() resolves the service action to a single installed service, starts it,
 * binds to it and stores the caller's listener. The ServiceConnection then fills iService when the
 * binding arrives and notifies that listener. Every other public method forwards to iService only
 * while it is non-null; on RemoteException it prints the stack trace and returns a fallback of
 * false, "" or -1. Calls made before onConnected or after disconnect() therefore do nothing and
 * report fallbacks. connect() first calls disconnect(), so the instance holds at most one binding.
 */
package com.jallelin.scandemon6603;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import rskscanner.IScanService;

import java.util.List;

public class Scanner {
    /**
     * Callback run from onServiceConnected once the remote interface can be called; it fires again
     * on every later reconnection of the same binding, not only the first.
     */
    public interface ScannerConnection {
        void onConnected();
    }

    private static final String TAG = "Scanner";
    /**
     * Created eagerly at class load, so every caller shares the same binding, listener and
     * iService state.
     */
    private static Scanner sScanner = new Scanner();

    public static Scanner getInstance() {
        return sScanner;
    }

    private Context mContext = null;
    /**
     * Null until onServiceConnected runs, and reset to null by both onServiceDisconnected and
     * disconnect(); every forwarding method checks it before calling.
     */
    private IScanService iService;
    /**
     * Tracks whether bindService was requested, separately from iService, because a binding stays
     * registered while the service is not currently connected.
     */
    private boolean mBound;
    /**
     * When connect() runs on the main thread, the connection callback is delivered after connect()
     * returns, so this is set in time even though it is assigned after bindService.
     */
    private ScannerConnection mConnectionListener;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            // asInterface turns the raw binder into an IScanService whose calls may throw
            // RemoteException.
            iService = IScanService.Stub.asInterface(service);
            if (mConnectionListener != null) {
                mConnectionListener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding itself stays registered and mBound stays true, so the framework can
            // reconnect later and onServiceConnected will notify the listener again.
            iService = null;
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Returns null unless exactly one service answers the action: zero matches, or two installed
     * apps declaring it, both give null. bindService rejects implicit service intents on newer
     * Android versions, which is why an explicit component is built.
     */
    private static Intent createExplicitFromImplicitIntent(Context
                                                                   context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo =
                pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName =
                serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component =
                new ComponentName(packageName, className);
        // Copying the implicit intent keeps its action and adds only the resolved component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * False means either closed, not connected, or a failed remote call; callers cannot tell these
     * apart.
     */
    public boolean IsOpen() {
        if (iService != null) {
            try {
                return iService.getIsOpen();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public void close() {
        if (iService != null) {
            try {
                iService.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean connect(Context c, ScannerConnection connectionListener) {
        // Drops any earlier binding first, so calling connect() twice does not leave mConnection
        // bound twice.
        disconnect();
        // The application context keeps the binding from being tied to an activity and keeps the
        // singleton from holding one.
        mContext = c.getApplicationContext();
        Intent i = new Intent();
        i.setAction("com.rskscanner.service");
        Intent eintent = createExplicitFromImplicitIntent(mContext, i);
        // Nothing was bound here, and disconnect() has already left mBound false.
        if (eintent == null) {
            return false;
        }
        Intent intent = new Intent(eintent);
        // A started service keeps running independently of the binding, so a later unbindService
        // does not by itself stop it.
        mContext.startService(intent);
        // short pause between starting and binding the service
        try {
            // Blocks the calling thread for 80 ms; an interrupt is only logged and binding
            // proceeds anyway.
            Thread.sleep(80);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // The result of bindService is ignored and mBound is set regardless. A true return from
        // connect() means only that binding was requested; wait for onConnected before calling the
        // service.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
        mConnectionListener = connectionListener;

        return true;
    }

    public void disableAllSymbol() {
        if (iService != null) {
            try {
                iService.disableAllSymbol();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts while a binding is registered, also before the first connection arrives or after
     * onServiceDisconnected.
     */
    public void disconnect() {
        if (mBound) {
            // mContext is non-null here because only connect() binds, after assigning it.
            mContext.unbindService(mConnection);
            mBound = false;
            // unbindService does not trigger onServiceDisconnected, so iService must be cleared
            // here or later calls would use a stale proxy.
            iService = null;
        }
    }

    public void enableAllSymbol() {
        if (iService != null) {
            try {
                iService.enableAllSymbol();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getContinuity() {
        if (iService != null) {
            try {
                return iService.getContinuity();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns "" both when not connected and when the remote call fails.
     */
    public String getDecodedImage() {
        if (iService != null) {
            try {
                return iService.getDecodedImage();
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public String getDes() {
        if (iService != null) {
            try {
                return iService.getDes();
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * The -1 fallback is indistinguishable from a real key value of -1 returned by the service.
     */
    public int getEndKey() {
        if (iService != null) {
            try {
                return iService.getEndKey();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Unlike most getters, the catch falls through to the shared return "", which gives the same
     * result.
     */
    public String getFilter() {
        if (iService != null) {
            try {
                return iService.getFilter();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public boolean getKeypress() {
        if (iService != null) {
            try {
                return iService.getKeypress();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public String getPrefix() {
        if (iService != null) {
            try {
                return iService.getPrefix();
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * As with getEndKey, -1 doubles as the not-connected and failure value.
     */
    public int getScanMode() {
        if (iService != null) {
            try {
                return iService.getScanMode();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    public boolean getSound() {
        if (iService != null) {
            try {
                return iService.getSound();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public String getSuffix() {
        if (iService != null) {
            try {
                return iService.getSuffix();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public boolean getVibrator() {
        if (iService != null) {
            try {
                return iService.getVibrator();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Has no effect before the connection arrives; IsOpen() can confirm the result afterwards.
     */
    public void open() {
        if (iService != null) {
            try {
                iService.open();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void resetSetting() {
        if (iService != null) {
            try {
                iService.resetSetting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setters called before onConnected are silently dropped, not queued, so settings must be
     * applied after the listener fires.
     */
    public void setContinuity(boolean enable) {
        if (iService != null) {
            try {
                iService.setContinuity(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDes(String des) {
        if (iService != null) {
            try {
                iService.setDes(des);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setEndKey(int key) {
        if (iService != null) {
            try {
                iService.setEndKey(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFilter(String filter) {
        if (iService != null) {
            try {
                iService.setFilter(filter);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setKeypress(boolean enable) {
        if (iService != null) {
            try {
                iService.setKeypress(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPrefix(String prefix) {
        if (iService != null) {
            try {
                iService.setPrefix(prefix);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setScanMode(int mode) {
        if (iService != null) {
            try {
                iService.setScanMode(mode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSound(boolean enable) {
        if (iService != null) {
            try {
                iService.setSound(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSuffix(String suffix) {
        if (iService != null) {
            try {
                iService.setSuffix(suffix);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVibrator(boolean enable) {
        if (iService != null) {
            try {
                iService.setVibrator(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like every forwarding call, this does nothing while iService is null and only logs a remote
     * failure.
     */
    public void start() {
        if (iService != null) {
            try {
                iService.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (iService != null) {
            try {
                iService.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
