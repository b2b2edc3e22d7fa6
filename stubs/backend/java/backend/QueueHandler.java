/*
 * Parameters from the query string override those of the same name in the form body, because
 * putAll runs after the body is parsed. The message list is guarded by this object, and messages()
 * hands back a copy.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the analytics queue service (not the real service): /queue/{name} takes the
 * queue client's SendMessage call (a form-encoded POST), keeps each message body in memory, in
 * order, and answers with the message id and the MD5 of the body, which the client checks.
 */
public final class QueueHandler implements HttpHandler {
    private final List<String> messages = new ArrayList<>();

    /** The bodies received so far. */
    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = Requests.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        params.putAll(Requests.query(exchange));
        String body = Requests.first(params, "MessageBody");
        if (!"SendMessage".equals(Requests.first(params, "Action")) || body == null) {
            Backend.send(exchange, 400, "text/xml", "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code>"
                    + "<Message>Only SendMessage with a MessageBody is served.</Message></Error></ErrorResponse>");
            return;
        }
        synchronized (this) {
            messages.add(body);
        }
        Backend.send(exchange, 200, "text/xml", "<SendMessageResponse><SendMessageResult><MD5OfMessageBody>" + md5(body)
                + "</MD5OfMessageBody><MessageId>" + UUID.randomUUID() + "</MessageId></SendMessageResult>"
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></SendMessageResponse>");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
