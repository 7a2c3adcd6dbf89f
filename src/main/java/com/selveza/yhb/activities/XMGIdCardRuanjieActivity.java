/*
 * Reads an identity card over NFC type B in reader mode, has the card driver decode it through a
 * remote server using account details from the user config, shows the decoded fields and photo,
 * then checks the ID number against the backend before opening face detection. onResume and
 * onPause turn reader mode on and off. onTagDiscovered runs off the main thread: it sends two
 * fixed commands, opens a driver handle once, and calls the driver, which calls back into
 * callBackExtendIdDeviceProcess for each card exchange. Results reach the screen through showAlert
 * and showInfo, which post to the UI thread.
 */
package com.selveza.yhb.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cc.lotuscard.ILotusCallBack;
import cc.lotuscard.LotusCardDriver;
import com.selveza.anhui.R;
import cc.lotuscard.TwoIdInfoParam;

import com.selveza.yhb.face_detect.FaceDetectActivity;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.ApplicationModel;
import com.selveza.yhb.modles.IdCardsCheckModel;
import com.selveza.yhb.modles.UserConfigModel;
import com.selveza.yhb.modles.XMGIdcardInfo;
import com.selveza.yhb.utils.NfcHelper;
import com.selveza.yhb.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 身份证NFC读取------软解
 */
@Deprecated
public class XMGIdCardRuanjieActivity extends BaseActivity implements ILotusCallBack {

    @BindView(com.selveza.anhui.R.id.imgIdPhoto)
    ImageView m_imgIdPhoto;    //人像照片
    @BindView(R.id.info)
    TextView info;      //读卡信息
    @BindView(com.selveza.anhui.R.id.loading_alert)
    TextView loading_alert;   //状态信息
    /**
     * Created in onCreate and used from the NFC callback thread; it must exist before any tag is
     * delivered.
     */
    private LotusCardDriver lotusDriver;
    /**
     * callBackReadWriteProcess returns false while this or either endpoint below is null.
     */
    private UsbDeviceConnection usbConnection = null;
    private UsbEndpoint readEndpoint = null;
    private UsbEndpoint writeEndpoint = null;
    /**
     * -1 means no driver handle yet; the first tag opens one and later tags reuse it.
     */
    private long cardHandle = -1;
    /**
     * Reset to zero before each read and incremented once per card exchange in
     * callBackExtendIdDeviceProcess.
     */
    private int transceiveCount = 0;
    /**
     * Built in initNfc during onCreate; onPause and onResume dereference it, so that order is
     * required.
     */
    private NfcHelper nfcHelper;

