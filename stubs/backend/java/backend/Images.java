/*
 * handle serves only paths ending in .png and longer than "/images/.png", and passes the rest of
 * the path to png(). png() hashes that name into three colour bytes and deflates 64 rows, each a 0
 * filter byte followed by the colour 64 times. It writes the signature and then IHDR, IDAT and
 * IEND through chunk(), which puts a length before each chunk and a CRC32 of its type and data
 * after it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Replacement for the image hosts the data names (not the real art): /images/NAME.png is a plain
 * placeholder, a square of one colour derived from the name. Any other path answers 404.
 */
final class Images implements HttpHandler {
    static final int SIZE = 64;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith(".png") || path.length() <= "/images/.png".length()) {
            Backend.send(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] png = png(path.substring("/images/".length()));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** An RGB PNG of SIZE x SIZE pixels, each channel between 40 and 215 so that neither black nor white. */
    static byte[] png(String name) throws IOException {
        int hash = name.hashCode();
        byte[] rgb = {(byte) (40 + (hash & 0xFF) % 176), (byte) (40 + (hash >> 8 & 0xFF) % 176), (byte) (40 + (hash >> 16 & 0xFF) % 176)};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream rows = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < SIZE; y++) {
                rows.write(0);
                for (int x = 0; x < SIZE; x++) {
                    rows.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(SIZE);
        ihdr.writeInt(SIZE);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(file, "IHDR", header.toByteArray());
        chunk(file, "IDAT", pixels.toByteArray());
        chunk(file, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream file, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(file);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
