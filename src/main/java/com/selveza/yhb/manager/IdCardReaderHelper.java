/*
 * Connects to a charging service through ChargeManager, then opens an ID card reader over USB once
 * USB permission is held, and reports the outcome through ConnectListener.onConnected. The caller
 * sets a listener and calls connect. The service callback counts device attach events and on the
 * third one requests permission for the listed USB devices. A device that already has permission,
 * or a granted permission broadcast, opens the reader. Success and the failure callbacks end in
 * onDestroy, which clears the listener, disconnects the service, closes the reader, unregisters
 * the receiver and drops the activity, so an instance serves one connection attempt.
 */
package com.selveza.yhb.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.brivavio.chargelibary.ChargeManager;
import com.brivavio.chargelibary.ConnectCallback;
import com.brivavio.chargelibary.LogUtils;
import com.brivavio.idcard.idapi.IDReader;

/**
 * 首先调用connect，然后监听onConnected回调
 */
public class IdCardReaderHelper {

    /**
     * Set to null by onDestroy, so callbacks that arrive after teardown reach no one.
     */
    private ConnectListener listener;

    /**
     * Also tells whether permissionReceiver is registered: non-null means it is, which makes
     * registering and unregistering idempotent.
     */
    private PendingIntent permissionIntent;

    public UsbManager usbManager;

    IDReader idReader;
    private Activity activity;
    /**
     * Rises to 1 on each detach and is reset at once, so every detach closes the reader.
     */
    private int detachCount = 0;
    /**
     * Counts attach events; the third triggers the permission request and is reset to 0, so
     * attaches 1 and 2 only count and attach 6 would trigger again.
     */
    private int attachCount = 0;


    /**
     * Only creates the reader and gets the ChargeManager instance; nothing connects until connect
     * is called.
     */
    public IdCardReaderHelper(Activity activity) {
        this.activity = activity;
        idReader = new IDReader();
        chargeManager = ChargeManager.getInstance(activity);
    }

    private ChargeManager chargeManager;

    private ConnectCallback connectCallback = new ConnectCallback() {


        // usb 设备插入时调用
        @Override
        public void onDeviceAttach() {
            writeLog("onDeviceAttach");
            LogUtils.trace();
            attachCount++;
            if (attachCount == 3) {
                try {
                    // Short pause before the USB device list is read.
                    Thread.sleep(20l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                requestUsbPermissions();
                attachCount = 0;//恢复原值
            }
        }

        @Override
        public void onDeviceDetach() {
            writeLog("onDeviceDetach");
            LogUtils.trace();
            detachCount++;
            if (detachCount == 1) {
                //只执行这个方法一次
                idReader.close();
                detachCount = 0;//恢复原值
            }
            if (attachCount == 3) {
                attachCount = 0;//恢复原值
            }
        }

        //连接充电宝服务失败
        @Override
        public void onServiceConnectFailed() {
            writeLog("onServiceConnectFailed");
            LogUtils.trace();
            idReader.close();
            if (listener != null) {
                listener.onConnected(false);
            }
            // The listener is told before onDestroy, because onDestroy sets it to null.
            onDestroy();

        }

        //连接服务成功后,将调用此回调
        @Override
        public void onServiceConnect() {
            writeLog("onServiceConnect");
            LogUtils.trace();

        }

        //连接充电宝服务异常
        @Override
        public void onServiceDisconnectException() {
            writeLog("onServiceDisconnectException");
            LogUtils.trace();
            idReader.close();
            if (listener != null) {
                listener.onConnected(false);
            }
            onDestroy();
        }

        //服务断开后,将调用此回调
        @Override
        public void onServiceDisconnect() {
            writeLog("onServiceDisconnect");
            LogUtils.trace();
            // Unlike the failure callbacks, this one closes the reader but keeps the listener and
            // the registered receiver.
            idReader.close();

        }

        @Override
        public void onLowChargeOfUsb() {
            writeLog("onLowChargeOfUsb");
            LogUtils.trace();
        }

        @Override
        public void onDeviceNotFound() {
            writeLog("onServiceDisconnectException");
            if (listener != null) {
                listener.onConnected(false);
            }
            onDestroy();
        }
    };

    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.example.USB_PERMISSION".equals(intent.getAction())) {
                // Locks the receiver object, not the helper.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            idReader.open();
                            onConnectSuccess();
                        }
                    } else {
                        Toast.makeText(context, "权限被拒绝，点击确认同意权限", Toast.LENGTH_LONG).show();
                        // Denial shows a toast and asks again, so the request repeats until it is
                        // granted.
                        requestUsbPermissions();
                    }
                }
            }
        }
    };

    /**
     * Reports success and then tears everything down; onDestroy also pauses and closes idReader,
     * right after it was opened.
     */
    private synchronized void onConnectSuccess() {
        if (listener != null) {
            listener.onConnected(true);
        }
        onDestroy();

    }

    private void registerPermissionReceiver(boolean register) {
        if (register) {
            if (permissionIntent == null) {
                IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                this.activity.getApplicationContext().registerReceiver(permissionReceiver, filter);
                // Broadcast PendingIntent with request code 0 and no flags; its action matches the
                // filter above.
                permissionIntent = PendingIntent.getBroadcast(this.activity, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
            }
        } else {
            if (permissionIntent != null) {
                this.activity.getApplicationContext().unregisterReceiver(permissionReceiver);
                permissionIntent = null;
            }
        }
    }

    //请求调起USB读的权限（读USB的所有权限）
    private void requestUsbPermissions() {
        // The USB system service is fetched on first use and kept in the public field.
        if (usbManager == null)
            usbManager = (UsbManager) this.activity.getSystemService(Context.USB_SERVICE);
        // The receiver is registered before any request, so the permission result broadcast has a
        // listener.
        registerPermissionReceiver(true);
        // Acts only when exactly 3 USB devices are listed. Any other count does nothing. The first
        // device that already has permission opens the reader at once and ends the helper; the
        // devices before it get a permission request.
        if (usbManager.getDeviceList().size() == 3) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (usbManager.hasPermission(device)) {
                    idReader.open();
                    onConnectSuccess();
                    break;
                } else {
                    // The answer comes back asynchronously through permissionReceiver.
                    usbManager.requestPermission(device, permissionIntent);
                }
            }
        }

    }


    public ConnectListener getListener() {
        return listener;
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the connection; results arrive later through connectCallback.
     */
    public void connect() {//连接充电服务
        chargeManager.connectService(connectCallback);
    }


    /**
     * Clearing the listener first keeps any callback fired during teardown from reporting to the
     * caller; activity is nulled last because the steps above still need it.
     */
    public void onDestroy() {//断开充电服务
        listener = null;
        chargeManager.disconnectService();
        if (idReader != null) {
            idReader.pause(activity);
            idReader.close();
        }
        registerPermissionReceiver(false);
        activity = null;

    }


    /**
     * The body is empty, so log messages passed here have no effect.
     */
    public static void writeLog(String message) {
    }

    /**
     * Receives true after the reader is opened, false after a service failure, a service exception
     * or no device found.
     */
    public interface ConnectListener {
        void onConnected(boolean success);
    }
}
