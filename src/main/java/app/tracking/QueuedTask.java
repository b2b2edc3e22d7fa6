package app.tracking;

import android.os.AsyncTask;

// Base for tasks that a TaskQueue runs one at a time; tells its listener when finished.
public abstract class QueuedTask extends AsyncTask {

    public final QueueHost host;

    public QueueListener listener;

    public QueuedTask(QueueHost host) {
        this.host = host;
    }

    /**
     * Subclasses must return a String or null from doInBackground, or this cast fails.
     */
    @Override
    public void onPostExecute(Object o) {
        notifyListener((String) o);
    }

    /**
     * The listener must be a TaskQueue. Any other implementation fails the cast.
     */
    public void notifyListener(String s) {
        QueueListener l = listener;
        if (l != null)
            ((TaskQueue) l).onTaskFinished();
    }

    public interface QueueHost {
    }

    public interface QueueListener {
    }
}
