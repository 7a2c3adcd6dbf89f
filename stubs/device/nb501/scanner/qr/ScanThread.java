/* Stand-in for the NB501 scan head SDK's reader thread (not served by any registry). There is no scan head:
 * scan() reads the code a run hands it in the setting stubs.qrcode (see device.stub.StubSettings) and sends it
 * to the handler as what 1001 with the string "data" in the message's Bundle; with no code there, the scan
 * finds nothing. */
package device.nb501.scanner.qr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import device.stub.StubSettings;

public class ScanThread extends Thread {
    private static final int SCAN = 1001;

    private final Handler handler;

    public ScanThread(Handler handler) {
        this.handler = handler;
    }

    public void scan() {
        String code = StubSettings.takeQrCode();
        if (code == null) {
            return;
        }
        Message message = handler.obtainMessage(SCAN);
        Bundle data = new Bundle();
        data.putString("data", code);
        message.setData(data);
        message.sendToTarget();
    }

    public void close() {
    }
}
