/*
 * Reads a second-generation identity card over NFC-B and hands the card number to the hosting
 * activity. Resuming the fragment turns on reader mode. When a tag is found, it is connected, two
 * fixed commands are sent, and LotusCardDriver is asked to do the read using a server address and
 * account taken from UserSession. During that read the driver calls back into
 * callBackExtendIdDeviceProcess to pass each command to the tag. The decoded fields and photo are
 * gathered into an XMGIdcardInfo on the UI thread. nfcHelper and cardDriver are created in
 * onActivityCreated, which the lifecycle runs before onResume and before any tag callback.
 */
package com.selveza.yhb.fragments;

import android.annotation.TargetApi;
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

import cc.lotuscard.ILotusCallBack;
import cc.lotuscard.LotusCardDriver;
import cc.lotuscard.TwoIdInfoParam;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.IdcardByYingjianActivity;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.UserConfigModel;
import com.selveza.yhb.modles.XMGIdcardInfo;
import com.selveza.yhb.utils.NfcHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Implements ILotusCallBack so the driver can route its card and USB I/O through the two callBack
 * methods below.
 */
public class IdcardXmgRjFragment extends BaseFragmentWraper implements ILotusCallBack {

	private UsbDeviceConnection usbConnection = null;
	private UsbEndpoint bulkInEndpoint = null;
	private UsbEndpoint bulkOutEndpoint = null;
	/**
	 * A value of -1 means no driver handle is open yet; the first tag opens one, and later tags
	 * reuse it.
	 */
	private long deviceHandle = -1;// 设备句柄
	/**
	 * Reset before each card read and incremented once per command relayed to the tag.
	 */
	private int apduCount = 0;

	private NfcHelper nfcHelper;
	private IdcardByYingjianActivity activity;
	private LotusCardDriver cardDriver;

	/**
	 * The stored activity is replaced in onActivityCreated by the fragment's own context.
	 */
	public static IdcardXmgRjFragment getInstance(
			IdcardByYingjianActivity activity) {
		IdcardXmgRjFragment fragment = new IdcardXmgRjFragment();
		fragment.activity = activity;
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_idcard;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void disableReaderMode() {
		Log.i("test", "disableReaderMode: ");
		// Reader mode exists only from API 19, so older devices return here without doing
		// anything.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		if (nfcHelper.nfcAdapter != null) {
			nfcHelper.nfcAdapter.disableReaderMode(activity);
		}
	}

