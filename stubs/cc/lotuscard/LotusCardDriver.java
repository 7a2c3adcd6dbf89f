/* Stand-in for the NFC ID-card driver (not served by any registry). On the device a native driver relays the
 * card's commands to the vendor's decoding server; here nothing is sent anywhere and no server is called: the
 * card held to the reader is the one a run names in the setting stubs.idcard (see device.stub.StubSettings),
 * and its photo is the photo file's bytes as they are (the device gives a 102 x 126 BMP file). */
package cc.lotuscard;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import device.stub.StubSettings;

public class LotusCardDriver {
    private static final int NO_CARD = 1;

    public static ILotusCallBack m_lotusCallBack;

    private int errorCode;
    private byte[] photo;

    /** Whether the bytes are missing or all zero. */
    public static boolean isZero(byte[] bytes) {
        if (bytes == null) {
            return true;
        }
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    public long OpenDevice(String deviceName, int vendorId, int productId, int usbIndex, int baudRate,
                           boolean useCallBack) {
        return 1;
    }

    public void SetIdPhotoAddress(long deviceHandle, boolean useRemote) {
    }

    public boolean GetTwoIdInfoByMcuServer(Context context, Object nfcDevice, long deviceHandle, String serverIp,
                                           int userAccount, String password, TwoIdInfoParam param,
                                           long timeout, int flag, long retries, boolean debug) {
        Properties card = StubSettings.takeIdCard();
        photo = null;
        if (card == null) {
            errorCode = NO_CARD;
            return false;
        }
        errorCode = 0;
        put(param.arrTwoIdName, card, "name");
        put(param.arrTwoIdSex, card, "sex");
        put(param.arrTwoIdNation, card, "nation");
        put(param.arrTwoIdBirthday, card, "birth");
        put(param.arrTwoIdAddress, card, "address");
        put(param.arrTwoIdNo, card, "id");
        put(param.arrTwoIdSignedDepartment, card, "authority");
        put(param.arrTwoIdValidityPeriodBegin, card, "start");
        put(param.arrTwoIdValidityPeriodEnd, card, "end");
        photo = StubSettings.photo(card);
        return true;
    }

    public int GetTwoIdErrorCode(long deviceHandle) {
        return errorCode;
    }

    public String GetIdErrorInfo(int code) {
        return code == NO_CARD ? "未读到身份证" : "";
    }

    /** false when the card has no photo or it does not fit. */
    public boolean GetIdPhotoBmpBuffer(long deviceHandle, byte[] buffer) {
        if (photo == null || photo.length > buffer.length) {
            return false;
        }
        System.arraycopy(photo, 0, buffer, 0, photo.length);
        return true;
    }

    private static void put(byte[] dest, Properties card, String key) {
        byte[] text = StubSettings.field(card, key, dest.length / 2).getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(text, 0, dest, 0, text.length);
    }
}
