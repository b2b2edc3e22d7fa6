/*
 * Downloads a playlist over HTTP as UTF-8 text and collects its stream URLs line by line,
 * accepting .pls FileN entries and bare .m3u lines.
 */
package app.chromecast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import app.util.AppLog;

/** Reads a .pls or .m3u playlist. */
public final class PlaylistReader {

    private PlaylistReader() {
    }

    /** The entry URLs of the playlist, in order; empty when it cannot be read. */
    public static LinkedList<String> readEntries(String playlistUrl) {
        LinkedList<String> entries = new LinkedList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(playlistUrl).openConnection();
            // Thirty-second limits on connect and read keep a stalled server from blocking the
            // calling thread indefinitely.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // .pls entries are FileN=url; .m3u entries are the lines that are not comments
                    if (line.matches("(?i)file\\d+=.*")) {
                        entries.add(line.substring(line.indexOf('=') + 1).trim());
                    } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith("[") && !line.matches("[A-Za-z]+\\d*=.*")) {
                        entries.add(line);
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure is logged and ends the reading, and the entries gathered before it are
            // still returned.
            AppLog.logError(e, new StringBuilder("Playlist ").append(playlistUrl).append(": "));
        }
        return entries;
    }
}