	/**
	 * "presence": (Integer) 检测卡片是否移开的间隔，单位毫秒
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void enableReaderMode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		Bundle options = new Bundle();
		options.putInt("presence", 5000);

		if (nfcHelper.nfcAdapter != null) {
			// Polls for both NFC-A and NFC-B and skips the NDEF check, so an identity card reaches
			// onTagDiscovered without being probed for NDEF first.
			nfcHelper.nfcAdapter.enableReaderMode(activity, new TagDiscoveryCallback(),
					NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
							| NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, options);
		}

	}

	private void initNfc() {
		nfcHelper = new NfcHelper(activity);
		nfcHelper.NfcInit(activity);
	}

	private void goToNext(String message) {
		((IdcardByYingjianActivity) getSelfContext()).toNext(message);
	}

	@Override
	public boolean callBackExtendIdDeviceProcess(Object obj, byte[] RApduBuffer) {

		// obj is expected to be the NfcB the driver was given; any other type throws
		// ClassCastException here.
		NfcB tag = (NfcB) obj;
		if (tag == null) {
			return false;
		}
		byte[] rapdu = null;
		// The buffer is length-prefixed: byte 0 holds the command length and the command follows.
		// For example, [3, x, y, z, …] sends the 3-byte command xyz. A length that runs past the
		// buffer's end is rejected.
		int cApduLength = RApduBuffer[0] & 0xFF;
		if (cApduLength > RApduBuffer.length - 1) {
			return false;
		}
		byte[] CApduBuffer= new  byte[cApduLength];
		System.arraycopy(RApduBuffer, 1, CApduBuffer, 0, cApduLength);
		this.apduCount = this.apduCount + 1;
		try {
			// 将指令发给身份证，获取响应结果
			rapdu = tag.transceive(CApduBuffer);
			// 判断响应结果是否有效
			if (!LotusCardDriver.isZero(rapdu)) {

				// 对读卡回应字符错误的处理
				int rApduLength;
				// When a response ends with the bytes -112, 0, 0, its last byte is dropped. A
				// 6-byte response of that shape is therefore copied back as 5 bytes.
				if (rapdu.length > 2 && (-112) == rapdu[rapdu.length-3] && rapdu[rapdu.length-2] == 0 && rapdu[rapdu.length-1] == 0){
					rApduLength = rapdu.length - 1;
				}
				else{
					rApduLength = rapdu.length;
				}
				// The response must fit in a single length byte and in the buffer. It is written
				// back in the same length-prefixed form the command arrived in.
				if (rApduLength > 255 || rApduLength > RApduBuffer.length - 1) {
					return false;
				}
				RApduBuffer[0] = (byte) rApduLength;
				System.arraycopy(rapdu, 0, RApduBuffer, 1, rApduLength);
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on IOException or when LotusCardDriver.isZero accepts the response.
		return false;

	}

	@Override
	public boolean callBackReadWriteProcess(long deviceHandle, boolean isRead, byte[] bytes) {
		int bytesInMax = bytes.length;
		int tempReadLen;

		if (this.usbConnection == null) {
			return false;
		} else {
			if (this.bulkOutEndpoint == null) {
				return false;
			}
			if (this.bulkInEndpoint == null) {
				return false;
			}
			// Needs room for a 64-byte transfer plus the length byte that a read inserts at index
			// 0.
			if (bytesInMax < 65) {
				return false;
			}
			if (true == isRead) {

				tempReadLen = 0;
				int readCount = 0;
				bytes[0] = 0;
				// 读取直到首字节非零，最多重试1000次
				do{
					// Each pass asks for up to 64 bytes with a 5-second timeout. Once byte 0 is
					// non-zero, the data is shifted right by one and byte 0 is set to the length
					// read. A transfer of zero or fewer bytes ends the loop.
					tempReadLen = this.usbConnection.bulkTransfer(bulkInEndpoint, bytes, 64, 5000);
					if (tempReadLen <= 0){
						break;
					}
					else {
						if ((bytes[0] & 255) != 0) {
							System.arraycopy(bytes, 0, bytes, 1, tempReadLen);
							bytes[0] = (byte) tempReadLen;
							break;
						}
					}
				}while(++readCount <= 1000);

				// A read counts as successful only if the last transfer returned exactly 64 bytes.
				if (tempReadLen != 64) {
					return false;
				}
			} else {
				// A write sends the first 64 bytes of the buffer with a 3-second timeout and
				// succeeds only if all 64 bytes are accepted.
				if (this.usbConnection.bulkTransfer(bulkOutEndpoint, bytes, 64, 3000) != 64) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (IdcardByYingjianActivity) getSelfContext();

		initNfc();
		cardDriver = new LotusCardDriver();
		// Registering the fragment here is what routes the driver's I/O to
		// callBackExtendIdDeviceProcess and callBackReadWriteProcess.
		cardDriver.m_lotusCallBack = this;

	}

	public void onActivityPause() {
		super.onPause();
		// Reader mode is toggled only when the helper's foreground-dispatch call returns true.
		if (nfcHelper.disableForegroundDispatch(activity)) {
			disableReaderMode();
		}
	}

	public void onActivityResume() {
		super.onResume();
		if (nfcHelper.enableForegroundDispatch(activity)) {
			enableReaderMode();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		nfcHelper.onDestroy();
		activity = null;
	}


	@Override
	public void onPause() {
		super.onPause();
		onActivityPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		onActivityResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		showProgress(false);
	}

	public void showAlert(final String message) {
		// The message is posted to the UI thread so that it can be called from the reader-mode
		// callback thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showToast(message);
			}
		});

	}

	public void showInfo(final XMGIdcardInfo info) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An empty ID number is treated as a failed read.
				if (!TextUtils.isEmpty(info.idCard)){
					goToNext(info.idCard);
				}else{

					showAlert("身份证读取失败，请重试");
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public class TagDiscoveryCallback implements NfcAdapter.ReaderCallback {

		@Override
		public void onTagDiscovered(Tag tag) {

			showAlert("加载中，请不要移动身份证...");

			TwoIdInfoParam twoIdInfoParam;
            // Its size matches the length later passed to decodeByteArray.
            byte[] pictureBuffer = new byte[38862];

			NfcB nfcb = NfcB.get(tag);

			byte [] cmdSelectApp = {5, 0, 0};
			byte [] cmdRestoreRF = {29, 0, 0, 0, 0, 0, 8, 1, 8};
				// NfcB.get returns null for tags that do not support NFC-B.
				if (nfcb == null) {
					showAlert("身份证读取失败，请重试");
					return;
				}
				try {
					nfcb.connect();
					if (nfcb.isConnected() == false){
						showAlert("身份证读取失败，请重试");
						return;
					}

					twoIdInfoParam = new TwoIdInfoParam();

					//发送选中应用指令
					nfcb.transceive(cmdSelectApp);

					//发送恢复指令
					nfcb.transceive(cmdRestoreRF);
					// OpenDevice runs only while the handle is -1, so one handle serves every
					// later tag.
					if (deviceHandle == -1){
						deviceHandle = cardDriver.OpenDevice("", 0, 0, 0, 0, true);
					}
					apduCount = 0 ;

					cardDriver.SetIdPhotoAddress(deviceHandle,false);

					// Without a server config in the user session, no read is attempted and the
					// alert at the else branch is shown.
					if (null != UserSession.getUserConfig() &&
							null != UserSession.getUserConfig().getXmgRuanjieInfo()){
						UserConfigModel.XMGRuanjieInfo ruanjieInfo = UserSession.getUserConfig().getXmgRuanjieInfo();
						// This call drives the whole card exchange, relaying commands through
						// callBackExtendIdDeviceProcess with nfcb and the configured server
						// address, account and password.
						boolean readInfoResult = cardDriver.GetTwoIdInfoByMcuServer(activity,nfcb,  deviceHandle,
								ruanjieInfo.getServerIp(),ruanjieInfo.getUserAccount(), ruanjieInfo.getPassword(), twoIdInfoParam, 400000L, 0,3L,
								false);
						if (readInfoResult == false) {
							// On failure, the driver's error code and its text are shown together
							// in the toast.
							int errorCode = cardDriver.GetTwoIdErrorCode(deviceHandle);
							String msg = "身份证读取失败，请重试:"+errorCode+"\n"+
									cardDriver.GetIdErrorInfo(errorCode);
							showAlert(msg);

							return;
						}

						XMGIdcardInfo cardInfo  = new XMGIdcardInfo();
						// Each field is a fixed byte span decoded as UTF-16LE, so 30 bytes give 15
						// characters. trim strips the padding.
						cardInfo.name = new String(twoIdInfoParam.arrTwoIdName, 0, 30, "UTF-16LE").trim();
						String sex = new String(twoIdInfoParam.arrTwoIdSex , 0 , 2 , "UTF-16LE").trim();
						// Only "1" maps to 男; anything else, including a blank value, becomes 女.
						if ("1".equals(sex)){
							cardInfo.sex = "男";
						}else{
							cardInfo.sex = "女";
						}
						// The nation code is 4 bytes, two characters. parseInt throws
						// NumberFormatException on anything but digits, which counts as a failed
						// read below.
						cardInfo.minzu = getNationName(Integer.parseInt(new String(twoIdInfoParam.arrTwoIdNation, 0,4 , "UTF-16LE").trim()));
						cardInfo.birthDay = new String(twoIdInfoParam.arrTwoIdBirthday, 0, 16, "UTF-16LE").trim();
						cardInfo.address = new String(twoIdInfoParam.arrTwoIdAddress, 0, 70, "UTF-16LE").trim();
						cardInfo.idCard = new String(twoIdInfoParam.arrTwoIdNo, 0, 36 , "UTF-16LE").trim();
						cardInfo.signedDepartment = new String(twoIdInfoParam.arrTwoIdSignedDepartment, 0, 30, "UTF-16LE").trim();
						cardInfo.validityPeriodBegin = new String(twoIdInfoParam.arrTwoIdValidityPeriodBegin, 0, 16, "UTF-16LE").trim();
						cardInfo.validityPeriodEnd = new String(twoIdInfoParam.arrTwoIdValidityPeriodEnd, 0, 16, "UTF-16LE").trim();


						// The photo is set only when the driver fills the buffer. Otherwise
						// cardInfo.image keeps its default.
						if (cardDriver.GetIdPhotoBmpBuffer(deviceHandle, pictureBuffer))
						{
							cardInfo.image = BitmapFactory.decodeByteArray(pictureBuffer, 0, 38862);
						}



						showInfo(cardInfo);


					} else {
						showAlert("身份证读取失败，请重试: 软解账号密码为空");
						return;
					}


				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only logged, with no alert shown to the user.
					e.printStackTrace();
				} catch (IOException | NumberFormatException e) {
					showAlert("身份证读取失败，请重试");
					e.printStackTrace();
					return;
				}

		}
	}

	/**
	 * Maps nation codes 1–56, 97 and 98 to names; every other code yields an empty string.
	 */
	private String getNationName(int nationCode){
		switch(nationCode){
			case 1:
				return "汉";
			case 2:
				return "蒙古";
			case 3:
				return "回";
			case 4:
				return "藏";
			case 5:
				return "维吾尔";
			case 6:
				return "苗";
			case 7:
				return "彝";
			case 8:
				return "壮";
			case 9:
				return "布依";
			case 10:
				return "朝鲜";
			case 11:
				return "满";
			case 12:
				return "侗";
			case 13:
				return "瑶";
			case 14:
				return "白";
			case 15:
				return "土家";
			case 16:
				return "哈尼";
			case 17:
				return "哈萨克";
			case 18:
				return "傣";
			case 19:
				return "黎";
			case 20:
				return "傈僳";
			case 21:
				return "佤";
			case 22:
				return "畲";
			case 23:
				return "高山";
			case 24:
				return "拉祜";
			case 25:
				return "水";
			case 26:
				return "东乡";
			case 27:
				return "纳西";
			case 28:
				return "景颇";
			case 29:
				return "柯尔克孜";
			case 30:
				return "土";
			case 31:
				return "达斡尔";
			case 32:
				return "仫佬";
			case 33:
				return "羌";
			case 34:
				return "布朗";
			case 35:
				return "撒拉";
			case 36:
				return "毛南";
			case 37:
				return "仡佬";
			case 38:
				return "锡伯";
			case 39:
				return "阿昌";
			case 40:
				return "普米";
			case 41:
				return "塔吉克";
			case 42:
				return "怒";
			case 43:
				return "乌孜别克";
			case 44:
				return "俄罗斯";
			case 45:
				return "鄂温克";
			case 46:
				return "德昂";
			case 47:
				return "保安";
			case 48:
				return "裕固";
			case 49:
				return "京";
			case 50:
				return "塔塔尔";
			case 51:
				return "独龙";
			case 52:
				return "鄂伦春";
			case 53:
				return "赫哲";
			case 54:
				return "门巴";
			case 55:
				return "珞巴";
			case 56:
				return "基诺";
			case 97:
				return "其他";
			case 98:
				return "外国血统中国籍人士";
		}
		return "";
	}

}
