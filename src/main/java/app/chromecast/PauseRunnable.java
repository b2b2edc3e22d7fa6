/*
 * Pauses the interpreter's remote media client when run. It does nothing if no client is set at
 * the moment the runnable executes.
 */
package app.chromecast;

/** Pauses the receiver; posted to the main thread by togglePlayPause. */
public final class PauseRunnable implements Runnable {
    public final Interpreter interpreter;

    public PauseRunnable(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    @Override
    public void run() {
        if (interpreter.remoteMediaClient != null) {
            interpreter.remoteMediaClient.pause();
        }
    }
}
