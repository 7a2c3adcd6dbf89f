/* Stand-in for the handheld scan head SDK's scanner (not served by any registry). There is no scan head: a
 * scan started on the open scanner reads the code a run hands it in the setting stubs.qrcode (see
 * device.stub.StubSettings) and gives it to the decode callback on the main thread; with no code there, the
 * scan finds nothing. */
package com.brivavio.scanner;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import device.stub.StubSettings;

public class Scanner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean open;
    private DecodeInfoCallBack decodeInfoCallBack;
    /** The scan head's parameters as last set (light, illumination, ...): key -> value. */
    private final Map<Integer, Integer> params = new HashMap<>();

    public void setParams(int key, int value) {
        params.put(key, value);
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public void startScan() {
        if (!open) {
            return;
        }
        final String code = StubSettings.takeQrCode();
        if (code == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (decodeInfoCallBack != null) {
                    DecodeInfo info = new DecodeInfo();
                    info.barcode = code;
                    decodeInfoCallBack.onDecodeComplete(info);
                }
            }
        });
    }

    public void stopScan() {
    }

    public void setDecodeInfoCallBack(DecodeInfoCallBack callBack) {
        decodeInfoCallBack = callBack;
    }

    /** The scan head reports no status changes. */
    public void setStatusCallBack(StatusCallBack callBack) {
    }
}
