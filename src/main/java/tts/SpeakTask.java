/*
 * Runs one speak request on the shared TtsManager's engine, and returns without speaking when no
 * engine has been created.
 */
package tts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Speaks one text through the app's text-to-speech engine, in the locale the engine was set up with. */
public final class SpeakTask implements Runnable {
    public final String text;

    public SpeakTask(final String text, final TtsManager.CompletionListener completionListener, final Locale locale) {
        this.text = text;
    }

    @Override
    public void run() {
        final TextToSpeech textToSpeech = TtsManager.getInstance().textToSpeech;
        if (textToSpeech == null) {
            return;
        }
        // QUEUE_FLUSH drops anything still queued, and the text's hash is the utterance id, so
        // equal texts share an id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode()));
    }
}
