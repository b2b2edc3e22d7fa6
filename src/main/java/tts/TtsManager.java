/*
 * Holds the shared engine and acts as its init listener: it applies the locale, then passes the
 * status on. The engine and locale must be set before init finishes, or no language is applied.
 */
package tts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** The app's one text-to-speech engine; once it is up it speaks in the locale given. */
public final class TtsManager implements TextToSpeech.OnInitListener {
    private static TtsManager instance;

    public InitListener initListener;
    public Locale locale;
    public TextToSpeech textToSpeech;

    public interface InitListener {
        void onInit(int status);
    }

    public interface CompletionListener {
    }

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    @Override
    public void onInit(final int status) {
        // A failed init, or a missing engine or locale, skips setLanguage but still tells the
        // listener.
        if (status == TextToSpeech.SUCCESS && textToSpeech != null && locale != null) {
            textToSpeech.setLanguage(locale);
        }
        if (initListener != null) {
            initListener.onInit(status);
        }
    }
}
