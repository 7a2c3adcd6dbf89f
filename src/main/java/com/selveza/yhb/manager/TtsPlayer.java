/*
 * Wraps one TextToSpeech engine for spoken Chinese prompts. The constructor starts the engine and
 * its init callback sets the language to Chinese. speechText posts each text to the main thread to
 * be spoken 600 ms later, replacing whatever is playing. deinit stops and releases the engine.
 */
package com.selveza.yhb.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;

import java.util.Locale;

public class TtsPlayer {
    private TextToSpeech tts;
    private Handler handler;

    TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            // deinit may already have cleared the engine before initialisation finished.
            if (tts == null) {
                return;
            }
            tts.setLanguage(Locale.CHINESE);
        }
    };

    public TtsPlayer(Context context) {
        tts = new TextToSpeech(context, initListener);
    }

    public void deinit() {
        handler = null;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    public void speechText(final String text) {
        // Below Lollipop the four-argument speak overload used below does not exist, so nothing is
        // spoken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || tts == null || text == null) {
            return;
        }

        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                if (tts != null) {
                    // QUEUE_FLUSH drops any utterance that is still playing or queued.
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }
        }, 600);

    }
}
