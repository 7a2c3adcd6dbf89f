/* Stand-in for the terminal SDK's ID-card module (not served by any registry). On the device it drives the
 * module through RskApi's native library; here it loads no native library, and the card lying on the module
 * is the one a run names in the setting stubs.idcard (see device.stub.StubSettings).
 * Results: 0 success, 1 no card found. */
package com.jallelin.api;

import java.util.Properties;

import device.stub.StubSettings;

public class ICard {

    public static int Open() {
        return 0;
    }

    public static int Close() {
        return 0;
    }

    public static int Read(ICardInfo info) {
        Properties card = StubSettings.takeIdCard();
        if (card == null) {
            return 1;
        }
        info.id_num = StubSettings.field(card, "id");
        return 0;
    }

    public static int ReadAll(ICardInfo info) {
        return Read(info);
    }

    /** No SAM modules are present: 1 (failed). */
    public static int ReadSAM(String[] samDatas) {
        return 1;
    }
}
