package com.selveza.yhb.utils;

import android.util.Base64;

import com.selveza.yhb.manager.UserSession;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher for the offline records sent to checkoffline: AES/ECB/PKCS5Padding with the user
 * config's aeskey (UTF-8 bytes, 16/24/32 long), result Base64 without line breaks.
 */
public class EncryptUtils {

    public static String encrypt(String plainText) throws GeneralSecurityException {
        Charset utf8 = Charset.forName("UTF-8");
        String key = UserSession.getUserConfig().getKeys().getAeskey();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(utf8)), Base64.NO_WRAP);
    }
}
