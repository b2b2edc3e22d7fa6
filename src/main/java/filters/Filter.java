/*
 * Holds only the Rule interface; the class cannot be instantiated.
 */
package filters;

/** A filter's rule: whether a value passes. */
public final class Filter {
    private Filter() {
    }

    public interface Rule {
        boolean test(Object object);
    }
}
