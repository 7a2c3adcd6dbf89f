/*
 * Reads a Chinese ID card through a USB reader and passes the holder on to face detection.
 * onResume starts the reader and connects ChargeManager, whose connectCallback counts USB attach
 * events and, on the third, requests USB permission and opens the reader. Each onNewIntent posts a
 * ConnectTask to a background HandlerThread; it connects the reader, reads the card through Sdtapi
 * and decodes the UTF-16 fields and the photo. Results go through messageHandler on the main
 * thread, which updates the views and, after a good read, checks the ID number with the server
 * before starting FaceDetectActivity.
 */
package com.selveza.yhb.activities;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.selveza.anhui.R;

import com.selveza.yhb.face_detect.FaceDetectActivity;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.modles.ApplicationModel;
import com.selveza.yhb.modles.IdCardMsg;
import com.selveza.yhb.modles.IdCardsCheckModel;
import com.selveza.yhb.utils.LogUtils2;
import com.selveza.yhb.utils.ToastUtils;
import com.sdt.Sdtapi;
import com.brivavio.chargelibary.ChargeManager;
import com.brivavio.chargelibary.ConnectCallback;
import com.brivavio.chargelibary.LogUtils;
import com.brivavio.idcard.idapi.IDReader;
import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;

import java.util.HashMap;

@Deprecated
public class XMGIdCardActivity extends BaseActivity {

    static {
        // Runs once when the class loads, before any instance exists, so the LogUtils.trace calls
        // in connectCallback run with tracing and debug output on.
        LogUtils.enableTrace(true);
        LogUtils.enableDebug(true);
    }

    @BindView(com.selveza.anhui.R.id.imgIdPhoto)
    ImageView m_imgIdPhoto;
    @BindView(R.id.info)
    TextView info;
    @BindView(com.selveza.anhui.R.id.loading_alert)
    TextView loading_alert;
    public UsbManager usbManager;
    Sdtapi sdtApi;
    /**
     * Indexed by the card's two-digit nation code minus one in parseIdCardFields, so code "01"
     * gives index 0, "汉"; the order must not change.
     */
    String[] nations = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "克尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌兹别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};
    IDReader reader;
    // USB权限
    private PendingIntent permissionIntent;

    /**
     * Background thread that runs ConnectTask, so connecting to and reading the card stay off the
     * main thread; it is quit in onDestroy.
     */
    private HandlerThread handlerThread = null;

    private Handler handler = null;
    private ChargeManager chargeManager;


    /**
     * Static, so both counters are shared by all instances and survive the activity being
     * recreated.
     */
    private static int attachCount;
    private static int detachCount;

