/* Stand-in for the biometric SDK's ID-card reader (not served by any registry). The reader's protocol runs
 * over a device transport; here the card lying on the reader is the one a run names in the setting
 * stubs.idcard (see device.stub.StubSettings): findCard takes it, readCardEx reads it. */
package com.quanetia.android.biometric.module.idcard;

import android.content.Context;

import com.quanetia.android.biometric.core.device.BiometricDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.module.idcard.meta.IDCardInfo;

import java.util.Map;
import java.util.Properties;

import device.stub.StubSettings;

public class IDCardReader extends BiometricDevice {
    private Properties foundCard;
    private IDCardInfo lastIDCardInfo;

    public IDCardReader(Context context, TransportType transportType, Map<String, Object> params) {
        super(context, transportType, params);
    }

    public boolean findCard(int index) {
        if (foundCard == null) {
            foundCard = StubSettings.takeIdCard();
        }
        return foundCard != null;
    }

    public boolean selectCard(int index) {
        return foundCard != null;
    }

    /** 1 when the card was read. */
    public int readCardEx(int index, int mode) {
        if (foundCard == null) {
            return 0;
        }
        IDCardInfo info = new IDCardInfo();
        info.setId(StubSettings.field(foundCard, "id"));
        lastIDCardInfo = info;
        foundCard = null;
        return 1;
    }

    public IDCardInfo getLastIDCardInfo() {
        return lastIDCardInfo;
    }
}
