/* Stand-in for the P6 device's scanner service (the app behind the action com.rskscanner.service; another app on
 * the device, not served by any registry). There is no scan head: once opened, start() reads the code a run hands
 * it in the setting stubs.qrcode (see device.stub.StubSettings) and sends it, as that service does, in the broadcast
 * com.scanner.result with the string extra "data"; with no code there, the scan finds nothing. Its settings are not
 * kept (defaults). A run makes it known to the platform under that action and hands it to the binding. */
package rskscanner;

import android.content.Context;
import android.content.Intent;

import device.stub.StubSettings;

public class ScanService extends IScanService.Stub {
    private final Context context;
    private boolean open;

    public ScanService(Context context) {
        this.context = context;
    }

    @Override public boolean getIsOpen() { return open; }
    @Override public void open() { open = true; }
    @Override public void close() { open = false; }

    @Override
    public void start() {
        if (!open) {
            return;
        }
        String code = StubSettings.takeQrCode();
        if (code != null) {
            context.sendBroadcast(new Intent("com.scanner.result").putExtra("data", code));
        }
    }

    @Override public void stop() { }
    @Override public void resetSetting() { }
    @Override public void enableAllSymbol() { }
    @Override public void disableAllSymbol() { }
    @Override public boolean getContinuity() { return false; }
    @Override public void setContinuity(boolean enable) { }
    @Override public String getDecodedImage() { return ""; }
    @Override public String getDes() { return ""; }
    @Override public void setDes(String des) { }
    @Override public int getEndKey() { return -1; }
    @Override public void setEndKey(int key) { }
    @Override public String getFilter() { return ""; }
    @Override public void setFilter(String filter) { }
    @Override public boolean getKeypress() { return false; }
    @Override public void setKeypress(boolean enable) { }
    @Override public String getPrefix() { return ""; }
    @Override public void setPrefix(String prefix) { }
    @Override public int getScanMode() { return -1; }
    @Override public void setScanMode(int mode) { }
    @Override public boolean getSound() { return false; }
    @Override public void setSound(boolean enable) { }
    @Override public String getSuffix() { return ""; }
    @Override public void setSuffix(String suffix) { }
    @Override public boolean getVibrator() { return false; }
    @Override public void setVibrator(boolean enable) { }
}
