// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (speech engine): no engine runs here, so each utterance is reported begun and completed at once, silently.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** setParameter with this key and a null value clears every parameter. */
    private static final String KEY_PARAMS = "params";

    private final Map<String, String> params = new HashMap<>();

    private SpeechSynthesizer() {
    }

    /** The engine is ready at once: listener.onInit(0) runs before this returns. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (KEY_PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** @return 0: the utterance was accepted (and is already complete) */
    public int startSpeaking(String text, SynthesizerListener listener) {
        int length = text == null ? 0 : text.length();
        listener.onSpeakBegin();
        listener.onBufferProgress(100, 0, length, null);
        listener.onSpeakProgress(100, 0, length);
        listener.onCompleted(null);
        return 0;
    }

    /** Never speaking: every utterance completes inside startSpeaking. */
    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public boolean destroy() {
        params.clear();
        return true;
    }
}
