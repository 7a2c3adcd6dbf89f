/* Stand-in for the terminal SDK's voice-prompt player (not served by any registry; its voice clips are not in
 * the tree): each prompt is a short system tone. */
package media.audio.voice.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class VoicePlayer {
    private ToneGenerator toneGenerator;

    public VoicePlayer(Context context) {
    }

    public void initAudio() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public void playAudio(int prompt) {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
    }

    public void closeAudio() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
