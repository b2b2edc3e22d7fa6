package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Replacement for the web pages the data links to (not the real site): /web/NAME is a plain page
 * whose title is NAME with its first letter raised and dashes as spaces.
 */
final class WebPages implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace('-', ' ');
        if (name.isEmpty()) {
            Backend.send(exchange, 404, "text/plain", "not found");
            return;
        }
        String title = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Backend.send(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }
}
