package com.selveza.yhb.utils;

import android.text.TextUtils;

import com.selveza.yhb.config.AppHelper;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.DeviceCardModel;
import com.selveza.yhb.modles.QrVerifyResultModel;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Offline check of a ticket QR code. Code format (fields joined by "@"):
 * <pre>cardType@cardId@tourId@visitDate(yyyyMMdd)@reservationId@expiry(epoch seconds)@sign</pre>
 * sign = lower-case hex HMAC-SHA256 over everything before the last "@", keyed with the user
 * config's vSavKey (UTF-8). The reservation id may be empty.
 */
public class QrCodeVerifier {

    /**
     * @param hasEnteredThisScenic the caller already knows this visitor has used up today's entry
     * @return status 1 when the code may enter; otherwise status 0 with the flag of the first
     * failed check set
     */
    public static QrVerifyResultModel BaseQrCodeVerify(String qrCode, String vSavKey, boolean hasEnteredThisScenic) {
        QrVerifyResultModel result = new QrVerifyResultModel();
        result.setOriginQrCode(qrCode);
        long now = System.currentTimeMillis();
        // time of entry, epoch seconds; the upload service and the offline lists read it so
        result.setComingtime(String.valueOf(now / 1000));
        result.status = 0;
        if (TextUtils.isEmpty(vSavKey)) {
            result.isKeyWrong = true;
            return result;
        }
        if (hasEnteredThisScenic) {
            result.hasEnderedThisScenic = true;
            return result;
        }
        String[] fields = qrCode == null ? new String[0] : qrCode.split("@", -1);
        if (fields.length != 7 || !fields[6].equals(sign(qrCode.substring(0, qrCode.lastIndexOf('@')), vSavKey))) {
            result.isQrCodeWorong = true;
            return result;
        }
        result.setQrCardType(fields[0]);
        result.setQrCardId(fields[1]);
        result.setTourid(fields[2]);
        result.setComingdate(fields[3]);
        result.setYuyueid(fields[4]);
        long expiry;
        try {
            expiry = Long.parseLong(fields[5]);
        } catch (NumberFormatException e) {
            expiry = -1;
        }
        if (TextUtils.isEmpty(fields[0]) || TextUtils.isEmpty(fields[1]) || TextUtils.isEmpty(fields[3]) || expiry < 0) {
            result.isExtroInfoWrong = true;
            return result;
        }
        if (!fields[2].equals(String.valueOf(UserSession.getTourId()))) {
            result.tourWrong = true;
            return result;
        }
        // AppHelper.isLocal is the "check QR timeout" switch
        if (AppHelper.isLocal && expiry < now / 1000) {
            result.timeOut = true;
            return result;
        }
        // valid from its visit date on
        if (fields[3].compareTo(CommonUtils.convert(now).substring(0, 8)) > 0) {
            result.yuyueWrong = true;
            return result;
        }
        if (!UserSession.hasCards()) {
            result.isCardEmptyError = true;
            return result;
        }
        DeviceCardModel card = null;
        List<DeviceCardModel> cards = UserSession.getUserConfig().getCards();
        for (DeviceCardModel item : cards) {
            if (item != null && TextUtils.equals(item.cardType, fields[0])) {
                card = item;
                break;
            }
        }
        if (card == null) {
            result.isCardNotInRulesError = true;
            return result;
        }
        if (!Boolean.TRUE.equals(card.getSupportOffline())) {
            result.isSupportOfflineVerify = false;
            return result;
        }
        result.status = 1;
        return result;
    }

    private static String sign(String text, String key) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(utf8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(utf8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
