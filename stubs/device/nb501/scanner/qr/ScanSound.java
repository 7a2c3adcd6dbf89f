/* Stand-in for the NB501 scan head SDK's beep (not served by any registry; its sound file is not in the tree):
 * a short system tone. */
package device.nb501.scanner.qr;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class ScanSound {
    private static ToneGenerator toneGenerator;

    public static synchronized void initSoundPool(Context context) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public static synchronized void play(int sound, int loop) {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
    }
}
