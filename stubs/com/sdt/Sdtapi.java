/* Stand-in for the USB ID-card reader API (not served by any registry). There is no reader: the card lying on
 * it is the one a run names in the setting stubs.idcard (see device.stub.StubSettings). Results: 0x90 success,
 * 0x80 no card.
 * SDT_ReadBaseMsg gives the card's text as it is stored: 256 bytes of UTF-16LE, the fields padded with spaces
 * to name 15, sex 1, nation 2, birth 8, address 35, id 18, authority 15, start 8, end 8 characters; and up to
 * 1024 bytes of the photo file. */
package com.sdt;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import device.stub.StubSettings;

public class Sdtapi {
    private static final int OK = 0x90;
    private static final int NO_CARD = 0x80;

    private Properties card;

    public Sdtapi(Activity activity) {
    }

    public int SDT_StartFindIDCard() {
        if (card == null) {
            card = StubSettings.takeIdCard();
        }
        return card != null ? OK : NO_CARD;
    }

    public int SDT_SelectIDCard() {
        return card != null ? OK : NO_CARD;
    }

    public int SDT_ReadBaseMsg(byte[] baseMsg, int[] baseMsgLen, byte[] photoMsg, int[] photoMsgLen) {
        if (card == null) {
            return NO_CARD;
        }
        String text = StubSettings.field(card, "name", 15)
                + StubSettings.field(card, "sex", 1)
                + StubSettings.field(card, "nation", 2)
                + StubSettings.field(card, "birth", 8)
                + StubSettings.field(card, "address", 35)
                + StubSettings.field(card, "id", 18)
                + StubSettings.field(card, "authority", 15)
                + StubSettings.field(card, "start", 8)
                + StubSettings.field(card, "end", 8);
        byte[] base = text.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(base, 0, baseMsg, 0, base.length);
        baseMsgLen[0] = 256;
        byte[] photo = StubSettings.photo(card);
        int photoLen = photo == null ? 0 : Math.min(photo.length, photoMsg.length);
        if (photoLen > 0) {
            System.arraycopy(photo, 0, photoMsg, 0, photoLen);
        }
        photoMsgLen[0] = photoLen;
        card = null;
        return OK;
    }
}
