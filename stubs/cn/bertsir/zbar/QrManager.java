/* Stand-in for the zbar scanner's QrManager (not served by any registry): no camera scanner here; startScan hands
   on, on the main looper, the code that a run gives in the system property stubs.qrcode, with the scanner's
   offline-mode switch from stubs.qrcode.offline ("true" = on). No code given: nothing is scanned and the callback
   is not called, as when the scan screen is left without a code. */
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class QrManager {

    public interface OnScanResultCallback {
        void onScanSuccess(String result, boolean offlineModelOpen);
    }

    private static final QrManager INSTANCE = new QrManager();

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public void startScan(Activity activity, final OnScanResultCallback callback) {
        final String code = System.getProperty("stubs.qrcode");
        if (code == null) {
            return;
        }
        final boolean offline = Boolean.parseBoolean(System.getProperty("stubs.qrcode.offline"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onScanSuccess(code, offline);
            }
        });
    }
}