    /**
     * Returns without effect below KitKat, where reader mode is not available, or when the device
     * has no NFC adapter.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void stopNfcReading() {
        Log.i("test", "disableReaderMode: ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (nfcHelper.nfcAdapter != null) {
            nfcHelper.nfcAdapter.disableReaderMode(this);
        }
    }

    private void initNfc() {
        nfcHelper = new NfcHelper(this);
        nfcHelper.NfcInit(this);
    }

    /**
     * Polls NFC-A and NFC-B without the NDEF check and with a 5000 ms presence-check delay; a new
     * callback object is registered on each call.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startNfcReading() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Bundle options = new Bundle();
        options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 5000);
        if (nfcHelper.nfcAdapter != null) {
            nfcHelper.nfcAdapter.enableReaderMode(this,
                    new NfcTagCallback(),
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                    options);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public class NfcTagCallback implements NfcAdapter.ReaderCallback {
        @Override
        public void onTagDiscovered(Tag tag) {
            // Tags arrive on a binder thread, so this and every other status update goes through
            // showAlert.
            showAlert("加载中，请不要移动身份证...");
            NfcB nfcB;
            // Both commands are sent before the driver takes over; their responses are discarded,
            // and only an IOException aborts the read.
            byte[] cmd1 = new byte[]{0x05, 0x00, 0x00};
            byte[] selectCmd = new byte[]{0x1D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08, 0x01, 0x08};

            nfcB = NfcB.get(tag);
            // Receives the photo; decodeByteArray below reads this same full length.
            byte[] recvBuffer = new byte[38862];
            // NfcB.get returns null when the tag does not offer NfcB, for example a type A card.
            if (null == nfcB) {
                showAlert("身份证读取失败，请重试");
                return;
            }
            try {
                nfcB.connect();
                if (!nfcB.isConnected()) {
                    showAlert("身份证读取失败，请重试");
                    return;
                }
                TwoIdInfoParam twoIdInfoParam = new TwoIdInfoParam();
                nfcB.transceive(cmd1);
                nfcB.transceive(selectCmd);
                // The handle is opened with an empty name and zero parameters; a returned value
                // other than -1 is kept for later tags.
                if (-1 == cardHandle) {
                    cardHandle = lotusDriver.OpenDevice("", 0, 0, 0, 0, true);
                }

                transceiveCount = 0;
                lotusDriver.SetIdPhotoAddress(cardHandle, false);
                // Both the config and its soft-decode info must be present; otherwise the read
                // stops with the empty-account message.
                if (UserSession.getUserConfig() != null && UserSession.getUserConfig().getXmgRuanjieInfo() != null) {
                    UserConfigModel.XMGRuanjieInfo safetyInfo = UserSession.getUserConfig().getXmgRuanjieInfo();
                    // The driver passes nfcB back as pCom to callBackExtendIdDeviceProcess for
                    // each exchange and fills twoIdInfoParam only when the result is true.
                    boolean bResult = lotusDriver.GetTwoIdInfoByMcuServer(XMGIdCardRuanjieActivity.this, nfcB, cardHandle,
                            safetyInfo.getServerIp(), safetyInfo.getUserAccount(), safetyInfo.getPassword()
                            , twoIdInfoParam, 400000, 0, 3, false);
                    if (!bResult) {
                        // The numeric code and the driver's text for it are shown together on
                        // failure.
                        int errorCode = lotusDriver.GetTwoIdErrorCode(cardHandle);
                        showAlert("身份证读取失败，请重试:" + errorCode + "\n" + lotusDriver.GetIdErrorInfo(errorCode));
                        return;
                    }
                } else {
                    showAlert("身份证读取失败，请重试: 软解账号密码为空");
                    return;
                }


                // Each field is decoded as UTF-16LE from a fixed byte count, two bytes per
                // character: the 30-byte name gives up to 15 characters and the 36-byte ID number
                // gives 18; trim removes padding at or below U+0020.
                XMGIdcardInfo xmgIdcardInfo = new XMGIdcardInfo();
                xmgIdcardInfo.name = new String(twoIdInfoParam.arrTwoIdName, 0, 30, "UTF-16LE").trim();
                // The 2-byte field holds one character; "1" maps to 男, and anything else, empty
                // included, maps to 女.
                xmgIdcardInfo.sex = ("1".equals(new String(twoIdInfoParam.arrTwoIdSex, 0, 2, "UTF-16LE").trim())) ? "男" : "女";
                // The nation field must hold digits. parseInt throws NumberFormatException
                // otherwise, which is reported as a failed read like an IO error.
                xmgIdcardInfo.minzu = getNationName(Integer.parseInt(new String(twoIdInfoParam.arrTwoIdNation, 0, 4, "UTF-16LE").trim()));
                // 16 bytes give eight characters; the validity dates below use the same width.
                xmgIdcardInfo.birthDay = new String(twoIdInfoParam.arrTwoIdBirthday, 0, 16, "UTF-16LE").trim();
                xmgIdcardInfo.address = new String(twoIdInfoParam.arrTwoIdAddress, 0, 70, "UTF-16LE").trim();
                xmgIdcardInfo.idCard = new String(twoIdInfoParam.arrTwoIdNo, 0, 36, "UTF-16LE").trim();
                xmgIdcardInfo.signedDepartment = new String(twoIdInfoParam.arrTwoIdSignedDepartment, 0, 30, "UTF-16LE").trim();
                xmgIdcardInfo.validityPeriodBegin = new String(twoIdInfoParam.arrTwoIdValidityPeriodBegin, 0, 16, "UTF-16LE").trim();
                xmgIdcardInfo.validityPeriodEnd = new String(twoIdInfoParam.arrTwoIdValidityPeriodEnd, 0, 16, "UTF-16LE").trim();

                // When this returns false, image stays null and showInfo leaves the photo view
                // unchanged.
                boolean bHasPhoto = lotusDriver.GetIdPhotoBmpBuffer(cardHandle, recvBuffer);
                if (bHasPhoto) {
                    // decodeByteArray returns null if the bytes are not a decodable image, which
                    // has the same effect as having no photo.
                    xmgIdcardInfo.image = BitmapFactory.decodeByteArray(recvBuffer, 0, 38862);
                }
                showInfo(xmgIdcardInfo);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException | NumberFormatException e) {
                showAlert("身份证读取失败，请重试");
                e.printStackTrace();
            }
        }
    }

    /**
     * @param handle: 设备句柄
     * @param in:     True表示从usb读数据，False表示写数据到usb
     * @param pData:  读数据时返回读到的数据，pData[0]为有效数据长度；写数据时pData中是待写的数据
     * @return True表示成功，False表示失败
     */
    @Override
    public boolean callBackReadWriteProcess(long handle, boolean in, byte[] pData) {   //usb通讯
        // The driver exchanges data through pData: byte 0 is the valid length and the packet
        // follows it.
        int len = pData.length;
        int r;
        int i;
        if (null == usbConnection) {
            return false;
        }

        if (null == writeEndpoint) {
            return false;
        }

        if (null == readEndpoint) {
            return false;
        }

        // The buffer needs 65 bytes: one length byte plus one 64-byte packet.
        if (len < 65) {
            return false;
        }

        if (true == in) {
            r = -1;
            i = 0;
            pData[0] = 0;
            while (true) {
                // Each read takes up to 64 bytes into pData from index 0 and waits up to 5000 ms.
                // Packets whose first byte is 0 are read again, up to 1001 reads.
                r = usbConnection.bulkTransfer(readEndpoint, pData, 64, 5000);
                if (r <= 0) {
                    break;
                }
                if (pData[0] != 0) {
                    // System.arraycopy handles overlapping ranges, so shifting the packet right by
                    // one keeps its bytes intact. For example, with r = 64, data ends up in bytes
                    // 1..64 and byte 0 becomes 64.
                    System.arraycopy(pData, 0, pData, 1, r);
                    pData[0] = (byte) r;
                    break;
                }
                i++;
                if (i > 1000) {
                    break;
                }
            }
            // Timeouts (r <= 0) and short packets fail here. If all 1001 reads start with 0, r is
            // still 64 and pData[0] stays 0.
            if (r != 64) {
                return false;
            }
        } else {
            // The write sends the first 64 bytes of pData, not a length-prefixed form, and waits
            // up to 3000 ms; only a full 64-byte transfer counts as success.
            r = usbConnection.bulkTransfer(writeEndpoint, pData, 64, 3000);
            if (r != 64) {
                return false;
            }
        }
        return true;

    }

