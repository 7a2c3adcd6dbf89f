/*
 * Reads a Chinese resident ID card through a USB reader and passes the card number to the hosting
 * activity. ChargeManager callbacks track attach and detach events. The third attach asks for USB
 * permission, and once permission is granted the IDReader is opened and the activity is told the
 * reader is ready. onNewIntent queues a ConnectTask on a background HandlerThread. That task
 * connects the reader and reads the card through Sdtapi, then decodes and parses the fixed-width
 * text. Results go to messageHandler, which either forwards the ID number to the activity or shows
 * a failure toast.
 */
package com.selveza.yhb.fragments;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.modles.IdCardMsg;
import com.sdt.Sdtapi;
import com.brivavio.chargelibary.ChargeManager;
import com.brivavio.chargelibary.ConnectCallback;
import com.brivavio.chargelibary.LogUtils;
import com.brivavio.idcard.idapi.IDReader;
import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;

public class IdcardXmgYjFragment extends BaseFragmentWraper {

    public UsbManager usbManager;

    IDReader reader;


    private IdcardByYingjianActivity activity;
    private ChargeManager chargeManager;

    private HandlerThread handlerThread = null;
    private Handler handler = null;

    /**
     * Static, so these counts are shared by every instance of this fragment and survive it being
     * recreated.
     */
    private static int attachCount = 0;
    private static int detachCount = 0;

    /**
     * hasRead assigns a new Sdtapi on every read. If the constructor throws, the object from an
     * earlier read stays in place.
     */
    Sdtapi sdtApi;
    // 获取USB权限的广播请求
    private PendingIntent permissionIntent;
    /**
     * Indexed by the card's two-digit nation code minus one, so code "01" maps to entry 0. The 56
     * entries cover codes 1 to 56.
     */
    String nations[] = new String[]{
            "汉", "蒙古", "回", "藏",  "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣","黎", "傈僳", "佤",
            "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "克尔克孜",
            "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
            "阿昌", "普米", "塔吉克", "怒", "乌兹别克", "俄罗斯", "鄂温克", "德昂", "保安",
            "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"
    };