    @Override
    protected int getContentId() {
        return com.selveza.anhui.R.layout.activity_xmg_idcard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.write("XMG: onCreate");
        setTitle("身份证验证");
        handlerThread = new HandlerThread("brivavio");
        handlerThread.start();
        // The handler is built only after start(), because getLooper() needs the thread to be
        // running.
        handler = new Handler(handlerThread.getLooper());
        reader = new IDReader();
        chargeManager = ChargeManager.getInstance(XMGIdCardActivity.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils2.write("XMG: onDestroy");
        // quit() stops the background looper and drops any ConnectTask still queued; the next call
        // unregisters the USB receiver only if it was registered.
        handlerThread.quit();
        this.setUsbReceiverRegistered(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils2.write("XMG: onNewIntent");
        // Each new intent queues one connect-and-read attempt on the background thread.
        handler.post(new ConnectTask(intent));
    }

    private class ConnectTask implements Runnable {
        private Intent intent = null;

        public ConnectTask(Intent intent) {
            // A copy is taken so that the queued task keeps the intent as it was when it was
            // posted.
            this.intent = (Intent) intent.clone();
        }

        @Override
        public void run() {
            LogUtils2.write("XMG:  id.connect(mIntent)");
            reader.connect(this.intent);
            // Clears the text and photo (empty message, null image) through case 1 before the read
            // starts.
            postMessage(1, new IdCardMsg("", null));
            readMsg();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils2.write("XMG: onPause");
        reader.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils2.write("XMG: onResume");

        reader.init(this);
        // Connecting the charge service is what later delivers the attach events that open the
        // reader; it is disconnected in onStop.
        chargeManager.connectService(connectCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils2.write("XMG: onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils2.write("XMG: onStop");
        //停止服务
        chargeManager.disconnectService();
    }


    /**
     * Does nothing for a null or empty ID. Otherwise it sends the number under key "idCard" to
     * getIds; a failure only shows the reason as a toast and keeps the user on this screen.
     */
    private void checkFaceVerify(String idNum) {
        Log.i("test", "gotoFaceVerify: " + idNum);
        if (!TextUtils.isEmpty(idNum)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("idCard", idNum);

            getApi()
                    .getIds(map)
                    .compose(RxSchedulers.observableIO2Main(this))
                    .subscribe(new ProgressResultObserver<IdCardsCheckModel>(getSelfContext()) {
                        @Override
                        public void onFailure(Throwable e, String reason) {
                            ToastUtils.showToast(reason);
                        }

                        @Override
                        public void onSuccess(Result<IdCardsCheckModel> result) {
                            // A missing result, a status of zero or less, or missing data all
                            // still lead on to face verification.
                            if (result == null || result.getStatus() <= 0
                                    || result.getData() == null) {
                                startFaceVerify(idNum);
                                return;
                            }
                            // When data is present, only hasChild false continues; hasChild true
                            // leaves the user on this screen with no message.
                            if (!result.getData().isHasChild()) {
                                startFaceVerify(idNum);
                            }
                        }
                    });
        }
    }

    /**
     * Stores the ID number in the shared ApplicationModel, passes the model to FaceDetectActivity
     * and finishes this activity, so Back does not return to it.
     */
    private void startFaceVerify(String idNum) {
        Intent intent = new Intent(getSelfContext(), FaceDetectActivity.class);
        ApplicationModel model = getApplicationModel();
        model.setIdcardNumber(idNum);
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
        startActivity(intent);
        finish();
    }

    /**
     * A non-null permissionIntent marks the receiver as registered, so calling with true again
     * does nothing. The receiver is registered on the application context and so stays registered
     * until it is unregistered here.
     */
    private void setUsbReceiverRegistered(boolean register) {

        if (register) {
            if (permissionIntent == null) {
                LogUtils2.write("XMG: registerReceiver");
                IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                getApplicationContext().registerReceiver(usbPermissionReceiver, filter);

                // Broadcast with the same action as the filter, so the answer to the permission
                // dialog reaches usbPermissionReceiver.
                permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                        "com.android.example.USB_PERMISSION"), 0);
            }
        } else {
            if (permissionIntent != null) {
                LogUtils2.write("XMG: unregisterReceiver");
                getApplicationContext().unregisterReceiver(usbPermissionReceiver);
            }
        }
    }

    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // When permission is granted for a known device, the reader is opened and the
                    // label shows it as connected. A denial shows a toast and calls
                    // requestUsbPermissions again, so the user is asked once more.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            LogUtils2.write("XMG: 2  id.open()");
                            reader.open();
                            setBtOn();
                        }
                    } else {
                        LogUtils2.write("XMG: 权限被拒绝，点击确认同意权限");
                        Toast.makeText(context, "权限被拒绝，点击确认同意权限", Toast.LENGTH_LONG).show();

                        requestUsbPermissions();
                    }
                }
            }
        }
    };

    /**
     * Gets the UsbManager on first use, makes sure the permission receiver is registered, then
     * acts only when exactly three USB devices are listed. Each device that already has permission
     * triggers its own reader.open() and setBtOn(), and each device without it gets a permission
     * request.
     */
    private void requestUsbPermissions() {
        if (usbManager == null) {
            // 获取USB设备
            usbManager = (UsbManager) getSystemService(this.USB_SERVICE);
        }

        // 注册 usbPermissionReceiver
        this.setUsbReceiverRegistered(true);

        if (usbManager.getDeviceList().size() == 3) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                // 查询设备是否有权限
                if (usbManager.hasPermission(device)) {
                    LogUtils2.write("XMG: 1  id.open()");
                    reader.open();
                    setBtOn();
                } else {
                    // 请求权限
                    usbManager.requestPermission(device, permissionIntent);
                }
            }
        }
    }

    /**
     * Receives ChargeManager's device and service events and turns them into reader open/close
     * calls and label changes.
     */
    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onDeviceAttach() {
            Log.i("test", "onDeviceAttach: 666666");
            logCaller("onDeviceAttach");
            LogUtils.trace();
            // 第三次 attach 时才请求 USB 权限并打开读卡器
            attachCount++;
            // Only the third attach acts. Example: three attaches in a row leave attachCount at 1,
            // then 2, then 3; the third one waits 20 ms, requests permission and resets the count
            // to 0.
            if (attachCount == 3) {

                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogUtils2.write("XMG: onDeviceAttach:error  " + e.toString());
                    e.printStackTrace();
                }

                requestUsbPermissions();

                attachCount = 0;
            }
        }

        @Override
        public void onDeviceDetach() {
            Log.i("test", "onDeviceDetach: 7777777");
            logCaller("onDeviceDetach");
            LogUtils.trace();
            detachCount++;
            // detachCount goes back to 0 as soon as it reaches 1, so every detach closes the
            // reader and shows the connecting label.
            if (detachCount == 1) {
                LogUtils2.write("XMG: onDeviceDetach:  (Attach_num == 1)");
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
            logCaller("onDeviceNotFound");
        }

        @Override
        public void onLowChargeOfUsb() {
            Log.i("test", "onLowChargeOfUsb: 88888888");
            logCaller("onLowChargeOfUsb");
            LogUtils.trace();
        }

        @Override
        public void onServiceConnect() {
            Log.i("test", "onServiceConnect: 111111111");
            logCaller("onServiceConnect");
            LogUtils.trace();
            // A connected service only shows the connecting label; the reader is opened later,
            // through the attach and permission path.
            setBtOff();
        }

        @Override
        public void onServiceConnectFailed() {
            Log.i("test", "onServiceConnectFailed: 222222222");
            logCaller("onServiceConnectFailed");
            LogUtils.trace();
            setBtOff();
            reader.close();
        }

        @Override
        public void onServiceDisconnect() {
            Log.i("test", "onServiceDisconnect: 333333333333");
            logCaller("onServiceDisconnect");
            LogUtils.trace();

            setBtOff();
            reader.close();
        }

        @Override
        public void onServiceDisconnectException() {
            Log.i("test", "onServiceDisconnectException: 44444444");
            logCaller("onServiceDisconnectException");
            LogUtils.trace();
            // Unlike the other service failures, this one closes the reader without changing the
            // label.
            reader.close();
        }
    };

    /**
     * Runs on the background thread from ConnectTask. It fills a fresh IdCardMsg and posts it with
     * code 0 on success, or posts a failure notice with code 1.
     */
    public void readMsg() {

        IdCardMsg idCardMsg = new IdCardMsg();
        if (!hasRead(idCardMsg)) {
            LogUtils2.write("XMG: readMsg:  通讯失败，请重新放置身份证");
            postMessage(1, new IdCardMsg("通讯失败，请重新放置身份证", null));
        } else {
            LogUtils2.write("XMG: readMsg:  通讯成功：" + idCardMsg.id_num);

            // Dates are joined with "-" from their fixed-width parts, so year "1990", month "01"
            // and day "02" give "1990-01-02".
            idCardMsg.msg = "姓名:" + idCardMsg.name + "\n"
                    + "性别:" + idCardMsg.sex + "\n"
                    + "民族:" + idCardMsg.nation_str + "族\n"
                    + "出生日期:" + idCardMsg.birth_year + "-" + idCardMsg.birth_month + "-" + idCardMsg.birth_day + "\n"
                    + "住址:" + idCardMsg.address + "\n"
                    + "身份证号码:" + idCardMsg.id_num + "\n"
                    + "签发机关:" + idCardMsg.sign_office + "\n"
                    + "有效期起始日期:" + idCardMsg.useful_s_date_year + "-" + idCardMsg.useful_s_date_month + "-" + idCardMsg.useful_s_date_day + "\n"
                    + "有效期截止日期:" + idCardMsg.useful_e_date_year + "-" + idCardMsg.useful_e_date_month + "-" + idCardMsg.useful_e_date_day + "\n";
            postMessage(0, idCardMsg);
        }
    }

    /**
     * Puts the FF FE byte order mark in front, so Java's "UTF-16" decoder reads the card text as
     * little-endian. For example, bytes 31 00 give '1'. 256 bytes give 128 chars, which exactly
     * fills the buffer used by hasRead; more chars would throw.
     */
    void copyUtf16Chars(byte[] revBuf, char[] savBuf) throws Exception {
        int i = 0;
        byte[] withBom = new byte[revBuf.length + 2];
        // "UTF-16" bom
        withBom[0] = (byte) 0xFF;
        withBom[1] = (byte) 0xFE;
        for (i = 0; i < revBuf.length; i++) {
            if (revBuf[i] == 0x00) {
                withBom[i + 2] = 0x00;
            } else {
                withBom[i + 2] = revBuf[i];
            }
        }
        String tmp = new String(withBom, "UTF-16");
        for (i = 0; i < tmp.toCharArray().length; i++) {
            savBuf[i] = tmp.toCharArray()[i];
        }
        return;
    }

    /**
     * Reads fixed-width fields from the decoded text: name 0-14, sex 15, nation 16-17, birth date
     * 18-25, address 26-60, ID 61-78, issuing office 79-93, valid-from 94-101 and valid-to
     * 102-109. Any padding is kept in the strings.
     */
    void parseIdCardFields(char[] chars, IdCardMsg idCardMsg) {
        //姓名
        idCardMsg.name = String.copyValueOf(chars, 0, 15);
        //性别
        String sex = String.copyValueOf(chars, 15, 1);
        // A sex code other than 1, 2, 0 or 9 leaves idCardMsg.sex as it was.
        if (sex.equals("1")) {
            idCardMsg.sex = "男";
        } else if (sex.equals("2")) {
            idCardMsg.sex = "女";
        } else if (sex.equals("0")) {
            idCardMsg.sex = "未知";
        } else if (sex.equals("9")) {
            idCardMsg.sex = "未说明";
        }
        //民族
        String nationTmp = String.copyValueOf(chars, 16, 2);
        // A non-numeric code or one outside 01-56 throws here. hasRead catches it and reports no
        // read, as the fields after nation stay unset.
        idCardMsg.nation_str = nations[Integer.valueOf(nationTmp)-1];
        //生日
        idCardMsg.birth_year = String.copyValueOf(chars, 18, 4);
        idCardMsg.birth_month = String.copyValueOf(chars, 22, 2);
        idCardMsg.birth_day = String.copyValueOf(chars, 24, 2);
        //地址
        idCardMsg.address = String.copyValueOf(chars, 26, 35);
        //ID NUM
        idCardMsg.id_num = String.copyValueOf(chars, 61, 18);
        //签发机关
        idCardMsg.sign_office = String.copyValueOf(chars, 79, 15);
        //起始年月日
        idCardMsg.useful_s_date_year = String.copyValueOf(chars, 94, 4);
        idCardMsg.useful_s_date_month = String.copyValueOf(chars, 98, 2);
        idCardMsg.useful_s_date_day = String.copyValueOf(chars, 100, 2);
        //截至年月日
        idCardMsg.useful_e_date_year = String.copyValueOf(chars, 102, 4);
        idCardMsg.useful_e_date_month = String.copyValueOf(chars, 106, 2);
        idCardMsg.useful_e_date_day = String.copyValueOf(chars, 108, 2);
    }

    /**
     * Creates a new Sdtapi on every call. If the constructor throws, the earlier instance stays in
     * use, and on the very first call the method returns false.
     */
    public boolean hasRead(IdCardMsg idCardMsg) {
        int nRet;
        int[] puiCHMsgLen = new int[1];
        int[] puiPHMsgLen = new int[1];
        byte[] bt_cmd_mode = new byte[256];
        byte[] bt_photo = new byte[1024];

        try {
            sdtApi = new Sdtapi(this);
        } catch (Exception e) {
            LogUtils2.write("XMG: hasRead:1  " + e.toString());
            e.printStackTrace();
        }

        if (sdtApi == null) {
            LogUtils2.write("XMG: hasRead:2  (sdt==null)");
            return false;
        }

        // The results of find and select are not checked; only the return value of SDT_ReadBaseMsg
        // decides the outcome.
        sdtApi.SDT_StartFindIDCard();
        sdtApi.SDT_SelectIDCard();

        nRet = sdtApi.SDT_ReadBaseMsg(bt_cmd_mode, puiCHMsgLen, bt_photo,
                puiPHMsgLen);
        // Only a return of 0x90 counts as a read; any other value returns false without touching
        // idCardMsg.
        if (nRet == 0x90) {
            try {
                //解析基本信息
                char[] msg = new char[128];
                copyUtf16Chars(bt_cmd_mode, msg);
                parseIdCardFields(msg, idCardMsg);
            } catch (Exception e) {
                LogUtils2.write("XMG: hasRead:3  " + e.toString());
                e.printStackTrace();
                return false;
            }

            //证件头像解码
            WLTService wlt = new WLTService();
            byte[] bmp_photo = new byte[38556];
            // The photo is optional: if the conversion does not return 1, image stays null, but
            // the read still counts as a success.
            if (wlt.wlt2Bmp(bt_photo, bmp_photo) == 1) {
                idCardMsg.image = IDPhotoHelper.Bgr2Bitmap(bmp_photo);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Code 0 carries a full card read and code 1 carries a status text; both are handled on the
     * thread that owns messageHandler.
     */
    private void postMessage(int index, IdCardMsg idCardMsg) {
        Message msg = messageHandler.obtainMessage(index, idCardMsg);
        messageHandler.sendMessage(msg);
    }

    /**
     * Built while the activity is constructed on the main thread, so its callback runs there and
     * can touch the views.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            IdCardMsg idCardMsg = (IdCardMsg) msg.obj;
            switch (msg.what) {
                case 0:
                    info.setText(idCardMsg.msg);
                    m_imgIdPhoto.setImageBitmap(idCardMsg.image);

                    // Only a good read starts the server check and possibly the face verification.
                    checkFaceVerify(idCardMsg.id_num);
                    break;

                case 1:
                    info.setText(idCardMsg.msg);
                    m_imgIdPhoto.setImageBitmap(idCardMsg.image);
                    break;

                default:
                    break;
            }
            return true;
        }

    });

    public void setBtOn() {
        loading_alert.setText("设备已连接");
        m_imgIdPhoto.setImageDrawable(null);
    }

    public void setBtOff() {
        loading_alert.setText("设备连接中···");
        m_imgIdPhoto.setImageDrawable(null);
    }


    private void logCaller(String methodName) {
        // Logs the class name found at a fixed depth in the current thread's stack, together with
        // the given callback name.
        String className = Thread.currentThread().getStackTrace()[3].getClassName();
        LogUtils2.write("XMG: Class: " + className + " Method: " + methodName);
    }

}