    @Override
    public boolean callBackExtendIdDeviceProcess(Object pCom, byte[] pValue) {
        // pValue uses the same layout as pData above: byte 0 holds the command length, followed by
        // the command. On success it is overwritten with the response length and the response.
        NfcB nfcb;
        nfcb = (NfcB) pCom;
        byte[] apdu;

        if (null == nfcb) {
            return false;
        }

        // pValue[0] is a signed byte, so only lengths 0 to 127 give a valid array size.
        apdu = new byte[pValue[0]];
        System.arraycopy(pValue, 1, apdu, 0, pValue[0]);

        transceiveCount++;
        boolean bResult = false;
        try {
            byte[] response = nfcb.transceive(apdu);
            // When isZero reports true, nothing is copied and false is returned.
            if (!LotusCardDriver.isZero(response)) {
                int dataLen;
                if (response.length > 2) {
                    // When a response ends in 90 00 00, only the last byte is dropped. For
                    // example, a 10-byte response gives dataLen 9, and bytes 0..8 are copied.
                    if ((byte) 0x90 == response[response.length - 3] && response[response.length - 2] == 0x00 && response[response.length - 1] == 0x00) {
                        dataLen = response.length - 1;//状态位不计算在数据区内
                    } else {
                        dataLen = response.length;
                    }
                } else {
                    dataLen = response.length;
                }
                // The length must fit in the signed length byte (at most 127) and in pValue after
                // index 0; a 100-byte pValue allows up to 99.
                if (dataLen > Byte.MAX_VALUE || dataLen > pValue.length - 1) {
                    return false;
                }
                pValue[0] = (byte) dataLen;
                System.arraycopy(response, 0, pValue, 1, dataLen);
                bResult = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("身份证验证");
        // initNfc runs first so that nfcHelper exists before onResume.
        initNfc();
        lotusDriver = new LotusCardDriver();
        // The callback field is static, so the most recently created instance receives all driver
        // callbacks.
        LotusCardDriver.m_lotusCallBack = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reader mode is turned off only when the helper reports true here; onResume mirrors this
        // rule.
        if (nfcHelper.disableForegroundDispatch(this)) {
            stopNfcReading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcHelper.enableForegroundDispatch(this)) {
            startNfcReading();
        }

    }


    @Override
    protected int getContentId() {
        // Layout resource id returned to the base class.
        return com.selveza.anhui.R.layout.activity_xmg_idcard_ruanjie;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any progress display when the activity is no longer visible.
        showProgress(false);
    }


    /**
     * Safe to call from any thread; the null check covers the case where unbind has already
     * cleared the view.
     */
    public void showAlert(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == XMGIdCardRuanjieActivity.this.loading_alert) {
                    return;
                }
                loading_alert.setText(msg);
            }
        });
    }

    /**
     * The text is appended, so fields from successive reads build up in the info view. An empty ID
     * number shows the failure message instead of querying the backend.
     */
    public void showInfo(final XMGIdcardInfo xmgIdcardInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                info.append("\r\n姓名：" + xmgIdcardInfo.name);
                info.append("\r\n性别：" + xmgIdcardInfo.sex);
                info.append("\r\n民族：" + xmgIdcardInfo.minzu);

                info.append("\r\n出生日期：" + xmgIdcardInfo.birthDay);
                info.append("\r\n地址：" + xmgIdcardInfo.address);
                info.append("\r\n身份证号：" + xmgIdcardInfo.idCard);
                info.append("\r\n签发机关：" + xmgIdcardInfo.signedDepartment);
                info.append("\r\n有效期：" + xmgIdcardInfo.validityPeriodBegin + " - " + xmgIdcardInfo.validityPeriodEnd);

                if (null != xmgIdcardInfo.image) {
                    m_imgIdPhoto.setImageBitmap(xmgIdcardInfo.image);
                }
                if (!TextUtils.isEmpty(xmgIdcardInfo.idCard)) {
                    queryIdCardStatus(xmgIdcardInfo.idCard);
                } else {
                    showAlert("身份证读取失败，请重试");
                }

            }
        });
    }

    /**
     * Sends the ID number as "idCard". A successful result with status above 0 and data present
     * opens face verification only when isHasChild is false. A null result, status of 0 or less,
     * or missing data also opens it. A network failure only shows a toast.
     */
    private void queryIdCardStatus(String idcard) {
        Log.i("test", "gotoFaceVerify: " + idcard);
        if (!TextUtils.isEmpty(idcard)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("idCard", idcard);
            getApi()
                    .getIds(params)
                    .compose(RxSchedulers.observableIO2Main(this))
                    .subscribe(new ProgressResultObserver<IdCardsCheckModel>(getSelfContext(), true) {
                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            ToastUtils.showToast(errorMsg);
                        }

                        @Override
                        public void onSuccess(Result<IdCardsCheckModel> checkModelResult) {
                            if (null != checkModelResult && checkModelResult.getStatus() > 0 && checkModelResult.getData() != null) {
                                IdCardsCheckModel idCardsCheckModel = checkModelResult.getData();
                                if (!idCardsCheckModel.isHasChild()) {
                                    gotoFaceVerify(idcard);
                                }
                            } else {
                                gotoFaceVerify(idcard);
                            }
                        }
                    });
        }
    }

    /**
     * Codes 1 to 56, 97 and 98 have names; any other code, including 0, returns an empty string.
     * For example, a field of "01" parses to 1 and gives 汉.
     */
    private String getNationName(int nation) {
        String nationName = "";

        switch (nation) {
            case 1:
                nationName = "汉";
                break;
            case 2:
                nationName = "蒙古";
                break;
            case 3:
                nationName = "回";
                break;
            case 4:
                nationName = "藏";
                break;
            case 5:
                nationName = "维吾尔";
                break;
            case 6:
                nationName = "苗";
                break;
            case 7:
                nationName = "彝";
                break;
            case 8:
                nationName = "壮";
                break;
            case 9:
                nationName = "布依";
                break;
            case 10:
                nationName = "朝鲜";
                break;
            case 11:
                nationName = "满";
                break;
            case 12:
                nationName = "侗";
                break;
            case 13:
                nationName = "瑶";
                break;
            case 14:
                nationName = "白";
                break;
            case 15:
                nationName = "土家";
                break;
            case 16:
                nationName = "哈尼";
                break;
            case 17:
                nationName = "哈萨克";
                break;
            case 18:
                nationName = "傣";
                break;
            case 19:
                nationName = "黎";
                break;
            case 20:
                nationName = "傈僳";
                break;
            case 21:
                nationName = "佤";
                break;
            case 22:
                nationName = "畲";
                break;
            case 23:
                nationName = "高山";
                break;
            case 24:
                nationName = "拉祜";
                break;
            case 25:
                nationName = "水";
                break;
            case 26:
                nationName = "东乡";
                break;
            case 27:
                nationName = "纳西";
                break;
            case 28:
                nationName = "景颇";
                break;
            case 29:
                nationName = "柯尔克孜";
                break;
            case 30:
                nationName = "土";
                break;
            case 31:
                nationName = "达斡尔";
                break;
            case 32:
                nationName = "仫佬";
                break;
            case 33:
                nationName = "羌";
                break;
            case 34:
                nationName = "布朗";
                break;
            case 35:
                nationName = "撒拉";
                break;
            case 36:
                nationName = "毛南";
                break;
            case 37:
                nationName = "仡佬";
                break;
            case 38:
                nationName = "锡伯";
                break;
            case 39:
                nationName = "阿昌";
                break;
            case 40:
                nationName = "普米";
                break;
            case 41:
                nationName = "塔吉克";
                break;
            case 42:
                nationName = "怒";
                break;
            case 43:
                nationName = "乌兹别克";
                break;
            case 44:
                nationName = "俄罗斯";
                break;
            case 45:
                nationName = "鄂温克";
                break;
            case 46:
                nationName = "德昂";
                break;
            case 47:
                nationName = "保安";
                break;
            case 48:
                nationName = "裕固";
                break;
            case 49:
                nationName = "京";
                break;
            case 50:
                nationName = "塔塔尔";
                break;
            case 51:
                nationName = "独龙";
                break;
            case 52:
                nationName = "鄂伦春";
                break;
            case 53:
                nationName = "赫哲";
                break;
            case 54:
                nationName = "门巴";
                break;
            case 55:
                nationName = "珞巴";
                break;
            case 56:
                nationName = "基诺";
                break;
            case 97:
                nationName = "其他";
                break;
            case 98:
                nationName = "外国血统中国籍人士";
                break;
            default:
                break;
        }
        return nationName;
    }

    /**
     * Sets the ID number on the model from getApplicationModel and passes it under the given extra
     * key. finish removes this screen, so going back skips it.
     */
    private void gotoFaceVerify(String idCard) {
        Intent intent = new Intent(getSelfContext(), FaceDetectActivity.class);
        ApplicationModel model = getApplicationModel();
        model.setIdcardNumber(idCard);
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model);
        startActivity(intent);
        finish();
    }
}