    /**
     * Keeps the activity so that USB and permission calls have a context. onActivityCreated later
     * replaces it with the attached context.
     */
    public static IdcardXmgYjFragment getInstance(IdcardByYingjianActivity activity) {
        IdcardXmgYjFragment fragment = new IdcardXmgYjFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Registering and unregistering both use the application context. The receiver is registered
     * only while permissionIntent is still null, which keeps a second call from registering it
     * twice. Unregistering is skipped if the receiver was never registered.
     */
    private void registerUsbReceiver(boolean register) {
        if (register) {
            // 注册USB权限结果的广播接收器
            if (permissionIntent == null) {
                IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                BaseApplication.getInstance().registerReceiver(usbReceiver, filter);
                permissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
            }
        } else {
            if (permissionIntent != null) {
                BaseApplication.getInstance().unregisterReceiver(usbReceiver);
            }
        }
    }


    //usb广播
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.android.example.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // The device is only checked for null, so any granted device opens the shared
                    // reader and marks the reader as ready.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            reader.open();
                            setBtOn();
                        }

                    } else {
                        // A refusal immediately asks again through requestUsbPermissions. The user
                        // keeps being prompted until they grant permission or fewer than three USB
                        // devices are present.
                        Toast.makeText(context, "权限被拒绝，点击确认同意权限", Toast.LENGTH_LONG).show();
                        requestUsbPermissions();
                    }
                }
            }
        }
    };

    /**
     * Every callback ends up marking the reader as not ready, closing it, or doing nothing but
     * logging. Only onDeviceAttach, and the permission path it starts, ever opens the reader.
     */
    private ConnectCallback  connectCallback = new ConnectCallback () {
        @Override
        public void onServiceConnect() {
            Log.i("test", "onServiceConnect: 111111111");
            traceCallback("onServiceConnect");
            LogUtils.trace();
            // The service is connected but no device is open yet, so the status stays off and the
            // toast shows the connecting message.
            setBtOff();

        }
        @Override
        public void onServiceConnectFailed() {
            Log.i("test", "onServiceConnectFailed: 222222222");
            traceCallback("onServiceConnectFailed");
            LogUtils.trace();
            setBtOff();
            reader.close();
        }

        @Override
        public void onServiceDisconnectException() {
            Log.i("test", "onServiceDisconnectException: 44444444");
            traceCallback("onServiceDisconnectException");
            LogUtils.trace();
            reader.close();
        }
        @Override
        public void onServiceDisconnect() {
            Log.i("test", "onServiceDisconnect: 333333333333");
            traceCallback("onServiceDisconnect");
            LogUtils.trace();
            setBtOff(true);
            reader.close();
        }
        // 第三次插入回调时才请求USB权限
        @Override
        public void onDeviceAttach() {
            Log.i("test", "onDeviceAttach: 666666");
            traceCallback("onDeviceAttach");
            LogUtils.trace();
            attachCount++;
            if (attachCount == 3) {
                try {
                    // The short pause comes before the permission request. The counter is reset
                    // right afterwards, so the next request needs three more attaches.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                requestUsbPermissions();
                attachCount = 0;
            }
        }
        @Override
        public void onDeviceDetach() {
            Log.i("test", "onDeviceDetach: 7777777");
            traceCallback("onDeviceDetach");
            LogUtils.trace();
            detachCount++;
            // detachCount is reset as soon as it reaches 1. Every detach therefore closes the
            // reader and turns the status off.
            if (detachCount == 1) {
                setBtOff();
                reader.close();
                detachCount = 0;
            }
            if (attachCount == 3) {
                attachCount = 0;
            }

        }
        @Override
        public void onDeviceNotFound() {
            Log.i("test", "onDeviceNotFound: 555555555");
            traceCallback("onDeviceNotFound");
        }
        @Override
        public void onLowChargeOfUsb() {
            Log.i("test", "onLowChargeOfUsb: 88888888");
            traceCallback("onLowChargeOfUsb");
            LogUtils.trace();
        }

    };


    /**
     * The UsbManager is fetched lazily, and the receiver is registered before any
     * requestPermission call so that the result broadcast is caught.
     */
    private void requestUsbPermissions() {
        if (usbManager == null) usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        registerUsbReceiver(true);
        // 仅在有三个USB设备时处理
        if (usbManager.getDeviceList().size() == 3) {
            // Each device that already has permission opens the reader and sets the status on.
            // With several permitted devices this happens once per device. Devices without
            // permission trigger a request whose answer arrives in usbReceiver.
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (usbManager.hasPermission(device)) {
                    reader.open();
                    setBtOn();
                } else {
                    usbManager.requestPermission(device, permissionIntent);
                }
            }
        }
    }


    /**
     * Turns the reader's little-endian UTF-16 bytes into chars. The "UTF-16" charset reads the FF
     * FE prefix as a little-endian marker and drops it. A 256-byte input becomes 258 bytes with
     * the marker and decodes to 128 chars, which exactly fills the 128-char buffer hasRead passes
     * in.
     */
    void decodeUtf16(byte[] data, char[] buf) throws Exception {

        // 加上UTF-16LE的BOM后解码
        byte withBom[] = new byte[data.length + 2];
        withBom[0] = (byte) 0xff;
        withBom[1] = (byte) 0xfe;
        for (int j = 0; j < data.length; j++) {
            withBom[j + 2] = data[j];
        }
        String str = new String(withBom, "UTF-16");
        for (int j = 0; j < str.toCharArray().length; j++) {
            buf[j] = str.toCharArray()[j];
        }
    }

    //文本解析
    void parseIdCardInfo(char buf[], IdCardMsg msg) {

        // Fixed-width layout, in chars: name 0-14, sex 15, nation 16-17, birth date 18-25, address
        // 26-60, ID number 61-78, issuing office 79-93, validity start 94-101, validity end
        // 102-109. Fields keep any padding chars because nothing is trimmed.
        msg.name = String.copyValueOf(buf, 0, 15);
        String strSex = String.copyValueOf(buf, 15, 1);

        // A code other than 1, 2, 0 or 9 leaves msg.sex unchanged.
        if (strSex.equals("1")) {
            msg.sex = "男";
        } else if (strSex.equals("2")) {
            msg.sex = "女";
        } else if (strSex.equals("0")) {
            msg.sex = "未知";
        } else if (strSex.equals("9")) {
            msg.sex = "未说明";
        }

        String strNa = String.copyValueOf(buf, 16, 2);
        // A non-numeric code throws NumberFormatException, and a code outside 1-56 throws
        // ArrayIndexOutOfBoundsException. hasRead catches both and reports the read as failed.
        msg.nation_str = nations[Integer.valueOf(strNa) - 1];
        msg.birth_year = String.copyValueOf(buf, 18, 4);
        msg.birth_month = String.copyValueOf(buf, 22, 2);
        msg.birth_day = String.copyValueOf(buf, 24, 2);
        msg.address = String.copyValueOf(buf, 26, 35);
        msg.id_num = String.copyValueOf(buf, 61, 18);
        msg.sign_office = String.copyValueOf(buf, 79, 15);
        msg.useful_s_date_year = String.copyValueOf(buf, 94, 4);
        msg.useful_s_date_month = String.copyValueOf(buf, 98, 2);
        msg.useful_s_date_day = String.copyValueOf(buf, 100, 2);
        msg.useful_e_date_year = String.copyValueOf(buf, 102, 4);
        msg.useful_e_date_month = String.copyValueOf(buf, 106, 2);
        msg.useful_e_date_day = String.copyValueOf(buf, 108, 2);

    }

    /**
     * This returns true when the base read and its text parsing succeed, even if photo decoding
     * fails afterwards.
     */
    public boolean hasRead(IdCardMsg msg) {

        // iRet starts true and is cleared only when the base read fails or the decode and parse
        // throw. A missing photo does not change it.
        boolean iRet = true;

        int iRtn = 0;
        int iBaseMsgLen[] = new int[1];
        int iPhotoMsgLen[] = new int[1];
        byte baseMsg[] = new byte[256];
        byte photoMsg[] = new byte[1024];

        try {
            sdtApi = new Sdtapi(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only reached as null when no Sdtapi has ever been created successfully.
        if (sdtApi == null) {
            return false;
        }

        sdtApi.SDT_StartFindIDCard();
        sdtApi.SDT_SelectIDCard();
        iRtn = sdtApi.SDT_ReadBaseMsg(baseMsg, iBaseMsgLen, photoMsg, iPhotoMsgLen);
        // The find and select results are ignored. Only a base-read status of 0x90 counts as
        // success; any other status returns false without parsing.
        if (iRtn == 0x90) {
            try {
                char baseChars[] = new char[128];

                decodeUtf16(baseMsg, baseChars);
                parseIdCardInfo(baseChars, msg);
            } catch (Exception e) {
                e.printStackTrace();
                iRet = false;
            }

            WLTService wlts = new WLTService();

            byte[] imageByte = new byte[38556];
            // The photo is converted only after a successful base read. If the conversion returns
            // anything other than 1, msg.image is left unset.
            iRtn = WLTService.wlt2Bmp(photoMsg, imageByte);
            if (iRtn == 1) {
                msg.image = IDPhotoHelper.Bgr2Bitmap(imageByte);
            }

        } else {
            iRet = false;
        }


        return iRet;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (IdcardByYingjianActivity) getSelfContext();
        // All card reads run on this background looper, one task at a time, so hasRead never
        // blocks the UI thread.
        handlerThread = new HandlerThread("brivavio");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        reader = new IDReader();
        chargeManager = ChargeManager.getInstance(getSelfContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the read thread. Any ConnectTask still queued is dropped.
        handlerThread.quit();
        registerUsbReceiver(false);
    }



    private void traceCallback(String funcName){
        StackTraceElement []elements =  Thread.currentThread().getStackTrace();
        StackTraceElement stackTraceElement = elements[3];

    }

    private class ConnectTask implements Runnable {

        private Intent intent = null;

        public ConnectTask(Intent it) {
            // The intent is copied so the background task works on its own instance, not the one
            // the caller may reuse.
            intent = (Intent) it.clone();
        }

        @Override
        public void run() {
            reader.connect(intent);
            // Message 1 with an empty text is ignored by messageHandler, so this post shows
            // nothing.
            postMessage(1, new IdCardMsg("", null));
            readMsg();
        }
    }

    /**
     * Must be called after onActivityCreated, which creates the handler.
     */
    public void onNewIntent(Intent intent) {
        handler.post(new ConnectTask(intent));
    }

    @Override
    public void onPause() {
        super.onPause();
        reader.pause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reader.init and connectService run on every resume. onPause and onStop undo them.
        reader.init(activity);
        chargeManager.connectService(connectCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        chargeManager.disconnectService();
    }

    //message to main thread
    private void postMessage(int what, IdCardMsg msg) {
        // Every result, success or failure, goes to the UI through messageHandler rather than
        // touching views from the read thread.
        Message message = messageHandler.obtainMessage(what, msg);
        messageHandler.sendMessage(message);
    }

    public void readMsg() {

        IdCardMsg msg = new IdCardMsg();

        if (!hasRead(msg)) {

            IdCardMsg newMsg = new IdCardMsg("通讯失败，请重新放置身份证", null);
            postMessage(1, newMsg);
            return;
        }

        String allMsg = "";
        allMsg += "姓名:" + msg.name + "\n" +
                "性别:" + msg.sex + "\n" +
                "民族:" + msg.nation_str + "族\n" +
                "出生日期:" + msg.birth_year + "-" + msg.birth_month + "-" + msg.birth_day + "\n" +
                "住址:" + msg.address + "\n" +
                "身份证号码:" + msg.id_num + "\n" +
                "签发机关:" + msg.sign_office + "\n" +
                "有效期起始日期:" + msg.useful_s_date_year + "-" + msg.useful_s_date_month + "-" + msg.useful_s_date_day + "\n" +
                "有效期截止日期:" + msg.useful_e_date_year + "-" + msg.useful_e_date_month + "-" + msg.useful_e_date_day + "\n";

        msg.msg = allMsg;

        postMessage(0, msg);
    }

    /**
     * Built through the Handler(Callback) constructor, so it runs on the looper of the thread that
     * creates the fragment. What 0 carries a parsed card and forwards only its ID number. What 1
     * shows a toast only when msg text is present, which is the read-failure case.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            IdCardMsg rMsg = (IdCardMsg) msg.obj;


            switch (msg.what) {
                case 0:
                    goToNext(rMsg.id_num);
                    break;
                case 1:
                    if (TextUtils.isEmpty(rMsg.msg)) return true;
                    showToast("读取失败，请重试");
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private void goToNext(String idcard) {
        IdcardByYingjianActivity activity = (IdcardByYingjianActivity) getSelfContext();
        activity.toNext(idcard);
    }

    static {
        // Runs once when the class loads and turns on the library's trace and debug logging for
        // every instance.
        LogUtils.enableTrace(true);
        LogUtils.enableDebug(true);
    }


    public void setBtOff() {
        setBtOff(false);
    }

    public void setBtOn() {
        showToast("设备已连接");
        activity.updateReadStatus(true);
    }

    /**
     * isauto true shows the disconnected toast, false shows the connecting toast. Both tell the
     * activity the reader is not ready.
     */
    public void setBtOff(boolean isauto) {
        showToast(isauto ? "连接断开" : "设备连接中···");
        activity.updateReadStatus(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_idcard;
    }
}
