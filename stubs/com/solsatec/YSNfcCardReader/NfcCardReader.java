/* Stand-in for the NFC ID-reader SDK's card reader (not served by any registry). On the device it reads the
 * ID card held to the NFC antenna and has it decoded by the vendor's server; here the card is the one a run
 * names in the setting stubs.idcard (see device.stub.StubSettings). Results go to the handler: what 30000003
 * with an IdentityCard, or what 90000009 with the error text. */
package com.solsatec.YSNfcCardReader;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;

import com.renrazo.android.IDCReader.IdentityCard;

import java.util.Properties;

import device.stub.StubSettings;

public class NfcCardReader {
    private static final int READ_OK = 30000003;
    private static final int READ_FAILED = 90000009;

    private final Handler handler;

    public NfcCardReader(Handler handler, Context context) {
        this.handler = handler;
    }

    /** Whether the intent is an NFC tag discovery. */
    public boolean isNFC(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action);
    }

    public void CreateCard(Intent intent) {
        Properties card = StubSettings.takeIdCard();
        if (card == null) {
            handler.obtainMessage(READ_FAILED, "读卡失败").sendToTarget();
            return;
        }
        IdentityCard identityCard = new IdentityCard();
        identityCard.setNameText(StubSettings.field(card, "name"));
        identityCard.setSexText(StubSettings.field(card, "sex"));
        identityCard.setMingZuText(StubSettings.field(card, "nation"));
        identityCard.setBirthdayText(StubSettings.field(card, "birth"));
        identityCard.setAddressText(StubSettings.field(card, "address"));
        identityCard.setNumberText(StubSettings.field(card, "id"));
        identityCard.setQianfaText(StubSettings.field(card, "authority"));
        identityCard.setStartText(StubSettings.field(card, "start"));
        identityCard.setEndText(StubSettings.field(card, "end"));
        byte[] photo = StubSettings.photo(card);
        if (photo != null) {
            identityCard.setRecvImgByByte(photo);
        }
        handler.obtainMessage(READ_OK, identityCard).sendToTarget();
    }
}
