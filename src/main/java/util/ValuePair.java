/*
 * An immutable pair: the references are final, but the objects they point to may change.
 */
package util;

/** Two values handed back together. */
public final class ValuePair<A, B> {
    public final A first;
    public final B second;

    public ValuePair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }
}
