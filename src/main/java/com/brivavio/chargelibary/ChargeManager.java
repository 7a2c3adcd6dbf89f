/*
 * Binds the client app to a separate charging service and passes that service's device status
 * events to a ConnectCallback. connectService starts the service if needed and binds to it. The
 * connection object then links a death watcher, registers a status stub under the app's package
 * name and marks the link live. Status events arrive as message codes on a Handler, which calls
 * the matching callback method. disconnectService, or the death watcher when the service process
 * dies, clears the shared connection state, so a later connect starts over.
 */
package com.brivavio.chargelibary;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.brivavio.chargeservice.service.IChargeManager;
import com.brivavio.chargeservice.service.IStatusCallback;

public class ChargeManager {

    private static final String SERVICE_PACKAGE_NAME = "com.brivavio.chargeservice";
    private static final String SERVICE_NAME = "com.brivavio.chargeservice.service.ChargeService";
    private static final String SERVICE_ACTION = "com.brivavio.charge.service";

    /**
     * Message codes passed from the binder stub to the handler, each mapped to one ConnectCallback
     * method.
     */
    private static final int DEVICE_ATTACH = 0;
    private static final int DEVICE_DETACH = 1;
    private static final int DEVICE_NOT_FOUND = 2;
    private static final int LOW_CHARGE_OF_USB = 3;

    private static ChargeManager instance = null;

    /**
     * Kept so binderDied can unlink the death watcher from the same binder it was linked to.
     */
    private IBinder binder;
    private Context context;
    private ConnectCallback connectCallback;
    private boolean connectService;  // 服务是否链接
    /**
     * The client app's package name, sent with both the register and the unregister call.
     */
    private String packageName;
    private IChargeManager chargeManager;  // 充电接口

    // 充电状态回调
    private IStatusCallback statusCallback = new IStatusCallback.Stub() {
        // Runs on a binder thread, so each event is only posted as an empty message; the device id
        // is logged but not passed on.
        @Override
        public void onDeviceAttach(int deviceId) throws RemoteException {
            LogUtils.trace();
            LogUtils.d("device id:" + deviceId);
            handler.sendEmptyMessage(DEVICE_ATTACH);
        }

        @Override
        public void onDeviceDetach() throws RemoteException {
            LogUtils.trace();
            handler.sendEmptyMessage(DEVICE_DETACH);
        }

        @Override
        public void onDeviceNotFound() throws RemoteException {
            LogUtils.trace();
            handler.sendEmptyMessage(DEVICE_NOT_FOUND);
        }

        @Override
        public void onLowChargeOfUsb() throws RemoteException {
            LogUtils.trace();
            handler.sendEmptyMessage(LOW_CHARGE_OF_USB);
        }

    };

    /**
     * Receives the result of the asynchronous bind, so the connection state is set here rather
     * than in connectService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.trace();
            binder = service;
            chargeManager = IChargeManager.Stub.asInterface(service);
            if (chargeManager == null) {
                return;
            }
            try {
                // Linking before registering means a service crash from here on reaches
                // binderDied, which resets the state.
                service.linkToDeath(deathRecipient, 0);
                chargeManager.registerStatusCallback(statusCallback, packageName);
                if (connectCallback != null) {
                    connectCallback.onServiceConnect();
                }
                // Set only after registration succeeds; a RemoteException leaves it false and
                // releases the binding, so a later connectService call binds again.
                connectService = true;
            } catch (RemoteException e) {
                e.printStackTrace();
                context.unbindService(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; resetting state after the service process dies is left to the death
            // watcher.
            LogUtils.trace();
        }
    };


    private ChargeManager(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    private void bindService() {
        LogUtils.trace();
        try {
            Intent intent = new Intent();
            intent.setAction(SERVICE_ACTION);
            intent.setClassName(SERVICE_PACKAGE_NAME, SERVICE_NAME);
            // The package and class name make this an explicit intent for one component. Any
            // exception is only printed, so a failed bind leaves connectService false and fires no
            // callback.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充电
     */
    private boolean charge() {
        LogUtils.trace();
        try {
            // Returns false when there is no interface or the remote call throws; otherwise
            // returns the service's own result.
            return null != chargeManager && chargeManager.enableCharge();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止充电
     */
    private boolean discharge() {
        LogUtils.trace();
        try {
            // Works like charge: false when unbound or on a remote failure.
            return null != chargeManager && chargeManager.disableCharge();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取单例
     */
    public static ChargeManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton does not hold an Activity, and only
            // the context from the first call is ever used.
            instance = new ChargeManager(context.getApplicationContext());
        }
        return instance;
    }

    private void startService() {
        LogUtils.trace();
        try {
            Intent intent = new Intent();
            intent.setAction(SERVICE_ACTION);
            intent.setClassName(SERVICE_PACKAGE_NAME, SERVICE_NAME);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接服务
     */
    public void connectService(ConnectCallback callback) {
        LogUtils.trace();
        if (connectService) {
            return;
        }
        // Only the first callback is kept; later ones are ignored until disconnectService clears
        // it.
        if (connectCallback == null) {
            this.connectCallback = callback;
        }
        boolean isServiceRunning = ChargeHelper.isServiceRunning(context, SERVICE_NAME);
        if (!isServiceRunning) {
            LogUtils.trace();
            startService();
            // Checked again right after startService, and this second result decides between
            // reporting failure and binding.
            isServiceRunning = ChargeHelper.isServiceRunning(context, SERVICE_NAME);
        }
        if (!isServiceRunning) {
            connectCallback.onServiceConnectFailed();
        } else {
            // Binding is asynchronous, and success shows up later in onServiceConnected.
            bindService();
        }
    }

    /**
     * 断开连接
     */
    public void disconnectService() {
        LogUtils.trace();
        if (!connectService) {
            return;
        }
        context.unbindService(serviceConnection);
        // Cleared as soon as unbound; a RemoteException from unregister below keeps the callback.
        connectService = false;
        try {
            if (null != chargeManager) {
                // Uses the same stub and package name as registration. If this throws,
                // chargeManager stays set and onServiceDisconnect is not called.
                chargeManager.unregisterStatusCallback(statusCallback, packageName);
                chargeManager = null;
            }
            if (null != connectCallback) {
                connectCallback.onServiceDisconnect();
                connectCallback = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.e("binderDied");
            // Reset so that a later connectService binds again instead of returning early.
            connectService = false;
            chargeManager = null;
            if (connectCallback != null) {
                connectCallback.onServiceDisconnectException();
            }
            if (binder != null) {
                binder.unlinkToDeath(this, 0);
                binder = null;
            }
        }
    };

    /**
     * 把服务端的状态回调转发到创建本对象的线程
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Created with the no-argument constructor while the object is built, so it uses the
        // Looper of the constructing thread, which must have one.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_ATTACH:
                    // Null check needed because disconnectService can clear the callback while
                    // messages are still queued.
                    if (connectCallback != null) {
                        connectCallback.onDeviceAttach();
                    }
                    break;
                case DEVICE_DETACH:
                    if (connectCallback != null) {
                        connectCallback.onDeviceDetach();
                    }
                    break;
                case DEVICE_NOT_FOUND:
                    if (connectCallback != null) {
                        connectCallback.onDeviceNotFound();
                    }
                    break;
                case LOW_CHARGE_OF_USB:
                    if (connectCallback != null) {
                        connectCallback.onLowChargeOfUsb();
                    }
                    break;
            }
        }
    };
}
