package com.selveza.yhb.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;

/**
 * Foreground NFC dispatch for one activity: while enabled, tags come to that activity through
 * onNewIntent. nfcAdapter is null on devices without NFC.
 */
public class NfcHelper {

    public NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    public NfcHelper(Activity activity) {
        NfcInit(activity);
    }

    /**
     * Looks up the adapter and builds the intent that brings tags back to the activity.
     */
    public void NfcInit(Activity activity) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // the system adds the tag to the intent, so it must stay mutable from Android 12 on
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
    }

    /**
     * @return true when dispatch was switched on (NFC present and enabled)
     */
    public boolean enableForegroundDispatch(Activity activity) {
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            return false;
        }
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        return true;
    }

    /**
     * @return true when dispatch was switched off (NFC present and enabled)
     */
    public boolean disableForegroundDispatch(Activity activity) {
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            return false;
        }
        nfcAdapter.disableForegroundDispatch(activity);
        return true;
    }

    public void onDestroy() {
        nfcAdapter = null;
        pendingIntent = null;
    }

    /**
     * Id of the tag in an NFC intent as upper-case hex, or null when the intent carries no tag.
     */
    public static String readNFCId(Intent intent) {
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : tag.getId()) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
