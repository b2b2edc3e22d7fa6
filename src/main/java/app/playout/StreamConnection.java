/*
 * Holds an HTTP connection, its input stream and a list of stream sources, which the constructor
 * starts empty.
 */
package app.playout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class StreamConnection {
    public HttpURLConnection connection = null;
    public InputStream stream = null;
    public ArrayList<StreamSource> sources = null;

    public StreamConnection() {
        sources = new ArrayList();
    }

}
