/* Stand-in for the handheld scan head SDK's beep helper (not served by any registry): the same beep as
 * device.nb501.scanner.qr.ScanSound. */
package b.a.a.b;

import android.content.Context;

import device.nb501.scanner.qr.ScanSound;

public class b_2 {

    public static void initSoundPool(Context context) {
        ScanSound.initSoundPool(context);
    }

    public static void play(int sound, int loop) {
        ScanSound.play(sound, loop);
    }
}
