package tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/** Speaks one text through the app's text-to-speech engine; the listener hears when it has been said. */
public final class SpeakTask implements Runnable {
    public final String text;
    public final TtsManager.CompletionListener completionListener;
    public final Locale locale;

    public SpeakTask(final String text, final TtsManager.CompletionListener completionListener, final Locale locale) {
        this.text = text;
        this.completionListener = completionListener;
        this.locale = locale;
    }

    @Override
    public void run() {
        final TextToSpeech textToSpeech = TtsManager.getInstance().textToSpeech;
        if (textToSpeech == null) {
            return;
        }
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                completionListener.onSpeechCompleted();
            }

            @Override
            public void onError(final String utteranceId) {
            }
        });
        textToSpeech.setLanguage(locale);
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode()));
    }
}
