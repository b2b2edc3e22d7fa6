package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Replacement for the app's backend (not the real service): a small HTTP server on 127.0.0.1 that
 * serves the feeds and audio the app asks for, from the data files in stubs/backend/data.
 */
public final class Backend {
    public static final File DATA = new File(System.getProperty("backend.data", "stubs/backend/data"));

    private final HttpServer server;
    public final QueueHandler queue;

    private Backend(HttpServer server, QueueHandler queue) {
        this.server = server;
        this.queue = queue;
    }

    /** Starts on the given port of 127.0.0.1 (0 for any free one). */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        StartupHandler startup = new StartupHandler();
        server.createContext("/config/", startup);
        server.createContext("/localisation/", startup);
        server.createContext("/init/", startup);
        StationsHandler stations = new StationsHandler();
        server.createContext("/stationlist/", stations);
        server.createContext("/nowplaying/", stations);
        server.createContext("/nearbyStations/", stations);
        ContentHandler.register(server);
        server.createContext("/audio/", new Audio());
        server.createContext("/images/", new Images());
        server.createContext("/web/", new WebPages());
        server.createContext("/adverts/", new AdvertsHandler());
        PlayoutHandler.register(server);
        QueueHandler queue = new QueueHandler();
        server.createContext("/queue/", queue);
        server.createContext("/welredor/", new WelredorHandler());
        ServiceLayerHandler.register(server);
        AdSdkHandler.register(server);
        server.start();
        return new Backend(server, queue);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
