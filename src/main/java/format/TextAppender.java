/*
 * Appends text and an end character, then returns everything the builder holds.
 */
package format;

public final class TextAppender {
    private TextAppender() {
    }

    public static String append(final StringBuilder builder, final String text, final char end) {
        return builder.append(text).append(end).toString();
    }
}
