/* Shared by the device-SDK stand-ins in stubs/ (no registry serves those SDKs): what a run hands the stand-in
 * devices, read from Java system properties.
 *   stubs.idcard        path of a UTF-8 properties file: the ID card lying on the reader. A reader takes it
 *                       once; the property is then cleared, as the card is taken away.
 *                       Keys: name, sex (card code: 1 male, 2 female), nation (card code 01-56), birth
 *                       (yyyyMMdd), address, id, authority, start, end (yyyyMMdd, or 长期), photo (path of an
 *                       image file).
 *   stubs.qrcode        the code the scan head reads next; taken once, then cleared.
 *   stubs.rom.password  the device's own password for its ROM settings.
 */
package device.stub;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class StubSettings {
    private static final String TAG = "StubSettings";

    private static Properties lastIdCard;

    private StubSettings() {
    }

    /** The card on the reader, or null when none is there. */
    public static synchronized Properties takeIdCard() {
        String path = System.getProperty("stubs.idcard");
        if (path == null || path.isEmpty()) {
            return null;
        }
        System.clearProperty("stubs.idcard");
        Properties card = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            card.load(in);
        } catch (IOException e) {
            Log.e(TAG, "cannot read the card file " + path, e);
            return null;
        }
        lastIdCard = card;
        return card;
    }

    /** The card taken last, or null. */
    public static synchronized Properties lastIdCard() {
        return lastIdCard;
    }

    public static String field(Properties card, String key) {
        return card.getProperty(key, "").trim();
    }

    /** The field cut or padded with spaces to the given number of characters, as a card stores it. */
    public static String field(Properties card, String key, int chars) {
        StringBuilder s = new StringBuilder(field(card, key));
        if (s.length() > chars) {
            s.setLength(chars);
        }
        while (s.length() < chars) {
            s.append(' ');
        }
        return s.toString();
    }

    /** The bytes of the card's photo file, or null when it names none. */
    public static byte[] photo(Properties card) {
        String path = card == null ? "" : field(card, "photo");
        if (path.isEmpty()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "cannot read the photo " + path, e);
            return null;
        }
    }

    /** The code the scan head reads, or null when there is none. */
    public static synchronized String takeQrCode() {
        String code = System.getProperty("stubs.qrcode");
        if (code == null || code.isEmpty()) {
            return null;
        }
        System.clearProperty("stubs.qrcode");
        return code;
    }

    public static String romPassword() {
        return System.getProperty("stubs.rom.password");
    }
}
